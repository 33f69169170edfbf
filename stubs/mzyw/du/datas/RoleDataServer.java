/*
 * Stand-in for the role-data server (the real one is not rebuilt here). It takes the form posts
 * that RoleDataSubmit sends to /role, checks each sign against MD5("data=" + data), logs what it
 * got and keeps the posted forms. Start it with the port as the one argument (8081 by default).
 */
package mzyw.du.datas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleDataServer implements HttpHandler {
	public final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
	private final HttpServer server;

	public RoleDataServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/role", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), "UTF-8");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String data = form.get("data");
		boolean signed = data != null && Rsa.getMD5("data=" + data).equals(form.get("sign"));
		System.out.println("role data for game " + form.get("game_id") + ": " + data + (signed ? " (sign ok)" : " (bad sign)"));
		synchronized (posts) {
			posts.add(form);
		}
		byte[] answer = (signed ? "ok" : "bad sign").getBytes("UTF-8");
		exchange.sendResponseHeaders(signed ? 200 : 403, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		RoleDataServer server = new RoleDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("role-data server on http://localhost:" + server.port() + "/role");
	}
}
