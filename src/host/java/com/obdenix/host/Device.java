/*
 * The device part of the start (a stand-in for a phone): runs the app under Robolectric. It sets
 * the device's phone number, location fix and the dispatch server's address from its settings,
 * creates the manifest's launcher activity and every activity and service the app starts, runs
 * the main looper in real time, prints what each screen shows and takes typed input.
 */
package com.obdenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the simulated phone for one session: the activity back stack, the running services and the
 * intents aimed at other apps. pump() advances the main looper and calls step(), which turns the
 * start and stop requests Robolectric recorded into controller calls. screen(), tap(), type() and
 * the rest read and drive the view tree of the showing dialog or the top activity.
 */
public class Device {
	/**
	 * Activity controllers in start order; the last entry is the top screen, and step() removes
	 * entries whose activity is finishing.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Holds at most one controller per service class, because step() skips a start whose class
	 * already runs; a repeated start is not delivered to the running instance.
	 */
	final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/**
	 * Intents that name no component or a component outside the app's package are recorded here
	 * instead of opened; tests read them to see what was handed to another app.
	 */
	public final List<Intent> outside = new ArrayList<>();
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * last is when the looper was last advanced, so pump() idles it by real elapsed time; lastFix
	 * is when the fix was last reported, and 0 means report on the next step.
	 */
	long last = System.currentTimeMillis(), lastFix = 0;
	/**
	 * The last screen text printed by show(), so an unchanged screen is not printed again.
	 */
	String shown = "";
	Location fix = null;

	/** Settings of the device: its phone number, the server's address, a location fix. */
	public Device(String phone, int port) {
		// Set before launch, so any read of the line-1 number in the app sees the given phone.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		// Both server entries point at the local machine with the given port, and the download and
		// certify URLs use port + 1, e.g. port 8547 gives 8548; commit() writes synchronously, so
		// the values are in place before launch().
		app.getSharedPreferences("QtechPrefs", 0).edit().putString("ServerIP", "127.0.0.1").putString("ServerIP_Backup", "127.0.0.1")
				.putInt("PORT", port).putString("DownloadUrl", "http://127.0.0.1:" + (port + 1) + "/obdenix.apk")
				.putString("CertifyUrl", "http://127.0.0.1:" + (port + 1) + "/").commit();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers report as enabled, so requests for either one are accepted and simulated
		// fixes can reach listeners.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Marks the app as exempt from battery optimisation, so a check of that exemption in the
		// app passes.
		shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
	}

	/** Starts the manifest's launcher activity. */
	public Device launch() {
		// The launcher activity goes through open(), like any other activity the app starts.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(main);
		return this;
	}

	/** Starts one of the app's activities by name, as a launcher shortcut would. */
	public void start(String className) {
		// Goes through open(), so the current top is paused and stopped before the new screen
		// runs.
		open(new Intent().setClassName(app, className));
	}

	/** The GPS fix the device reports every second from now on. */
	public void location(double lat, double lon) {
		// Only stores the position; while pump() runs, step() sends a copy of it to the location
		// manager at most once per second.
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Resetting lastFix makes the next step report the new position at once instead of waiting
		// out the current second.
		lastFix = 0;
	}

	public Activity top() {
		// Null while no activity has been opened yet.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent) {
		// Only explicit intents for this app's package are opened; anything else, such as an
		// ACTION_VIEW intent with no component, goes to outside and is printed.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			System.out.println("(다른 앱으로: " + intent + ")");
			return;
		}
		try {
			// The intent names the class directly, so it is loaded by name; a name that does not
			// load ends the session with IllegalStateException.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			// The current top is paused before the new screen is created, the order Android uses
			// when one activity starts another.
			if (below != null)
				below.pause();
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
			stack.add(ac);
			// setup() drives the new activity through create, start and resume, so it is the
			// visible top when this returns.
			ac.setup();
			// The covered screen is stopped only if it is not finishing; one that called finish()
			// before starting the next screen is left for step() to destroy.
			if (below != null && !below.get().isFinishing())
				below.stop();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper in real time for ms, starting and closing what the app asks for. */
	public void pump(long ms) {
		// The do-while runs at least one step, even for ms of 0 or less.
		long end = System.currentTimeMillis() + ms;
		do {
			long now = System.currentTimeMillis();
			// Advances the looper's clock by the real time since the last advance, at least 1 ms,
			// so delayed posts fire on schedule; e.g. 230 ms since the last call idles 230 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
			last = now;
			step();
			// The short sleep keeps the loop from spinning; an interrupt ends the pump early.
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
	}

	@SuppressWarnings("unchecked")
	void step() {
		// Reports once at least 1000 ms have passed since the last report, restamping time and
		// elapsed realtime each time; a new Location copy is sent, so later changes to fix do not
		// alter a location already delivered.
		if (fix != null && System.currentTimeMillis() - lastFix >= 1000) {
			lastFix = System.currentTimeMillis();
			fix.setTime(lastFix);
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(fix));
		}
		Intent next;
		// Drains each startService request recorded since the last step; a request that does not
		// resolve to a service in the manifest is dropped.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo ri = app.getPackageManager().resolveService(next, 0);
			if (ri == null)
				continue;
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
				// A controller of the same class already exists, so c becomes null and no second
				// instance is built.
				for (ServiceController<? extends Service> s : services)
					if (s.get().getClass() == c)
						c = null;
				if (c != null)
					services.add(Robolectric.buildService(c, next).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Any recorded stopService request destroys every tracked service and empties the list;
		// iterating over a copy lets the loop remove entries as it goes.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			for (ServiceController<? extends Service> s : new ArrayList<>(services)) {
				services.remove(s);
				s.destroy();
			}
		}
		// Activities the app started during the idle above are opened in the order they were
		// requested.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			open(next);
		// Walks from the top down, so removing an entry does not shift the entries not yet
		// checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> ac = stack.get(i);
			if (ac.get().isFinishing()) {
				// as Android does: pause the finished screen, resume the one below, then destroy
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				try {
					if (wasTop)
						ac.pause();
					if (wasTop && !stack.isEmpty())
						stack.get(stack.size() - 1).restart().resume();
					if (wasTop)
						ac.stop();
					ac.destroy();
				} catch (RuntimeException e) {
					System.out.println("(" + ac.get().getClass().getSimpleName() + " 종료 중 오류: " + e + ")");
				}
			}
		}
	}

	// ------------------------------------------------------------------ what the screen shows

	public Dialog dialog() {
		// Only the most recent dialog Robolectric recorded counts, and only while it is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) {
			// A header with the class name and title; describe() leaves out a label equal to this
			// title, so it is not printed twice.
			sb.append("== ").append(a.getClass().getSimpleName()).append(" ").append(a.getTitle()).append(" ==\n");
			describe(a.getWindow().getDecorView(), sb);
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("-- 대화상자 --\n");
			describe(d.getWindow().getDecorView(), sb);
		}
		if (ShadowToast.getLatestToast() != null)
			sb.append("(토스트) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		return sb.toString();
	}

	/** Every dialog shown so far, newest last, also those another screen covers now. */
	public String dialogs() {
		StringBuilder sb = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs())
			describe(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	void describe(View v, StringBuilder sb) {
		// A view that is invisible or gone hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			// A field prints as <text>, or as <hint> when it is empty, e.g. an empty field hinted
			// Name gives <Name>; an empty field with no hint gives <>.
			sb.append("<").append(e.getText()).append(e.getText().length() == 0 && e.getHint() != null ? e.getHint() : "").append(">\n");
		} else if (v instanceof Button) {
			sb.append("[").append(((Button) v).getText()).append("]\n");
		} else if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0 && (top() == null || !t.toString().equals(top().getTitle().toString())))
				sb.append(t).append('\n');
		} else if (v instanceof AbsListView) {
			// A list prints every adapter row, numbered from 1, and returns without walking its
			// child views, so rows scrolled off screen are printed too.
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter ad = list.getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++)
				sb.append("  ").append(i + 1).append(". ").append(row(list, i)).append('\n');
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), sb);
	}

	static String row(AdapterView<?> list, int pos) {
		// Asks the adapter for a fresh row view with no recycled view, so any position can be
		// read.
		View r = list.getAdapter().getView(pos, null, list);
		StringBuilder sb = new StringBuilder();
		texts(r, sb);
		// Texts are joined with ' | ' and the ends trimmed, e.g. labels A and B give 'A | B |'.
		return sb.toString().trim();
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Prints the screen when it changed. */
	public void show() {
		String s = screen();
		if (!s.equals(shown)) {
			shown = s;
			System.out.print(s);
			System.out.flush();
		}
	}

	// ------------------------------------------------------------------ input

	List<View> views() {
		List<View> out = new ArrayList<>();
		// Input goes to the showing dialog when there is one, otherwise to the top activity, never
		// to both.
		Dialog d = dialog();
		if (d != null)
			collect(d.getWindow().getDecorView(), out);
		else if (top() != null)
			collect(top().getWindow().getDecorView(), out);
		return out;
	}

	static void collect(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		out.add(v);
		// Lists are added but not entered, so tap() reaches their rows through the adapter.
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps a button, text, dialog item or list row showing text. */
	public boolean tap(String text) {
		// The first pass matches only buttons and the second any non-editable TextView, so a
		// button wins over a label with the same text; the match must be exact and the view
		// enabled.
		for (int pass = 0; pass < 2; pass++)
			for (View v : views())
				if (v instanceof TextView && !(v instanceof EditText) && (pass == 1 || v instanceof Button)
						&& ((TextView) v).getText().toString().equals(text) && v.isEnabled()) {
					v.performClick();
					return true;
				}
		// When no view matched exactly, list rows are tried by substring of their joined texts,
		// and the first match is clicked with the adapter's item id.
		for (View v : views())
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					if (row(list, i).contains(text)) {
						list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
						return true;
					}
			}
		return false;
	}

	/** Types into the field whose hint is given ("hint=text"), or else the first field. */
	public boolean type(String text) {
		String hint = null;
		int eq = text.indexOf('=');
		// eq > 0 keeps a leading '=' as text, e.g. 'Name=Hong' types Hong into the field hinted
		// Name, while '=x' types '=x' into the first field.
		if (eq > 0) {
			hint = text.substring(0, eq);
			text = text.substring(eq + 1);
		}
		for (View v : views())
			if (v instanceof EditText && (hint == null || hint.equals(String.valueOf(((EditText) v).getHint())))) {
				((EditText) v).setText(text);
				return true;
			}
		return false;
	}

	public void back() {
		// A showing dialog takes the back press before the activity, as on a device.
		Dialog d = dialog();
		if (d != null)
			d.cancel();
		else if (top() != null)
			top().onBackPressed();
	}

	/** Draws a zig-zag stroke across the largest plain view (a sign pad). */
	public boolean draw() {
		View pad = null;
		for (View v : views())
			if (v.getClass().getName().contains("$") && (pad == null || v.getWidth() * v.getHeight() > pad.getWidth() * pad.getHeight()))
				pad = v;
		if (pad == null)
			return false;
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 60; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + i * 8, 10 + (i % 2) * 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 61, MotionEvent.ACTION_UP, 490, 10, 0));
		return true;
	}

	/** Sets the date picker on top to yyyy-mm-dd. */
	public boolean date(String ymd) {
		// The month is lowered by one because DatePickerDialog counts months from 0, e.g. month 3
		// is passed as 2.
		String[] p = ymd.split("-");
		if (!(dialog() instanceof android.app.DatePickerDialog))
			return false;
		((android.app.DatePickerDialog) dialog()).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		return true;
	}

	/** Pumps until the screen shows text, or the time runs out. */
	public boolean waitFor(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The clock is checked before pumping, so a wait of 0 ms returns false at once; otherwise
		// it pumps in 50 ms slices and searches the whole screen text, dialog and toast included.
		while (System.currentTimeMillis() < end) {
			pump(50);
			if (screen().contains(text))
				return true;
		}
		return false;
	}
}
