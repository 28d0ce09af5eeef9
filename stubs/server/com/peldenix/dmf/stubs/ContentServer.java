package com.peldenix.dmf.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;

/**
 * STAND-IN: a small replacement for the team's content server, which can't be had here.
 * Started by the start command and the tests on 127.0.0.1 over a folder they name.
 *
 * A request path names a file of the folder (the query string is ignored): the file at that path,
 * or else the same path plus ".json", so that "stats/v1/game/BOS.json" and
 * "stats/v1/game/BOS/123.json" can both exist. Feeds therefore sit at
 * content/v1/BOS/&lt;feed&gt;[.json], stats/v1/... and images wherever the feeds' URLs point.
 * - HEAD answers 200 with the header B3Connect-Version: a positive long computed from the bytes
 *   served (CRC32 + 1, after {base} is replaced), so an unchanged file keeps its version.
 * - GET answers the file. In files named *.json or with no extension, the text {base} is replaced
 *   by getBaseUrl() ("http://127.0.0.1:&lt;port&gt;/"), so feeds can name images on this server.
 * - A path with no file answers 404.
 * - POST content/v1/BOS/feedback (form fields subject, email, content) is the feedback endpoint:
 *   the fields are kept (getFeedback()) and it answers
 *   {"content":{"message":"Thank you for your feedback."}}.
 * - f5/v1/BOS/... goes to the Fantasy Five stand-in (FantasyFiveStandIn).
 */
public class ContentServer {

	public static final String VERSION_HEADER = "B3Connect-Version";
	public static final String FEEDBACK_PATH = "content/v1/BOS/feedback";
	public static final String FEEDBACK_REPLY = "{\"content\":{\"message\":\"Thank you for your feedback.\"}}";

	private final File folder;
	private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;
	private ExecutorService executor;
	private FantasyFiveStandIn fantasyFive;
	private String baseUrl;

	public ContentServer(File folder) {
		this.folder = folder;
	}

	/**
	 * Binds 127.0.0.1 on the given port (0 for any free one) and returns the port.
	 */
	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		fantasyFive = new FantasyFiveStandIn(folder);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ContentServer");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/**
	 * The feedback posts received so far, each with the fields subject, email and content.
	 */
	public List<Map<String, String>> getFeedback() {
		return feedback;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.startsWith("/"))
			path = path.substring(1);
		String method = exchange.getRequestMethod();

		if (path.startsWith(FantasyFiveStandIn.PREFIX)) {
			fantasyFive.handle(exchange, path.substring(FantasyFiveStandIn.PREFIX.length()));
			return;
		}
		if (method.equals("POST") && path.equals(FEEDBACK_PATH)) {
			feedback.add(readForm(exchange));
			send(exchange, 200, FEEDBACK_REPLY);
			return;
		}

		File file = new File(folder, path);
		if (!file.isFile())
			file = new File(folder, path + ".json");
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String name = file.getName();
		if (name.endsWith(".json") || name.indexOf('.') < 0) {
			body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
		}
		CRC32 crc = new CRC32();
		crc.update(body);
		exchange.getResponseHeaders().set(VERSION_HEADER, String.valueOf(crc.getValue() + 1));
		String type = URLConnection.guessContentTypeFromName(name);
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
		if (method.equals("HEAD")) {
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Reads an application/x-www-form-urlencoded request body.
	 */
	static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/**
	 * Answers a JSON text.
	 */
	static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
