/*
 * Covers the order list after login. The tests check row contents and the refresh sound, filters
 * and radius saved in the app's preferences, the price, lock and one-touch controls, taking an
 * order into pickup, the prompt for a rider not at work, the GPS requirement, the done and notice
 * tabs, and the leave prompt. Some tests seed preferences before login, so the list starts out
 * filtered.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;

import com.obdenix.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/** The order list: rows, filters, its controls, taking an order, and the other tabs. */
public class OrderListTest extends AppTestBase {

	/**
	 * The same preferences file the app writes, so tests can seed values and check what the app
	 * saved.
	 */
	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0);
	}

	/**
	 * Turns a string resource id into the preference key stored under it.
	 */
	String key(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void rowsShowDistanceCarAndPriceAndRefreshWithASound() throws Exception {
		AtomicInteger sounds = new AtomicInteger();
		// Counts MediaPlayer creations as the sign that a sound played.
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> sounds.incrementAndGet());
		login("01012345678");
		see("역삼동");
		server.push("gps 1 5");
		see("0.8 | 역삼동 | 서초동 | 12.5 | 오토바이");
		assertTrue(server.commands.contains(1005) && server.commands.contains(3000));
		// another rider sends an order back: the next refresh brings it in as a new one, with a sound
		int before = sounds.get();
		// A second raw connection acts as another rider. It sends a login, made of the header ints
		// and the phone number zero-padded in a 32-byte field (position 40 skips the padding),
		// then command 9 with order 2001 and a zero.
		try (Socket other = new Socket("127.0.0.1", serverPort())) {
			ByteBuffer b = ByteBuffer.allocate(8 + 32 + 16).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(14736668).putInt(1).put("01098765432".getBytes()).position(40);
			b.putInt(14736668).putInt(9).putInt(2001).putInt(0);
			other.getOutputStream().write(b.array());
			see("신사동 | 반포동");
		}
		device.pump(500);
		assertTrue("order sound", sounds.get() > before);
	}

	@Test
	public void savedFiltersAndRadiusNarrowTheList() throws Exception {
		// Saved before login: bikes off and a minimum price of 6000, so the first list is already
		// narrowed.
		prefs().edit().putBoolean(key(R.string.key_order_car_sort_bike), false).putInt(key(R.string.key_order_money_list), 6000).commit();
		login("01012345678");
		see("논현동");
		String s = device.screen();
		assertFalse(s, s.contains("역삼동") || s.contains("청담동"));
		assertTrue(s, s.contains("ⓦ삼성동"));
		server.push("gps 1 5");
		see("3.3 | ⓦ삼성동");
		tap("반경");
		// Choosing the 1 km radius drops the 3.3 km 삼성동 row and saves 1000 as the radius.
		tap("1km 이내");
		device.pump(1500);
		s = device.screen();
		assertFalse(s, s.contains("삼성동"));
		assertTrue(s, s.contains("논현동"));
		assertEquals(1000, prefs().getInt(key(R.string.key_order_radius), 0));
	}

	@Test
	public void priceLockAndOneTouchControlsAreSaved() throws Exception {
		login("01012345678");
		see("역삼동");
		tap("요금");
		tap("10,000원 이상");
		device.pump(300);
		assertFalse(device.screen().contains("청담동"));
		assertEquals(10000, prefs().getInt(key(R.string.key_order_money_list), 0));

		// The unlock button turns the lock on, so tapping an order only warns; the lock button
		// turns it back off.
		tap("풀림");
		assertTrue(prefs().getBoolean(key(R.string.key_order_displaylock), false));
		tap("역삼동");
		see("화면잠금 상태입니다!");
		assertEquals(QOrderList.class, device.top().getClass());
		tap("잠금");

		// With one-touch on, tapping a row goes straight to the detail and command 10 reaches the
		// server.
		tap("투터치");
		assertTrue(prefs().getBoolean(key(R.string.key_order_oneclick), false));
		tap("논현동");
		see("오더번호 : 1003");
		assertTrue(server.commands.contains(10));
	}

	@Test
	public void takingAnOrderMovesItToPickup() throws Exception {
		login("01012345678");
		see("역삼동");
		tap("역삼동");
		see("오토바이 : 12,500원");
		tap("확인");
		see("오더번호 : 1001");
		tap("닫기");
		tap("픽업");
		see("역삼동 | 도착 : 서초동");
	}

	@Test
	public void riderNotAtWorkIsAskedToReportFirst() throws Exception {
		login("01098765432");
		see("출근 보고를 하시겠습니까?");
		tap("아니오");
		tap("역삼동");
		see("출근 처리후 사용가능합니다");
		tap("예");
		see("김철수님 출근 처리되었습니다.");
		assertTrue(QAppMgr.g_AppMgr.m_bAttend);
	}

	@Test
	public void radiusNeedsGps() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		login("01012345678");
		// Turns GPS off after login, which makes the app prompt; declining leaves the radius
		// control unusable.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		see("GPS를 켜주세요!");
		tap("아니오");
		tap("반경");
		see("GPS 연결 후 사용 가능합니다.");
	}

	@Test
	public void doneAndNoticeTabs() throws Exception {
		login("01012345678");
		see("역삼동");
		tap("완료");
		see("양재동 | 도착 : 개포동");
		tap("양재동");
		see("오더번호 : 3001");
		tap("닫기");
		tap("공지");
		see("정산 안내");
		tap("정산 안내");
		see("이번 달 정산은 25일입니다.");
	}

	@Test
	public void backOnAListTabAsksToLeave() throws Exception {
		login("01012345678");
		see("역삼동");
		// Back on a list tab asks to leave, and cancel must keep the activity alive.
		device.back();
		see("프로그램을 종료하시겠습니까?");
		tap("취소");
		assertEquals(QOrderList.class, device.top().getClass());
		assertFalse(device.top().isFinishing());
	}
}
