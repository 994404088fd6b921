package com.obdenix.activity;

import com.obdenix.host.Device;
import com.obdenix.manager.QAppMgr;
import com.obdenix.stubs.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

import static org.junit.Assert.assertTrue;

/** Starts each test from a fresh app; the stand-in server runs in-process when a test asks for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected DispatchServer server;
	protected Device device;

	@Before
	public void freshApp() throws IOException {
		// no test reaches the addresses the code gives: a reconnect goes to this machine
		RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0).edit().putString("ServerIP", "127.0.0.1")
				.putString("ServerIP_Backup", "127.0.0.1").putInt("PORT", freePort()).commit();
		// These statics outlive each test's new Application, so they are reset by hand.
		QAppMgr.g_AppMgr = null;
		QOrderList.tab_change = 0;
		QOrderList.blogin = false;
	}

	@After
	public void stopApp() throws IOException {
		// Timers and the connection are stopped so nothing from this test runs into the next.
		QAppMgr m = QAppMgr.g_AppMgr;
		if (m != null) {
			m.destroyTimer();
			if (m.m_NerWorkStop != null)
				m.m_NerWorkStop.cancel();
			if (m.m_NetMgr != null)
				m.m_NetMgr.disConnect();
		}
		if (server != null)
			server.close();
	}

	protected static int freePort() throws IOException {
		// Port 0 lets the OS pick a free port. It is released on close and could be taken again
		// before use, hence the retry in prepare.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The stand-in on a free port with the given data, and the device set to phone, not started yet. */
	protected Device prepare(String phone, String data) throws IOException {
		int port = freePort();
		while (true) {
			try {
				server = new DispatchServer(data);
				server.start(port);
				break;
			} catch (java.net.BindException e) {
				port = freePort();
			}
		}
		device = new Device(phone, port);
		// The fix is set before launch, so the first step already delivers a location.
		device.location(37.4979, 127.0276);
		return device;
	}

	protected Device login(String phone, String data) throws IOException {
		return prepare(phone, data).launch();
	}

	protected int serverPort() {
		// Returns 0 when no port was stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0).getInt("PORT", 0);
	}

	protected Device login(String phone) throws IOException {
		return login(phone, "stubs/dispatch-data.txt");
	}

	protected void see(String text) {
		// Waits up to 15 s; the failure message includes the screen.
		assertTrue("screen shows " + text + ":\n" + device.screen(), device.waitFor(text, 15000));
	}

	protected void tap(String text) {
		// Pumping before the tap settles the screen, and pumping after it lets the click's effects
		// run.
		device.pump(100);
		assertTrue("tap " + text + " on:\n" + device.screen(), device.tap(text));
		device.pump(100);
	}
}
