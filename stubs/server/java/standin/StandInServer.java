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

import java.io.IOException;
import java.net.InetSocketAddress;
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

	/** Starts a server and points the JVM's HTTP proxy at it. */
	public static StandInServer startAsProxy() throws IOException {
		StandInServer s = new StandInServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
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
