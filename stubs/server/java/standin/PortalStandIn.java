/*
 * Stand-in for the campus portal, which can't be had here. An HttpHandler for StandInServer, computed from
 * the requests:
 * - the probe: any request outside /portal/ (the probe sites reach it through the proxy setting) from a client
 *   that is not logged in gets 302 to the portal page with wlanuserip (the client's address) and wlanacip, and
 *   the schoolid/area/domain headers; a logged-in client gets an ordinary page;
 * - /portal/index.jsp: the page with the configuration XML between the comment markers DefaultUtils looks for,
 *   its URLs pointing back at this server's direct 127.0.0.1 address;
 * - /portal/ticket, auth, keep, term: encrypted XML packages in the DyKey stand-in's scheme (stubs/dykey/dykey.c,
 *   here in Java: XTEA-CTR, hex text, keys by Algo-ID), CDC-Checksum checked, answers with Error-Code/Sub-Error;
 *   an auth is checked by codeCheck (the app server's stand-in) when one is set; needing a code, none sent: 11062000.
 * - /portal/query: the sessions of the ticket's account (ticket, address, login time, type 1: Wi-Fi), a term
 *   (any reason, 8: another terminal of the account) ends the session of its ticket.
 * Usage: StandInServer.startAsProxy().route("*", new PortalStandIn()).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalStandIn implements HttpHandler {
	static final String MARK = "config.campus.js.chinatelecom.com";
	static final String DEFAULT_KEY = "1;K1;000102030405060708090a0b0c0d0e0f";
	public static final String SCHOOLID = "3501";
	public static final String ACIP = "10.255.0.1";
	public static final int INTERVAL = 120;

	/** known accounts and their passwords */
	public final Map<String, String> accounts = new HashMap<>(Map.of("student01", "pass01", "teacher02", "pass02"));
	private final Map<String, String> keys = new ConcurrentHashMap<>(Map.of("1", DEFAULT_KEY));
	/** ticket -> account ("" until auth) */
	private final Map<String, String> tickets = new ConcurrentHashMap<>();
	/** sessions: ticket -> {client address, login time} */
	private final Map<String, String[]> online = new ConcurrentHashMap<>();
	private volatile boolean keyUpdate;
	private final SecureRandom random = new SecureRandom();

	/** checks a verification code (account, code) the app server sent: 0 or the Sub-Error; null: none checked */
	public volatile java.util.function.ToIntBiFunction<String, String> codeCheck;

	private int codeError(String user, String verify) {
		int error = codeCheck == null ? 0 : codeCheck.applyAsInt(user, verify);
		return error != 0 && verify == null ? 11062000 : error;
	}

	/** another terminal of the account logs in from address (as a second phone would); gives its ticket */
	public String logIn(String user, String address) {
		String t = hex(bytes(8));
		tickets.put(t, user);
		online.put(t, new String[] {address, now()});
		return t;
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** the next cipher request is answered 13 with new key material (once) */
	public void askKeyUpdate() {
		keyUpdate = true;
	}

	/** the portal drops every session: keep answers 302, the probe redirects again */
	public void dropSessions() {
		tickets.clear();
		online.clear();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String client = clientIp(ex);
		if (!path.startsWith("/portal/")) {
			if (online.values().stream().anyMatch(s -> s[0].equals(client))) {
				send(ex, 200, "<html><body>online</body></html>");
			} else {
				ex.getResponseHeaders().add("Location", base(ex) + "index.jsp?wlanuserip=" + client + "&wlanacip=" + ACIP);
				ex.getResponseHeaders().add("schoolid", SCHOOLID);
				ex.getResponseHeaders().add("area", "zs");
				ex.getResponseHeaders().add("domain", "campus");
				send(ex, 302, "");
			}
			return;
		}
		if (path.equals("/portal/index.jsp")) {
			String b = base(ex);
			send(ex, 200, "<html><head><title>portal</title></head><body>\n<!--//" + MARK
					+ "<config><auth><type>portal</type><default>1</default>"
					+ "<ticket-url>" + b + "ticket</ticket-url><auth-url>" + b + "auth</auth-url>"
					+ "<state-url>" + b + "state</state-url><query-url>" + b + "query</query-url>"
					+ "</auth></config>//" + MARK + "-->\n</body></html>");
			return;
		}
		String op = path.substring("/portal/".length());
		byte[] body = ex.getRequestBody().readAllBytes();
		String key = keys.get(String.valueOf(ex.getRequestHeaders().getFirst("Algo-ID")));
		if (key == null || keyUpdate) {
			keyUpdate = false;
			byte[] k = new byte[16];
			random.nextBytes(k);
			String algo = String.valueOf(keys.size() + 1);
			String material = algo + ";K" + algo + ";" + hex(k);
			keys.put(algo, material);
			answer(ex, "13", null, material);
			return;
		}
		if (!md5(body).equals(ex.getRequestHeaders().getFirst("CDC-Checksum"))) {
			answer(ex, "15", null, "");
			return;
		}
		String xml = crypt(key, new String(body, StandardCharsets.ISO_8859_1), false);
		if (xml == null) {
			answer(ex, "1", null, "");
			return;
		}
		String ticket = tag(xml, "ticket");
		switch (op) {
		case "ticket": {
			String t = hex(bytes(8));
			tickets.put(t, "");
			answer(ex, "0", null, crypt(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><ticket>" + t
					+ "</ticket><expire>3600</expire></response>", true));
			return;
		}
		case "auth": {
			String user = tag(xml, "userid");
			if (ticket == null || !tickets.containsKey(ticket)) {
				answer(ex, "14", null, "");
			} else if (!accounts.containsKey(user)) {
				answer(ex, "104", null, "");
			} else if (!accounts.get(user).equals(tag(xml, "passwd"))) {
				answer(ex, "100", "13012000", "");
			} else if (codeError(user, tag(xml, "verify")) != 0) {
				answer(ex, "100", String.valueOf(codeError(user, tag(xml, "verify"))), "");
			} else {
				tickets.put(ticket, user);
				online.put(ticket, new String[] {client, now()});
				String b = base(ex);
				answer(ex, "0", null, crypt(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><userid>" + user
						+ "</userid><keep-retry>3</keep-retry><keep-url>" + b + "keep</keep-url><term-url>" + b
						+ "term</term-url></response>", true));
			}
			return;
		}
		case "keep":
			if (ticket == null || "".equals(tickets.getOrDefault(ticket, ""))) {
				ex.getResponseHeaders().add("Location", base(ex) + "index.jsp");
				send(ex, 302, "");
			} else {
				answer(ex, "0", null, crypt(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><interval>"
						+ INTERVAL + "</interval></response>", true));
			}
			return;
		case "query": {
			String user = ticket == null ? "" : tickets.getOrDefault(ticket, "");
			if ("".equals(user)) {
				answer(ex, "14", null, "");
				return;
			}
			StringBuilder list = new StringBuilder();
			online.forEach((t, s) -> {
				if (user.equals(tickets.get(t))) {
					list.append("<terminal><ticket>" + t + "</ticket><ipv4>" + s[0] + "</ipv4><login-time>" + s[1]
							+ "</login-time><type>1</type></terminal>");
				}
			});
			answer(ex, "0", null, crypt(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + list
					+ "</response>", true));
			return;
		}
		case "term":
			if (ticket == null || tickets.remove(ticket) == null) {
				answer(ex, "14", null, "");
			} else {
				online.remove(ticket);
				answer(ex, "0", null, crypt(key, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response/>", true));
			}
			return;
		default:
			send(ex, 404, "");
		}
	}

	private void answer(HttpExchange ex, String code, String subError, String body) throws IOException {
		ex.getResponseHeaders().add("Error-Code", code);
		if (subError != null) {
			ex.getResponseHeaders().add("Sub-Error", subError);
		}
		send(ex, 200, body);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	/** the portal's own address as the client reaches it directly */
	private static String base(HttpExchange ex) {
		return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/portal/";
	}

	/** the client's address; a loopback client is this machine, so one of its own addresses */
	static String clientIp(HttpExchange ex) {
		InetAddress a = ex.getRemoteAddress().getAddress();
		if (!a.isLoopbackAddress()) {
			return a.getHostAddress();
		}
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress ia : Collections.list(nif.getInetAddresses())) {
					if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			// no interfaces: the loopback address
		}
		return "127.0.0.1";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String md5(byte[] b) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the DyKey scheme: hex(nonce) + hex(XTEA-CTR(text)); decrypt gives null for bad text */
	String crypt(String material, String text, boolean encrypt) {
		String[] f = material.split(";");
		int[] k = new int[4];
		for (int i = 0; i < 4; i++) {
			k[i] = (int) Long.parseLong(f[2].substring(i * 8, i * 8 + 8), 16);
		}
		byte[] data;
		long nonce;
		if (encrypt) {
			data = text.getBytes(StandardCharsets.UTF_8);
			nonce = random.nextLong();
		} else {
			text = text.trim();
			if (text.length() < 16 || text.length() % 2 != 0 || !text.matches("[0-9a-fA-F]*")) {
				return null;
			}
			nonce = Long.parseUnsignedLong(text.substring(0, 16), 16);
			data = new byte[(text.length() - 16) / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(text.substring(16 + 2 * i, 18 + 2 * i), 16);
			}
		}
		for (int i = 0; i < data.length; i += 8) {
			long ctr = nonce + i / 8;
			int v0 = (int) (ctr >>> 32), v1 = (int) ctr, sum = 0;
			for (int r = 0; r < 32; r++) {
				v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
				sum += 0x9E3779B9;
				v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
			}
			for (int j = 0; j < 8 && i + j < data.length; j++) {
				data[i + j] ^= (byte) ((j < 4 ? v0 : v1) >>> (24 - 8 * (j % 4)));
			}
		}
		if (!encrypt) {
			return new String(data, StandardCharsets.UTF_8);
		}
		return String.format("%016x", nonce) + hex(data);
	}
}
