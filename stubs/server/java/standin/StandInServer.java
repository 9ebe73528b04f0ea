/*
 * Stand-in for the outside servers (campus portal, the app's server, the ad servers), which can't be had here.
 * One small HTTP server on loopback. The JVM's http.proxyHost/http.proxyPort point at it, so the fixed host
 * names in the code reach it without any line of the code being changed; each request is handed to the handler
 * routed for its host (first match of route order; "*" matches every host).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
	private final HttpServer server;
	private final Map<String, HttpHandler> routes = new LinkedHashMap<>();

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts a server and points the JVM's HTTP proxy at it (through its proxy front). */
	public static StandInServer startAsProxy() throws IOException {
		StandInServer s = new StandInServer();
		s.front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(s::acceptFront, "standin-proxy-front");
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.front.getLocalPort()));
		return s;
	}

	/*
	 * Proxy front: the JDK's client sends a proxied URL without a path as is ("GET http://host HTTP/1.1"), which
	 * the JDK's server can't match to a context (404). The front adds the "/", asks for "Connection: close"
	 * (one request per connection, so only request lines need looking at) and relays the bytes both ways.
	 */
	private ServerSocket front;

	private void acceptFront() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				server.getExecutor().execute(() -> relay(c));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
			InputStream in = c.getInputStream();
			String first = firstLine(in).replaceFirst("^(\\S+ \\w+://[^/\\s?]+)([ ?])", "$1/$2");
			OutputStream out = s.getOutputStream();
			out.write((first + "\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			Thread up = new Thread(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the other side closed
				}
			});
			up.setDaemon(true);
			up.start();
			InputStream back = s.getInputStream();
			String status = firstLine(back);
			c.getOutputStream().write((status + "\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
			back.transferTo(c.getOutputStream());
		} catch (IOException e) {
			// a side closed
		}
	}

	private static String firstLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') line.write(b);
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	public StandInServer route(String host, HttpHandler handler) {
		routes.put(host.toLowerCase(), handler);
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Base URL of this server for its direct (non-proxied) use, ending in '/'. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		if (front != null) {
			try {
				front.close();
			} catch (IOException e) {
				// closed already
			}
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Host of the request: the absolute URI of a proxied request, else the Host header (without port). */
	public static String host(HttpExchange ex) {
		String h = ex.getRequestURI().getHost();
		if (h == null) {
			h = ex.getRequestHeaders().getFirst("Host");
			if (h == null) h = "";
			int c = h.lastIndexOf(':');
			if (c > 0 && h.indexOf(']') < c) h = h.substring(0, c);
		}
		return h.toLowerCase();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String h = host(ex);
		try {
			for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
				if (e.getKey().equals("*") || e.getKey().equals(h)) {
					e.getValue().handle(ex);
					return;
				}
			}
			ex.sendResponseHeaders(404, -1);
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}
}
