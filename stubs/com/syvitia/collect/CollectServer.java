// Stand-in for the maker's collect server (collect.game.example/adlog.php), which cannot be reached
// here: it listens on 127.0.0.1 and answers error_no 0 when g_id, userid and channel are given and
// userid is not "0", else error_no 1. Runs reach it through http.proxyHost and http.proxyPort.
package com.syvitia.collect;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CollectServer {
	private final HttpServer server;
	public volatile Map<String, String> lastQuery = null;

	public CollectServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/adlog.php", exchange -> {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			lastQuery = query;
			boolean ok = query.get("g_id") != null && query.get("channel") != null
					&& query.get("userid") != null && !"0".equals(query.get("userid"));
			byte[] body = ("{\"error_no\":" + (ok ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}
