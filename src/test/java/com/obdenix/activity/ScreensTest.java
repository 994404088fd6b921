/*
 * Starts activities directly with Robolectric, without the shared login, and checks them. Covers
 * settings reaching the app manager, preferences and stream volume; the menu's attendance entry;
 * signature packets read from a local ServerSocket; attendance replies; and broadcast screen
 * switching. le reads little-endian values from the captured stream, and find searches a view tree
 * for a widget.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.preference.QVolumePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Screens that work without the dispatch server. */
public class ScreensTest extends AppTestBase {

	@Test
	public void changedSettingReachesTheAppAndIsSaved() {
		Robolectric.buildActivity(QMainMenu.class).setup();
		QConfig config = Robolectric.buildActivity(QConfig.class).setup().get();
		((ListPreference) config.findPreference(config.getString(R.string.key_order_sort))).setValue("2");
		((ListPreference) config.findPreference(config.getString(R.string.key_order_money_list))).setValue("10000");

		// List preferences hold strings; the app stores them as ints in the manager and in
		// preferences.
		assertEquals(2, QAppMgr.g_AppMgr.m_nOrderSort);
		assertEquals(10000, QAppMgr.g_AppMgr.m_nMoneySort);
		assertEquals(2, config.getSharedPreferences("QtechPrefs", 0).getInt(config.getString(R.string.key_order_sort), -1));

		QVolumePreference volume = (QVolumePreference) config.findPreference(config.getString(R.string.key_sound_volume));
		// Called by reflection, which reaches the method whatever its access, to open the volume
		// dialog.
		ReflectionHelpers.callInstanceMethod(volume, "onClick");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class)).setProgress(3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void menuHasTenEntriesAndWorkFollowsAttendance() {
		QMainMenu menu = Robolectric.buildActivity(QMainMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gv_menu);
		// Entry 7 reads off work while attending and on work when not; the last check reads the
		// first grid again.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("퇴근 보고", entry(grid, 7));

		QAppMgr.g_AppMgr.m_bAttend = false;
		menu = Robolectric.buildActivity(QMainMenu.class).setup().get();
		assertEquals("출근 보고", entry((GridView) menu.findViewById(R.id.gv_menu), 7));
		QAppMgr.g_AppMgr.m_bAttend = true;
		Robolectric.buildActivity(QMainMenu.class).setup();
		assertEquals("퇴근 보고", entry(grid, 7));
	}

	@Test
	public void signPadSendsItsStrokes() throws Exception {
		// Port 0 takes any free port. The app's network manager connects straight to it, so the
		// test sees the raw bytes.
		try (ServerSocket ss = new ServerSocket(0)) {
			QSign sign = Robolectric.buildActivity(QSign.class).setup().get();
			QAppMgr am = QAppMgr.g_AppMgr;
			am.m_Data.DataODeatil.m_OrderID = 2001;
			am.m_nSignType = 1;
			am.m_NetMgr.connect("127.0.0.1", ss.getLocalPort());
			Socket s = ss.accept();
			DataInputStream in = new DataInputStream(s.getInputStream());
			// Discards the 40-byte login the app sends when it connects.
			in.readFully(new byte[8 + 32]);		// login

			View pad = ((LinearLayout) sign.findViewById(R.id.llayout_sign)).getChildAt(0);
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
			for (int i = 1; i <= 60; i++)
				pad.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10 + i, 20 + i, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 61, MotionEvent.ACTION_UP, 70, 80, 0));
			// a stroke that begins right of the recorded range starts where it comes in
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_DOWN, 1300, 30, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 71, MotionEvent.ACTION_MOVE, 1270, 30, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 72, MotionEvent.ACTION_MOVE, 1260, 30, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 73, MotionEvent.ACTION_UP, 1260, 30, 0));
			sign.findViewById(R.id.btn_sign_ok).performClick();

			// Skips the 4 bytes before the command and reads 3413; le's loop turns 0x55, 0x0D into
			// 0x0D55 = 3413.
			assertEquals(3413, le(in, 4, 4));
			assertEquals(2001, le(in, 4, 0));
			assertEquals(1, le(in, 2, 0));				// sign type
			int size = le(in, 2, 0);
			// (1 + 2 + 120 + 1 + 4 + 1) shorts is 129, so 258 bytes.
			assertEquals((1 + 2 + 60 * 2 + 1 + 2 * 2 + 1) * 2, size);	// header, first point, moves, second stroke, end
			assertEquals(61, le(in, 2, 0));				// 1 + number of moves
			assertEquals(10, le(in, 2, 0));
			assertEquals(20, le(in, 2, 0));
			assertEquals(11, le(in, 2, 0));
			assertEquals(21, le(in, 2, 0));
			// 118 shorts, or 236 bytes, skip the 59 move points not yet read. A header of 2 and a
			// first x of 1270 show that the down at 1300 was not recorded.
			assertEquals(2, le(in, 2, (60 * 2 - 2) * 2));	// the second stroke's header
			assertEquals(1270, le(in, 2, 0));
			// 2 after a sent signature, against -1 when a short one is refused.
			assertEquals(2, am.signmove);
			assertTrue(sign.isFinishing());
		}
	}

	@Test
	public void attendanceForAnAttendedRiderIsReadWhole() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			Robolectric.buildActivity(QMainMenu.class).setup();
			QAppMgr am = QAppMgr.g_AppMgr;
			am.m_NetMgr.connect("127.0.0.1", ss.getLocalPort());
			Socket s = ss.accept();
			// Writes two replies back to back. The second is read only if the first body is
			// consumed whole, which leaves the last value 퇴근.
			s.getOutputStream().write(packet(3104, "출근"));
			s.getOutputStream().write(packet(3105, "퇴근"));
			// Polls for up to five seconds, since the reply is read off the main thread.
			for (int i = 0; i < 50 && !am.m_strRattend.equals("퇴근"); i++)
				Thread.sleep(100);
			assertEquals("퇴근", am.m_strRattend);
		}
	}

	/**
	 * Builds a 12-byte header followed by EUC-KR text: the int 68724456 (the stub server's
	 * SERVER_ID), the command, bytes 1 and 0, and a short text length. "출근" is 4 bytes in EUC-KR,
	 * so the packet is 16 bytes.
	 */
	static byte[] packet(int cmd, String msg) throws Exception {
		byte[] m = msg.getBytes("EUC-KR");
		return ByteBuffer.allocate(12 + m.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(68724456).putInt(cmd).put((byte) 1).put((byte) 0).putShort((short) m.length).put(m).array();
	}

	@Test
	public void missingStoreOrNavigationAppLeavesTheScreen() {
		// With activity checks on, Robolectric throws ActivityNotFoundException when no activity
		// resolves an intent. The map screen must still not finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Robolectric.buildActivity(QMainMenu.class).setup();
		QConfig config = Robolectric.buildActivity(QConfig.class).setup().get();
		((CheckBoxPreference) config.findPreference(config.getString(R.string.key_kimgisa))).setChecked(true);
		assertTrue(QAppMgr.g_AppMgr.m_bKimgisaSearch);
		assertFalse(Robolectric.buildActivity(QEksysMap.class).setup().get().isFinishing());
	}

	@Test
	public void shortSignatureIsRefused() {
		QSign sign = Robolectric.buildActivity(QSign.class).setup().get();
		View pad = ((LinearLayout) sign.findViewById(R.id.llayout_sign)).getChildAt(0);
		// A down and an up at the same point count as too short, so the dialog appears and nothing
		// is sent.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 20, 0));
		sign.findViewById(R.id.btn_sign_ok).performClick();
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "정자로 2글자 이상 입력하세요!") != null);
		assertEquals(-1, QAppMgr.g_AppMgr.signmove);
	}

	@Test
	public void receiverOpensTheScreenItsExtraNames() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new android.content.Intent("com.obdenix.activity.action.SCREEN").putExtra("QReceiverNext", com.obdenix.manager.QPTCMgr.SCREEN_MODE.MAIN_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QMainMenu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		app.sendBroadcast(new android.content.Intent("com.obdenix.activity.action.SCREEN").putExtra("QReceiverNext", com.obdenix.manager.QPTCMgr.SCREEN_MODE.OPTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QConfig.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	static String entry(GridView grid, int pos) {
		// Builds the adapter's view for a position and reads its title, without the grid laying it
		// out.
		return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.tv_menu_title)).getText().toString();
	}

	/** reads an n-byte little-endian value after skipping skip bytes */
	static int le(DataInputStream in, int n, int skip) throws Exception {
		in.readFully(new byte[skip]);
		int v = 0;
		for (int i = 0; i < n; i++)
			v |= in.readUnsignedByte() << (8 * i);
		return v;
	}

	static View find(View v, Class<?> type) {
		return find(v, type, null);
	}

	/**
	 * Searches depth first and returns the first match. A text condition casts to TextView, so it
	 * needs a TextView type or a subclass.
	 */
	static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null)
					return f;
			}
		return null;
	}
}
