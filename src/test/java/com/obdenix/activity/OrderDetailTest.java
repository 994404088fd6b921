/*
 * Opens an order from the pickup tab and drives its detail screen: customer info, consignment
 * registration, the start and destination signatures, a cancel request, the navigation hand-off
 * with and without the navigation package, and a card-payment broadcast. Checks use screen text,
 * the activity on top, the order list's static tab index and outgoing intents.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obdenix.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order detail's actions against the stand-in server. */
public class OrderDetailTest extends AppTestBase {

	/**
	 * Logs in, switches to the pickup tab and opens the named order. It waits for the order-number
	 * label, so the detail is up before the caller acts.
	 */
	void openPickup(String start) throws Exception {
		login("01012345678");
		see("역삼동");
		tap("픽업");
		see(start);
		tap(start);
		see("오더번호");
	}

	@Test
	public void customerDetailOpensFromTheDetail() throws Exception {
		openPickup("신사동");
		tap("고객정보");
		see("전화1 : 0212340005");
		assertEquals(QCustomerDetail.class, device.top().getClass());
		assertEquals(device.top(), QAppMgr.g_AppMgr.m_customerdteail);
	}

	@Test
	public void consignIsOfferedForAConsignOrderAndRegistered() throws Exception {
		openPickup("신사동");
		// The first order offers no consignment button. The pump after going back lets the list
		// return before the 대치동 order is opened.
		assertTrue(!device.screen().contains("[탁송정보]"));
		device.back();
		device.pump(300);
		tap("대치동");
		see("[탁송정보]");
		tap("탁송정보");
		see("[등 록]");
		assertEquals(QConSing.class, device.top().getClass());
		device.type("탁송번호=T-77");
		tap("등 록");
		see("탁송정보가 등록되었습니다.");
	}

	@Test
	public void startThenDestinationSignFinishesTheOrder() throws Exception {
		openPickup("신사동");
		tap("출발지 서명");
		see("서명 완료");
		device.draw();
		tap("서명 완료");
		see("도착 : 반포동");
		// The list's tab index goes to 1 after the start signature and to 2 after the destination
		// one.
		assertEquals(1, QOrderList.tab_change);
		tap("신사동");
		see("[도착지 서명]");
		tap("도착지 서명");
		see("서명 완료");
		device.draw();
		tap("서명 완료");
		see("양재동");
		assertEquals(2, QOrderList.tab_change);
		assertTrue(device.screen().contains("신사동"));
	}

	@Test
	public void cancelRequestSendsTheOrderBack() throws Exception {
		openPickup("신사동");
		tap("취소요청");
		see("이 오더의 취소를 요청하시겠습니까?");
		tap("확인");
		device.pump(1000);
		assertEquals(QOrderList.class, device.top().getClass());
		assertFalse(device.screen().contains("신사동"));
		tap("배차");
		see("신사동");
	}

	@Test
	public void navigationHandsItsSchemeToTheNavigationApp() throws Exception {
		// Registers a package under the navigation app's name, so the detail finds it installed
		// and sends an intent instead of the 'run it first' message the next test expects.
		PackageInfo kimgisa = new PackageInfo();
		kimgisa.packageName = "com.locnall.KimGiSa";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kimgisa);
		openPickup("신사동");
		tap("길안내");
		device.pump(200);
		// Takes the last intent the device sent outside the app.
		Intent navi = device.outside.get(device.outside.size() - 1);
		assertEquals("kimgisa", navi.getData().getScheme());
		assertTrue(navi.getData().toString(), navi.getData().toString().startsWith("kimgisa://navigate?신사동&coord_type=wgs84&"));
	}

	@Test
	public void navigationWithoutTheAppSaysSo() throws Exception {
		openPickup("신사동");
		tap("길안내");
		see("김기사맵을 먼저 실행 하세요!!");
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void cardPaymentResultIsShownAndTheDetailAskedAgain() throws Exception {
		openPickup("신사동");
		// Zeroes the current order id, so the final assertion proves the broadcast made the detail
		// ask for order 2001 again.
		QAppMgr.g_AppMgr.m_Data.DataODeatil.m_OrderID = 0;
		Intent pay = new Intent("com.obdenix.activity.action.PAYSMART").putExtra("result", 0).putExtra("orderid", "2001");
		RuntimeEnvironment.getApplication().sendBroadcast(pay);
		see("오더 2001 카드결제 완료");
		device.pump(1000);
		assertEquals(2001, QAppMgr.g_AppMgr.m_Data.DataODeatil.m_OrderID);
	}
}
