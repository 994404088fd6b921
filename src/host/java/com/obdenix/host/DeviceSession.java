/*
 * The start's device session: Robolectric runs it as the phone. It launches the app against the
 * dispatch server named by the settings and takes typed input (see the README).
 */
package com.obdenix.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs as a Robolectric test so the app gets an Android environment; main() starts it through
 * JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSession {

	public static void main(String[] args) {
		// The arguments are the phone, the port and an optional file for the office command, and
		// the first two have defaults; they pass through system properties because the test method
		// takes no parameters.
		System.setProperty("device.phone", args.length > 0 ? args[0] : "01012345678");
		System.setProperty("device.port", args.length > 1 ? args[1] : "8547");
		if (args.length > 2)
			System.setProperty("device.office", args[2]);
		Result r = JUnitCore.runClasses(DeviceSession.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		// Exits with 1 when the test failed, after printing each failure's trace.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Device d = new Device(System.getProperty("device.phone"), Integer.parseInt(System.getProperty("device.port")));
		d.location(37.4979, 127.0276);
		d.launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		while (true) {
			// Each turn pumps 200 ms and prints a changed screen; ready() keeps the read from
			// blocking, so the app keeps running while no input arrives.
			d.pump(200);
			d.show();
			if (!in.ready())
				continue;
			String line = in.readLine();
			if (line == null || line.trim().equals("quit"))
				break;
			// The first word picks the command, and the rest, possibly empty, is its argument.
			String[] w = line.trim().split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			boolean ok = true;
			switch (w[0]) {
			case "tap": ok = d.tap(arg); break;
			case "type": ok = d.type(arg); break;
			case "back": d.back(); break;
			case "draw": ok = d.draw(); break;
			case "date": ok = d.date(arg); break;
			// The name is taken relative to the app's activity package.
			case "open": d.start("com.obdenix.activity." + arg); break;
			case "gps": {
				String[] p = arg.split("\\s+");
				d.location(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
				break;
			}
			case "wait": d.pump(Long.parseLong(arg)); break;
			case "office":
				// Appends the argument as one line to the file named by device.office.
				try (FileOutputStream o = new FileOutputStream(System.getProperty("device.office"), true)) {
					o.write((arg + "\n").getBytes(StandardCharsets.UTF_8));
				}
				break;
			default: ok = false;
			}
			// Only tap, type, draw, date and unknown words can report failure; back, open, gps,
			// wait and office always count as done.
			if (!ok)
				System.out.println("(알 수 없는 입력: " + line + ")");
		}
		System.out.println("(종료)");
	}
}
