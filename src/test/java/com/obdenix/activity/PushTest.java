/*
 * Pushes dispatch-office events through the server and checks what the app shows: cancels and
 * deletes on various screens, state changes, messages and invoices, direct and late orders, and
 * GPS timing. It also covers a refused take and logins with an empty or a typed phone number. Most
 * tests start from the loaded order list through one helper.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.obdenix.host.Device;
import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/** What a dispatch office pushes reaches the screen; and the login's and the take's error paths. */
public class PushTest extends AppTestBase {

	/**
	 * Logs in and waits until the order list shows its first row.
	 */
	void onList() throws Exception {
		login("01012345678");
		see("역삼동");
	}

	@Test
	public void cancelOfTheOpenDetailClosesItAndTellsWhy() throws Exception {
		onList();
		tap("픽업");
		tap("신사동");
		see("오더번호 : 2001");
		tap("고객정보");
		see("전화1");
		// The cancel arrives while the customer info sits over the order detail. Both must close
		// and the list return.
		server.push("cancel 2001 고객 요청으로 취소");
		see("고객 요청으로 취소");
		assertEquals(QOrderList.class, device.top().getClass());
	}

	@Test
	public void cancelOnACustomerDetailWithNoOrderDetailClosesIt() throws Exception {
		onList();
		// Opens the customer detail by broadcast, with no order detail under it, so the cancel has
		// only that screen to close.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obdenix.activity.action.SCREEN")
				.putExtra("QReceiverNext", QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL));
		device.pump(500);
		assertEquals(QCustomerDetail.class, device.top().getClass());
		server.push("cancel 1001");
		see("오더가 취소되었습니다.");
		assertEquals(QOrderList.class, device.top().getClass());
	}

	@Test
	public void cancelAndDeleteTakeTheOrderOffTheList() throws Exception {
		onList();
		server.push("cancel 1001 취소되었습니다");
		see("취소되었습니다");
		assertFalse(device.screen().contains("역삼동"));
		// A delete shows no message, so the test pumps for a second before checking that 청담동 is
		// gone.
		server.push("delete 1004");
		device.pump(1000);
		assertFalse(device.screen().contains("청담동"));
		assertTrue(device.screen().contains("논현동"));
		tap("확인");
		tap("픽업");
		see("신사동");
		server.push("cancel 2001 배송 취소");
		see("배송 취소");
		assertFalse(device.screen().contains("신사동"));
		assertTrue(device.screen().contains("대치동"));
	}

	@Test
	public void changeAsksThenOpensTheDetail() throws Exception {
		onList();
		server.push("change 1003 2");
		see("탁송료가 변경되었습니다.");
		tap("확인");
		see("오더번호 : 1003");
		assertEquals(QOrderDetail.class, device.top().getClass());
	}

	@Test
	public void messageAndInvoiceAreShown() throws Exception {
		onList();
		server.push("message 오늘 배차가 많습니다");
		see("오늘 배차가 많습니다");
		tap("확인");
		server.push("invoice 계산서를 발행했습니다");
		see("계산서를 발행했습니다");
	}

	@Test
	public void directOrderRingsAndTopsTheList() throws Exception {
		AtomicInteger sounds = new AtomicInteger();
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> sounds.incrementAndGet());
		onList();
		device.pump(500);
		int before = sounds.get();
		server.push("direct 1002");
		see("[직]");
		// A direct order sets the manager's priority flag and creates its timer.
		assertTrue(QAppMgr.g_AppMgr.m_bPriState);
		assertNotNull(QAppMgr.g_AppMgr.m_PriTimer);
		assertTrue("notification sound", sounds.get() > before);
	}

	@Test
	public void autoRefreshKeepsEveryDirectOrderOnce() throws Exception {
		onList();
		server.push("direct 1002");
		server.push("direct 1001");
		see("[직] | 역삼동");
		server.push("gps 1 10");
		// Waits up to 50 pumps of 100 ms for the refresh to drop 청담동.
		for (int i = 0; i < 50 && device.screen().contains("청담동"); i++)
			device.pump(100);
		String screen = device.screen();
		// Limit -1 keeps trailing empty parts, so parts minus one is the count of matches: "x삼성동y"
		// splits into 2 parts, one match. Each direct order must appear once after the refresh.
		assertEquals(screen, 1, screen.split("삼성동", -1).length - 1);
		assertEquals(screen, 1, screen.split("역삼동", -1).length - 1);
		assertFalse(screen, screen.contains("청담동"));
	}

	@Test
	public void lateOrderOpensItsScreenAndItsDetail() throws Exception {
		onList();
		server.push("late 1003 15");
		see("지연시간 : 15분");
		assertEquals(QOrderLate.class, device.top().getClass());
		assertTrue(device.screen().contains("논현동") && device.screen().contains("방배동"));
		tap("확인");
		see("오더번호 : 1003");
	}

	@Test
	public void gpsTimingResetsTheTimers() throws Exception {
		onList();
		server.push("gps 3 4");
		device.pump(1000);
		// The push's 3 seconds becomes 3000 ms in the static order timer.
		assertEquals(3000, QAppMgr.TM_AutoOrder);
		assertNotNull(QAppMgr.g_AppMgr.m_Timer);
		// The static outlives this test, so it is set back to 7000.
		QAppMgr.TM_AutoOrder = 7000;
	}

	@Test
	public void refusedTakeShowsWhy() throws Exception {
		onList();
		tap("청담동");
		see("[확인]");
		tap("확인");
		see("이미 다른 기사가 배차한 오더입니다.");
		assertEquals(QOrderList.class, device.top().getClass());
		assertFalse(device.screen().contains("청담동"));
	}

	@Test
	public void emptyPhoneNumberIsRefusedByTheServer() throws Exception {
		login("");
		see("전화번호 입력");
		tap("확인");
		// The refusal arrives as a dialog, so the test pumps for three seconds and then reads the
		// dialog text.
		device.pump(3000);
		assertTrue(device.dialogs(), device.dialogs().contains("등록되지 않은 번호입니다"));
		assertFalse(QAppMgr.g_AppMgr.m_bLoginOK);
	}

	@Test
	public void typedPhoneNumberLogsIn() throws Exception {
		login("");
		see("전화번호 입력");
		device.type("010-1234-5678");
		tap("확인");
		see("역삼동");
	}
}
