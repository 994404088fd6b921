/*
 * Runs the app with a server and the simulated device to check the background service's location
 * handling, the update download and screens opened directly by class name. Each test logs in
 * through AppTestBase and waits for the order list before acting. The service checks rely on
 * Device.step(), which delivers a fix each second and destroys tracked services on any stop
 * request.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QUtilMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The background service, the update, and the screens from other versions. */
public class AppPartsTest extends AppTestBase {

	@Test
	public void serviceKeepsTheFixAndTheTimerSendsThePosition() throws Exception {
		login("01012345678");
		see("역삼동");
		server.push("gps 5 1");
		device.pump(2500);
		// A fix different from the start position, so the saved value and the server's copy can
		// only match if the new fix went through.
		device.location(37.5600, 127.0900);
		device.pump(2500);
		assertEquals(37.5600, QAppMgr.g_AppMgr.m_Data.SaveGPS.m_Latitude, 1e-6);
		// The server should hold the position converted to Katec, so the expected x and y come
		// from the same conversion.
		QUtilMgr.geodata katec = QUtilMgr.LonLat2Katec(127.0900, 37.5600);
		assertEquals(katec.x, server.riders.get(0).x);
		assertEquals(katec.y, server.riders.get(0).y);

		// a network fix right after a GPS fix leaves the GPS position
		Location net = new Location(LocationManager.NETWORK_PROVIDER);
		net.setLatitude(37.4000);
		net.setLongitude(127.0000);
		net.setTime(System.currentTimeMillis());
		net.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(net);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(37.5600, QAppMgr.g_AppMgr.m_Data.SaveGPS.m_Latitude, 1e-6);

		// a stopped service hears no more fixes
		RuntimeEnvironment.getApplication().stopService(new Intent(QAppMgr.g_AppMgr.SERVICE_NAME).setPackage(QAppMgr.g_AppMgr.APK_PACKAGE_NAME));
		device.pump(200);
		device.location(37.3000, 127.1000);
		device.pump(1500);
		assertEquals(37.5600, QAppMgr.g_AppMgr.m_Data.SaveGPS.m_Latitude, 1e-6);
	}

	@Test
	public void serviceStartedBeforeTheAppLeavesTheLoginWhole() throws Exception {
		// The service exists before any activity, so login has to work with a service that was
		// created first.
		Robolectric.buildService(QBaseService.class).create();
		login("01012345678");
		see("역삼동");
		assertNotNull(QAppMgr.g_AppMgr.m_Service);
	}

	void update(String downloadUrl) throws Exception {
		Path data = Files.createTempFile("dispatch", ".txt");
		// Raising the version in the data file from 159 to 160 makes the server report a newer
		// version than the app's, which leads to the download screen.
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/dispatch-data.txt")), StandardCharsets.UTF_8)
				.replace("version|159", "version|160").getBytes(StandardCharsets.UTF_8));
		login("01012345678", data.toString());
		if (downloadUrl != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0).edit().putString("DownloadUrl", downloadUrl).commit();
		see("업데이트 다운로드");
		assertEquals(DownloadActivity.class, device.top().getClass());
		tap("업데이트 다운로드");
		assertTrue(device.tap("다운로드설치"));
	}

	@Test
	public void updateDownloadsAndHandsTheFileToTheInstaller() throws Exception {
		update(null);
		// Waits up to 100 pumps of 100 ms for the installer intent to leave the app.
		for (int i = 0; i < 100 && device.outside.isEmpty(); i++)
			device.pump(100);
		Intent install = device.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be whole: 65536 bytes.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void downloadCancelledWithBackInstallsNothing() throws Exception {
		update(null);
		// Three back presses leave the download dialogs and screen, and the 2 s pump gives a
		// running download time to hand anything to another app.
		device.back();
		device.back();
		device.back();
		device.pump(2000);
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// freePort() closes its probe socket before returning, so nothing listens there and the
		// download fails.
		update("http://127.0.0.1:" + freePort() + "/obdenix.apk");
		see("다운로드 오류. 삭제 후 홈페이지에서 설치해 주세요.");
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void screensFromOtherVersionsOpenAndWork() throws Exception {
		login("01012345678");
		see("역삼동");
		device.start("com.obdenix.activity.QOwnerInfo");
		see("<owner@hanbit.test>");
		assertTrue(device.screen().contains("<한빛화물>"));
		device.start("com.obdenix.activity.QWebView");
		see("[확인]");
		tap("확인");
		device.pump(500);
		assertTrue(QAppMgr.g_AppMgr.m_bInvoice);
		assertTrue(server.commands.contains(3109));
		device.start("com.obdenix.activity.QEksysMap");
		device.pump(200);
		// Opening QEksysMap must hand an intent with the shopnavi scheme to another app.
		assertEquals("shopnavi", device.outside.get(0).getData().getScheme());
		device.start("com.obdenix.activity.QNoticeList");
		see("배차 안내");
		device.start("com.obdenix.activity.QPickUpList");
		see("대치동 | 도착 : 도곡동");
		device.start("com.obdenix.activity.QDoneList");
		see("양재동 | 도착 : 개포동");
		device.start("com.obdenix.activity.QMainForm");
		device.pump(200);
		assertEquals(QMainForm.class, device.top().getClass());
		((QMainForm) device.top()).setTabChanged(QMainForm.TAG_TAB_ORDER);
		// Clearing the line-1 number shows that QRider_Certifiled1 keeps the number from login.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		device.start("com.obdenix.activity.QRider_Certifiled1");
		see("[계속하기]");
		assertEquals("01012345678", QAppMgr.g_AppMgr.m_PhoneNumber);
	}

	@Test
	public void identityCheckWantsItsFieldsThenPosts() throws Exception {
		login("01012345678");
		see("역삼동");
		device.start("com.obdenix.activity.QRider_Certifiled1");
		see("[계속하기]");
		// A one-character name is rejected first, then a short account number, before any post is
		// made.
		device.type("이름=홍");
		tap("계속하기");
		see("이름을 입력하세요");
		device.type("이름=홍길동");
		device.type("예금주=홍길동");
		device.type("계좌번호=1234");
		tap("계속하기");
		see("계좌번호를 입력하세요!");
		device.type("계좌번호=123456789");
		tap("계속하기");
		// Waits up to 50 pumps of 100 ms for the certify post to reach the server.
		for (int i = 0; i < 50 && server.certifyPosts.isEmpty(); i++)
			device.pump(100);
		assertTrue(server.certifyPosts.toString(), server.certifyPosts.get(0).contains("phoneNo=01012345678"));
		assertEquals("홍길동", QAppMgr.g_AppMgr.m_Certifiled[0]);
		// Entries 0 and 6 of m_Certifiled hold the name and the account number that were typed.
		assertEquals("123456789", QAppMgr.g_AppMgr.m_Certifiled[6]);
	}
}
