/*
 * Stand-in for the app's own server (push registration of phones and cameras, latest app version),
 * which can't be had. A small HTTP server on loopback, run on the JVM:
 *   java -cp target/classes com.belnevel.server.AppServer [port [latestVersion]]
 * POST /register (regId, type, uid) records a registration, POST /unregister (regId) removes that
 * id's registrations, GET /version answers the latest app version.
 */
package com.belnevel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppServer {

	private final HttpServer server;
	private final String latestVersion;
	private final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();

	/** Listens on loopback at port (0: any free port) until stop(). */
	public AppServer(int port, String latestVersion) throws IOException {
		this.latestVersion = latestVersion;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/register", exchange -> {
			Map<String, String> form = readForm(exchange);
			synchronized (registrations) {
				registrations.add(form);
			}
			System.out.println("registered " + form);
			answer(exchange, 200, "OK");
		});
		server.createContext("/unregister", exchange -> {
			Map<String, String> form = readForm(exchange);
			synchronized (registrations) {
				for (Iterator<Map<String, String>> it = registrations.iterator(); it.hasNext();)
					if (it.next().get("regId").equals(form.get("regId")))
						it.remove();
			}
			System.out.println("unregistered " + form.get("regId"));
			answer(exchange, 200, "OK");
		});
		server.createContext("/version", exchange -> answer(exchange, 200, this.latestVersion));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The registrations held now, each the form that was posted (regId, type, uid). */
	public List<Map<String, String>> getRegistrations() {
		synchronized (registrations) {
			return new ArrayList<Map<String, String>>(registrations);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The posted form's fields. */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
			body.write(buffer, 0, read);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String version = args.length > 1 ? args[1] : "1.0";
		AppServer server = new AppServer(port, version);
		System.out.println("App server on http://127.0.0.1:" + server.getPort() + " (latest version " + version + ")");
	}
}
