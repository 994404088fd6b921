/*
 * Stand-in dispatch server (a plain stand-in, not the real dispatch office).
 *
 * The real dispatch server can't be had here. This one lets the app run: it reads riders,
 * orders, notices, report rows and money figures from a plain data file (dispatch-data.txt
 * beside it), answers every command the app sends over its one TCP socket in the layout the
 * app's Recv* methods read, and moves orders between the order, pickup and done lists as the
 * rider acts. Lines typed on standard input push what a dispatch office would:
 *   cancel <orderId> [message]   order cancel (4004)
 *   delete <orderId>             order delete (4002)
 *   change <orderId> <state>     order change (4106)
 *   message <text>               message (2003)
 *   invoice <text>               invoice message (3108)
 *   late <orderId> <minutes>     late order (4105)
 *   direct <orderId>             direct order (2001, state 3)
 *   gps <orderSec> <gpsSec>      timer periods (3107)
 * It also serves the update file over HTTP on the next port (GET /obdenix.apk).
 *
 * Run: java stubs/DispatchServer.java <port> [data file]
 */
package com.obdenix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {
	static final int CLIENT_ID = 14736668;
	static final int SERVER_ID = 68724456;
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	public static class Rider {
		String phone, name;
		int group, inCoId, startSign, destSign;
		public int x, y;		// last position sent (KATEC)

		public boolean attend() {
			return attend;
		}
		boolean attend;
	}

	static class Order {
		int id, state, x, y;
		String list, price, car, stateMemo, start, dest, customer, tel;
		boolean consign, refuse, share;
		int consignMode = 0;
		String[] consignData = {"", "", "", "", "", "", "", ""};
	}

	public final List<Rider> riders = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<String[]> notices = new ArrayList<>(), riderNotices = new ArrayList<>();
	final List<String[]> reportRows = new ArrayList<>(), bankRows = new ArrayList<>(), hotRows = new ArrayList<>();
	String[] owner = new String[10];
	int[] report = new int[11];
	int version = 159, moneyTotal, moneyPossible, updateSize = 4096;
	String info = "", apiKey = "";

	final List<Client> clients = new CopyOnWriteArrayList<>();
	/** every command the app sent, and every form posted to the identity check page */
	public final List<Integer> commands = new CopyOnWriteArrayList<>();
	public final List<String> certifyPosts = new CopyOnWriteArrayList<>();
	ServerSocket server;
	HttpServer http;

	public DispatchServer(String dataFile) throws IOException {
		Arrays.fill(owner, "");
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "rider": {
				Rider r = new Rider();
				r.phone = f[1]; r.name = f[2]; r.group = num(f[3]); r.inCoId = num(f[4]);
				r.startSign = num(f[5]); r.destSign = num(f[6]); r.attend = num(f[7]) > 0;
				riders.add(r);
				break;
			}
			case "order": {
				Order o = new Order();
				o.id = num(f[1]); o.list = f[2]; o.state = num(f[3]); o.x = num(f[4]); o.y = num(f[5]);
				o.price = f[6]; o.car = f[7]; o.stateMemo = f[8]; o.start = f[9]; o.dest = f[10];
				o.customer = f[11]; o.tel = f[12];
				o.consign = f[13].contains("consign"); o.refuse = f[13].contains("refuse"); o.share = f[13].contains("share");
				orders.add(o);
				break;
			}
			case "version": version = num(f[1]); break;
			case "info": info = f[1]; break;
			case "apikey": apiKey = f[1]; break;
			case "money": moneyTotal = num(f[1]); moneyPossible = num(f[2]); break;
			case "update": updateSize = num(f[1]); break;
			case "report": for (int i = 0; i < 11; i++) report[i] = num(f[i + 1]); break;
			case "notice": notices.add(Arrays.copyOfRange(f, 1, 4)); break;
			case "ridernotice": riderNotices.add(Arrays.copyOfRange(f, 1, 4)); break;
			case "reportrow": reportRows.add(Arrays.copyOfRange(f, 1, 10)); break;
			case "bankrow": bankRows.add(Arrays.copyOfRange(f, 1, 5)); break;
			case "hotrow": hotRows.add(Arrays.copyOfRange(f, 1, 4)); break;
			case "owner": owner = Arrays.copyOfRange(f, 1, 11); break;
			default: throw new IOException("unknown data line: " + line);
			}
		}
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? num(args[0]) : 8547;
		String data = args.length > 1 ? args[1] : Paths.get("stubs", "dispatch-data.txt").toString();
		DispatchServer s = new DispatchServer(data);
		s.start(port);
		System.out.println("dispatch stand-in on port " + port + ", update file on http://127.0.0.1:" + (port + 1) + "/obdenix.apk");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			System.out.println(s.push(line));
	}

	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
		http.createContext("/obdenix.apk", ex -> {
			byte[] apk = new byte[updateSize];
			for (int i = 0; i < apk.length; i++)
				apk[i] = (byte) (i * 31);
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(apk);
			}
		});
		http.createContext("/kmcis_web_sample_step02.asp", ex -> {
			certifyPosts.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] page = "<html><body>본인확인</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(page);
			}
		});
		http.start();
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Client c = new Client(server.accept());
					clients.add(c);
					new Thread(c, "dispatch-client").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "dispatch-accept");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		http.stop(0);
		server.close();
		for (Client c : clients)
			c.socket.close();
	}

	// ------------------------------------------------------------------ pushes

	/** Handles one typed line and tells what it sent. */
	public synchronized String push(String line) {
		String[] w = line.trim().split("\\s+", 3);
		try {
			switch (w[0]) {
			case "cancel": {
				Order o = order(num(w[1]));
				String msg = w.length > 2 ? w[2] : "오더가 취소되었습니다.";
				orders.remove(o);
				broadcast(4004, new Packet().i(o.id).i(0).str32(msg));
				return "sent 4004 cancel " + o.id;
			}
			case "delete": {
				Order o = order(num(w[1]));
				orders.remove(o);
				broadcast(4002, new Packet().i(o.id).i(0));
				return "sent 4002 delete " + o.id;
			}
			case "change": {
				Order o = order(num(w[1]));
				o.state = num(w[2]);
				broadcast(4106, new Packet().i(o.id).i(o.state));
				return "sent 4106 change " + o.id;
			}
			case "message":
				broadcast(2003, new Packet().i(1).str32(line.trim().substring(8)));
				return "sent 2003 message";
			case "invoice":
				broadcast(3108, new Packet().i(2).i(0).str32(line.trim().substring(8)));
				return "sent 3108 invoice";
			case "late": {
				Order o = order(num(w[1]));
				byte[] dong = (o.start + "/" + o.dest).getBytes(EUC_KR);
				broadcast(4105, new Packet().i(o.id).s(num(w[2])).s(dong.length).raw(dong));
				return "sent 4105 late " + o.id;
			}
			case "direct": {
				Order o = order(num(w[1]));
				o.state = 3;
				o.stateMemo = "[직]";
				for (Client c : clients)
					c.send(2001, c.orderRecord(o));
				return "sent 2001 direct " + o.id;
			}
			case "gps":
				broadcast(3107, new Packet().s(num(w[1])).s(num(w[2])));
				return "sent 3107 gps";
			default:
				return "unknown: " + line;
			}
		} catch (RuntimeException e) {
			return "error: " + e;
		}
	}

	void broadcast(int cmd, Packet p) {
		for (Client c : clients)
			c.send(cmd, p);
	}

	Order order(int id) {
		for (Order o : orders)
			if (o.id == id)
				return o;
		throw new IllegalArgumentException("no order " + id);
	}

	List<Order> list(String name) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders)
			if (o.list.equals(name))
				l.add(o);
		return l;
	}

	static String stamp(String date) {
		java.text.SimpleDateFormat full = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return full.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
		} catch (java.text.ParseException e) {
			return full.format(new java.util.Date());
		}
	}

	static int money(String price) {
		return (int) Math.round(Double.parseDouble(price) * 1000);
	}

	// ------------------------------------------------------------------ packets

	/** Little-endian body writer. */
	static class Packet {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Packet i(int v) {
			for (int k = 0; k < 4; k++)
				b.write(v >> (8 * k));
			return this;
		}

		Packet s(int v) {
			b.write(v);
			b.write(v >> 8);
			return this;
		}

		Packet b(int v) {
			b.write(v);
			return this;
		}

		Packet raw(byte[] v) {
			b.write(v, 0, v.length);
			return this;
		}

		Packet fixed(String v, int size) {
			return raw(Arrays.copyOf(v.getBytes(EUC_KR), size));
		}

		/** an int length, then the text */
		Packet str32(String v) {
			byte[] t = v.getBytes(EUC_KR);
			return i(t.length).raw(t);
		}

		/** short lengths for every text, then the texts */
		Packet texts(String... v) {
			byte[][] t = new byte[v.length][];
			for (int k = 0; k < v.length; k++) {
				t[k] = v[k].getBytes(EUC_KR);
				s(t[k].length);
			}
			for (byte[] x : t)
				raw(x);
			return this;
		}
	}

	class Client implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		Rider rider;

		Client(Socket s) throws IOException {
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		}

		synchronized void send(int cmd, Packet p) {
			try {
				out.write(new Packet().i(SERVER_ID).i(cmd).raw(p.b.toByteArray()).b.toByteArray());
				out.flush();
			} catch (IOException e) {
				clients.remove(this);
			}
		}

		int readInt() throws IOException {
			return Integer.reverseBytes(in.readInt());
		}

		int readShort() throws IOException {
			return Short.reverseBytes(in.readShort());
		}

		byte[] read(int n) throws IOException {
			byte[] b = new byte[n];
			in.readFully(b);
			return b;
		}

		public void run() {
			try {
				while (true) {
					if (readInt() != CLIENT_ID)
						break;
					int cmd = readInt();
					commands.add(cmd);
					synchronized (DispatchServer.this) {
						try {
							handle(cmd);
						} catch (RuntimeException e) {
							System.out.println("command " + cmd + ": " + e);
						}
					}
				}
			} catch (IOException e) {
				// the app closed the socket
			}
			clients.remove(this);
		}

		Packet orderRecord(Order o) {
			byte[][] t = {o.stateMemo.getBytes(EUC_KR), o.start.getBytes(EUC_KR), o.dest.getBytes(EUC_KR),
					o.price.getBytes(EUC_KR), o.car.getBytes(EUC_KR), new byte[0]};
			Packet p = new Packet().b(o.state);
			for (byte[] x : t)
				p.b(x.length);
			int inCo = o.share ? rider.inCoId + 1 : rider.inCoId;
			p.b(0).i(o.id).i(o.share ? rider.group + 1 : rider.group).i(inCo).i(o.x).i(o.y).i(inCo).i(0);
			for (byte[] x : t)
				p.raw(x);
			return p;
		}

		/** report rows: the count, then for each row its int lengths and its texts */
		Packet rows(List<String[]> l) {
			Packet p = new Packet().s(0).s(l.size()).i(0);
			for (String[] r : l) {
				byte[][] t = new byte[r.length][];
				for (int k = 0; k < r.length; k++)
					p.i((t[k] = r[k].getBytes(EUC_KR)).length);
				for (byte[] x : t)
					p.raw(x);
			}
			return p;
		}

		Packet orders(List<Order> l) {
			Packet p = new Packet().s(0).s(l.size()).i(0);
			for (Order o : l)
				p.raw(orderRecord(o).b.toByteArray());
			return p;
		}

		Packet notices(List<String[]> l) {
			Packet p = new Packet().s(0).s(l.size()).i(0);
			for (String[] n : l)
				p.i(num(n[0])).str32(n[1]);
			return p;
		}

		Packet noticeDetail(List<String[]> l, int id) {
			for (String[] n : l)
				if (num(n[0]) == id) {
					byte[] title = n[1].getBytes(EUC_KR), body = n[2].getBytes(EUC_KR);
					return new Packet().b(0).b(title.length).s(body.length).i(id).raw(title).raw(body);
				}
			throw new IllegalArgumentException("no notice " + id);
		}

		void handle(int cmd) throws IOException {
			switch (cmd) {
			case 1:
			case 14: {
				String phone = new String(read(32), EUC_KR).replace("\0", "").replace("-", "");
				rider = null;
				for (Rider r : riders)
					if (r.phone.equals(phone))
						rider = r;
				if (rider == null) {
					byte[] title = "로그인 실패".getBytes(EUC_KR), msg = ("등록되지 않은 번호입니다: " + phone).getBytes(EUC_KR);
					send(2005, new Packet().b(0).b(title.length).s(msg.length).i(1).raw(title).raw(msg));
				} else {
					send(4011, new Packet().i(rider.group).s(0).s(version).b(rider.attend ? 1 : 0).b(0).b(1).b(0).b(0).b(0).s(0)
							.i(rider.inCoId).s(rider.startSign).s(rider.destSign).i(0));
				}
				break;
			}
			case 1001: send(1001, orders(list("order"))); break;
			case 1002: send(1002, orders(list("pickup"))); break;
			case 1003: send(1003, orders(list("done"))); break;
			case 1005: {
				// a direct order waiting for the rider is all the refresh carries
				List<Order> l = list("order"), direct = new ArrayList<>();
				for (Order o : l)
					if (o.state == 3)
						direct.add(o);
				send(1005, orders(direct.isEmpty() ? l : direct));
				break;
			}
			case 1004: send(1004, notices(notices)); break;
			case 2013: send(2013, notices(riderNotices)); break;
			case 6: send(6, noticeDetail(notices, readInt())); readInt(); break;
			case 17: send(17, noticeDetail(riderNotices, readInt())); readInt(); break;
			case 2:
			case 10: {
				int id = readInt();
				readInt();
				Order o = null;
				for (Order x : list("order"))
					if (x.id == id)
						o = x;
				if (o == null || o.refuse) {
					if (o != null)
						orders.remove(o);
					send(4003, new Packet().i(id).str32("이미 다른 기사가 배차한 오더입니다."));
				} else {
					o.list = "pickup";
					o.state = 4;
					byte[] type = "배차".getBytes(EUC_KR);
					send(2007, new Packet().b(0).b(0).b(type.length).b(0).b(0).b(0).b(0).b(0).i(id).i(0).i(0).raw(type));
				}
				break;
			}
			case 5: {
				Order o = order(readInt());
				readInt();
				String[] t = {o.customer, "", o.start, o.customer, "", o.dest, "", "", "", "현금", o.car, "", rider.name, o.start, "", ""};
				Packet p = new Packet().b(o.state).b(o.consign ? 1 : 0).s(0).i(o.id).i(0).i(0).i(money(o.price)).i(0).i(0).s(0).s(0);
				send(5, p.texts(t));
				break;
			}
			case 13: {
				Order o = order(readInt());
				readInt();
				send(13, new Packet().s(0).s(0).i(o.x).i(o.y).texts(o.customer, "", "", o.tel, "", o.start));
				break;
			}
			case 9: {
				Order o = order(readInt());
				readInt();
				o.list = "order";
				o.state = 1;
				send(4005, new Packet().i(o.id).i(0));
				break;
			}
			case 3413: {
				Order o = order(readInt());
				readShort();
				read(readShort());
				// the start signature picks the order up, the one at the destination finishes it
				int mode = o.state == 5 ? 1 : 0;
				o.state = 5;
				send(3410, new Packet().i(mode));
				break;
			}
			case 3411: {
				order(readInt()).state = 5;
				send(1002, orders(list("pickup")));
				break;
			}
			case 4: {
				Order o = order(readInt());
				int type = readInt();
				o.list = "done";
				o.state = type;
				send(4, new Packet().i(type).i(o.id));
				break;
			}
			case 4101: {
				Order o = order(readInt());
				readInt();
				String[] d = o.consignData;
				// a new consignment starts now; dates are kept to the second, as a database would
				for (int k = 5; k <= 6; k++)
					d[k] = stamp(d[k]);
				send(4101, new Packet().i(o.id).i(o.consignMode).i(0).i(0).fixed(d[0], 40).fixed(d[1], 40).fixed(d[2], 40).fixed(d[3], 40)
						.fixed(d[4], 20).fixed(d[5], 24).fixed(d[6], 24).fixed(d[7], 256));
				break;
			}
			case 4102: {
				byte[] b = read(500);
				int id = Integer.reverseBytes(java.nio.ByteBuffer.wrap(b).getInt());
				Order o = order(id);
				int[] sizes = {40, 40, 40, 40, 20, 24, 24, 256};
				for (int k = 0, at = 16; k < sizes.length; at += sizes[k++])
					o.consignData[k] = new String(b, at, sizes[k], EUC_KR).replace("\0", "");
				int result = o.consignMode == 2 ? 1 : 2;
				o.consignMode = 2;
				send(4102, new Packet().i(id).i(result));
				break;
			}
			case 3000: send(3000, new Packet()); break;
			case 3006: {
				Packet p = new Packet();
				for (int v : report)
					p.i(v);
				send(3006, p);
				break;
			}
			case 3200: send(3200, new Packet().str32(info)); break;
			case 3104: {
				rider.attend = true;
				byte[] msg = (rider.name + "님 출근 처리되었습니다.").getBytes(EUC_KR);
				send(3104, new Packet().b(1).b(0).s(msg.length).raw(msg));
				break;
			}
			case 3105: {
				rider.attend = false;
				byte[] msg = (rider.name + "님 퇴근 처리되었습니다. 프로그램을 종료합니다.").getBytes(EUC_KR);
				send(3105, new Packet().b(1).b(0).s(msg.length).raw(msg));
				break;
			}
			case 3500: rider.x = readInt(); rider.y = readInt(); break;
			case 4105: break;
			case 3109: break;
			case 4103: {
				int from = readInt(), to = readInt(), type = readInt();
				List<String[]> l = new ArrayList<>();
				for (String[] r : reportRows)
					if (num(r[0]) == type && num(r[1]) >= from && num(r[1]) <= to)
						l.add(Arrays.copyOfRange(r, 2, 9));
				send(4104, rows(l));
				break;
			}
			case 5006: {
				int from = readInt(), to = readInt();
				readInt();
				StringBuilder sb = new StringBuilder();
				int n = 0;
				for (String[] r : bankRows)
					if (num(r[0]) >= from && num(r[0]) <= to) {
						sb.append(String.join("" + (char) 2, r)).append((char) 3);
						n++;
					}
				send(5006, new Packet().s(0).s(n).str32(sb.toString()));
				break;
			}
			case 11011: {
				int from = readInt(), to = readInt();
				List<String[]> l = new ArrayList<>();
				for (String[] r : hotRows)
					if (num(r[0]) >= from && num(r[0]) <= to)
						l.add(r);
				send(11011, rows(l));
				break;
			}
			case 11012: send(11012, new Packet().i(moneyTotal).i(moneyPossible)); break;
			case 11013: send(11013, new Packet().fixed(apiKey, 32)); break;
			case 11010: {
				int amount = readInt();
				if (amount > 0 && amount <= moneyPossible) {
					moneyPossible -= amount;
					moneyTotal -= amount;
					send(11012, new Packet().i(moneyTotal).i(moneyPossible));
					send(2003, new Packet().i(1).str32(String.format("%,d원 출금 신청되었습니다.", amount)));
				} else {
					send(2003, new Packet().i(1).str32("출금 가능 금액을 넘었습니다."));
				}
				break;
			}
			case 5005: {
				readInt();
				send(5005, new Packet().texts(owner));
				break;
			}
			case 3600: {
				int total = 0;
				for (int k = 0; k < 10; k++)
					total += readShort();
				read(total);
				send(3600, new Packet().i(rider != null ? 1 : 0));
				break;
			}
			default:
				throw new IOException("unknown command " + cmd);
			}
		}
	}
}
