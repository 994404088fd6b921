package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdenix.manager.QAppMgr;

import org.junit.Test;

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
	public void unknownNumberShowsTheLoginFailAlert() throws Exception {
		login("01000000000");
		see("등록되지 않은 번호입니다: 01000000000");
		assertTrue(device.screen().contains("로그인 실패"));
	}

	@Test
	public void anotherVersionMarksTheUpdate() throws Exception {
		java.nio.file.Path data = java.nio.file.Files.createTempFile("dispatch", ".txt");
		java.nio.file.Files.write(data, (new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/dispatch-data.txt")), "UTF-8")
				.replace("version|159", "version|160")).getBytes("UTF-8"));
		login("01012345678", data.toString());
		see("업데이트 다운로드");
		assertEquals(DownloadActivity.class, device.top().getClass());
	}
}
