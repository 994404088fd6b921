/*
 * Checks login against the server with its data file: a known phone reaches the order list with
 * the server's orders and balance, login still succeeds when the primary server entry is changed
 * after the Device constructor wrote it and the backup entry is left as set, and an unknown phone
 * gets the login-fail alert naming that number.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdenix.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensTheOrderListWithTheServersOrders() throws Exception {
		login("01012345678");
		see("역삼동");
		assertEquals(QOrderList.class, device.top().getClass());
		String screen = device.screen();
		assertTrue(screen, screen.contains("논현동") && screen.contains("ⓦ삼성동") && screen.contains("충전금:15,000원"));
		assertTrue(QAppMgr.g_AppMgr.m_bLoginOK);
	}

	@Test
	public void backupAddressServesWhenTheFirstFails() throws Exception {
		prepare("01012345678", "stubs/dispatch-data.txt");
		// Only the primary entry is changed, so reaching the order list shows that the backup
		// entry serves.
		RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0).edit().putString("ServerIP", "127.0.0.2").commit();
		device.launch();
		see("역삼동");
		assertEquals(QOrderList.class, device.top().getClass());
	}

	@Test
	public void unknownNumberShowsTheLoginFailAlert() throws Exception {
		login("01000000000");
		see("등록되지 않은 번호입니다: 01000000000");
		assertTrue(device.screen().contains("로그인 실패"));
	}
}
