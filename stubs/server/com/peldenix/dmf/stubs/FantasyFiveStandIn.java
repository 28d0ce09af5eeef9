/*
 * Answers the game requests by method name in one synchronized handler. Login and signup add a
 * numbered session that maps to a user name, and the session header on later requests picks that
 * user. Each GET of details, players or ranking is built by reading the roster file again, so
 * points and ranks follow the file as it changes.
 */
package com.peldenix.dmf.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN: a plain stand-in for the Fantasy Five game server (a game's server is not rebuilt),
 * answering f5/v1/BOS/... on ContentServer's HttpServer. Users, sessions and line-ups are kept in
 * memory; the game and the roster are read from the served folder on each request:
 * - f5/game.properties: gameId=1706 and gameState=SCHEDULED (or ENDOFGAME, LIVE, ...);
 * - f5/roster.csv: one player a line,
 *   id,number,firstName,lastName,position,positionCode[,goals,assists,pim,plusMinus,hits,blocked,total]
 * - f5/users.csv (optional, read once at start): username,email,password of users known at start.
 * Lines starting with # are skipped. Endpoints (the session is the X-B3SESSION header):
 * - POST login (username, password), signup (email, username, password, deviceid, teamemail):
 *   {"content":{"sessionId":"sess-1","response":{"status":"OK"}}}
 * - POST forgotpassword (email): {"content":{"response":{"status":"OK"}}}
 *   Failures: {"content":{"response":{"status":"ERROR","exception":"..."}}}
 * - GET details: {"content":{"gameId":..,"gameState":"..","players":[line-up, "index" 1-5],
 *   "ranking":{"todayPoints",..,"seasonRank"},"response":{"status":"OK"}}}
 * - POST details (players = "id0,id1,id2,id3,id4", 0 for an empty slot): {"content":{"response":{"status":"OK"}}}
 * - GET players: {"content":{"gameId":..,"players":[roster],"response":{"status":"OK"}}}
 * - GET ranking/season, ranking/month: {"content":{"response":{"status":"OK"},
 *   "gamePlayers":[{"rank":1,"username":"..","score":..}]}}
 * - An unknown session: {"content":{"response":{"status":"SESSIONEXPIRED"}}}
 * A user's points (today, month and season alike) are the sum of the "total" stats of the line-up.
 */
public class FantasyFiveStandIn {

	public static final String PREFIX = "f5/v1/BOS/";

	private final File folder;
	private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, long[]> lineUps = new HashMap<String, long[]>();
	private int sessionCount = 0;

	public FantasyFiveStandIn(File folder) {
		this.folder = folder;
		for (String[] user : readCsv("f5/users.csv")) {
			if (user.length >= 3)
				users.put(user[0], new String[] { user[1], user[2] });
		}
	}

	public synchronized void handle(HttpExchange exchange, String method) throws IOException {
		boolean post = exchange.getRequestMethod().equals("POST");
		Map<String, String> form = post ? ContentServer.readForm(exchange) : new HashMap<String, String>();
		String reply;
		if (method.equals("login")) {
			String[] user = users.get(form.get("username"));
			reply = user == null || !user[1].equals(form.get("password"))
					? error("Invalid username or password.") : newSession(form.get("username"));
		} else if (method.equals("signup")) {
			reply = signup(form);
		} else if (method.equals("forgotpassword")) {
			reply = findUserByEmail(form.get("email")) != null ? status("OK") : error("Unknown e-mail address.");
		} else if (method.equals("details") || method.equals("players") || method.startsWith("ranking/")) {
			String username = sessions.get(exchange.getRequestHeaders().getFirst("X-B3SESSION"));
			if (username == null) {
				reply = status("SESSIONEXPIRED");
			} else if (method.equals("details") && post) {
				reply = setLineUp(username, form.get("players"));
			} else if (method.equals("details")) {
				reply = details(username);
			} else if (method.equals("players")) {
				reply = "{\"content\":{\"gameId\":" + game().getProperty("gameId", "0") + ",\"players\":"
						+ players(readCsv("f5/roster.csv"), null) + ",\"response\":{\"status\":\"OK\"}}}";
			} else {
				reply = ranking();
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		ContentServer.send(exchange, 200, reply);
	}

	private String signup(Map<String, String> form) {
		String username = form.get("username");
		String email = form.get("email");
		String password = form.get("password");
		if (username == null || username.isEmpty() || email == null || email.isEmpty() || password == null || password.isEmpty())
			return error("User name, e-mail and password are required.");
		if (users.containsKey(username))
			return error("That user name is already taken.");
		if (findUserByEmail(email) != null)
			return error("That e-mail address is already registered.");
		users.put(username, new String[] { email, password });
		return newSession(username);
	}

	private String newSession(String username) {
		String sessionId = "sess-" + (++sessionCount);
		sessions.put(sessionId, username);
		return "{\"content\":{\"sessionId\":" + quote(sessionId) + ",\"response\":{\"status\":\"OK\"}}}";
	}

	private String findUserByEmail(String email) {
		for (Map.Entry<String, String[]> user : users.entrySet()) {
			if (user.getValue()[0].equalsIgnoreCase(email))
				return user.getKey();
		}
		return null;
	}

	private String setLineUp(String username, String players) {
		if (players == null)
			return error("No players sent.");
		long[] lineUp = new long[5];
		String[] ids = players.split(",");
		for (int i = 0; i < ids.length && i < 5; i++) {
			try {
				lineUp[i] = Long.parseLong(ids[i].trim());
			} catch (NumberFormatException e) {
				return error("Bad player id: " + ids[i]);
			}
		}
		lineUps.put(username, lineUp);
		return status("OK");
	}

	private String details(String username) {
		Properties game = game();
		long[] lineUp = lineUps.containsKey(username) ? lineUps.get(username) : new long[5];
		int points = points(username);
		int rank = 1;
		for (String other : users.keySet()) {
			if (points(other) > points)
				rank++;
		}
		return "{\"content\":{\"gameId\":" + game.getProperty("gameId", "0")
				+ ",\"gameState\":" + quote(game.getProperty("gameState", "SCHEDULED"))
				+ ",\"players\":" + players(readCsv("f5/roster.csv"), lineUp)
				+ ",\"ranking\":{\"todayPoints\":" + points + ",\"todayRank\":" + rank
				+ ",\"monthPoints\":" + points + ",\"monthRank\":" + rank
				+ ",\"seasonPoints\":" + points + ",\"seasonRank\":" + rank + "}"
				+ ",\"response\":{\"status\":\"OK\"}}}";
	}

	private String ranking() {
		List<String> order = new ArrayList<String>(users.keySet());
		order.sort(new Comparator<String>() {
			public int compare(String one, String two) {
				return points(two) - points(one);
			}
		});
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < order.size(); i++) {
			list.append(i > 0 ? "," : "").append("{\"rank\":").append(i + 1).append(",\"username\":")
					.append(quote(order.get(i))).append(",\"score\":").append(points(order.get(i))).append("}");
		}
		return "{\"content\":{\"response\":{\"status\":\"OK\"},\"gamePlayers\":[" + list + "]}}";
	}

	/**
	 * The sum of the "total" stats of the user's line-up.
	 */
	private int points(String username) {
		int points = 0;
		long[] lineUp = lineUps.get(username);
		if (lineUp == null)
			return 0;
		for (String[] player : readCsv("f5/roster.csv")) {
			for (long id : lineUp) {
				if (player.length >= 13 && id != 0 && player[0].equals(String.valueOf(id)))
					points += Integer.parseInt(player[12]);
			}
		}
		return points;
	}

	/**
	 * The roster as a JSON array; with a line-up, only its players, each with its slot as "index" (1-5).
	 */
	private String players(List<String[]> roster, long[] lineUp) {
		StringBuilder list = new StringBuilder();
		for (String[] p : roster) {
			if (p.length < 6)
				continue;
			int index = 0;
			for (int i = 0; lineUp != null && i < 5; i++) {
				if (lineUp[i] != 0 && p[0].equals(String.valueOf(lineUp[i])))
					index = i + 1;
			}
			if (lineUp != null && index == 0)
				continue;
			list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(p[0])
					.append(index > 0 ? ",\"index\":" + index : "")
					.append(",\"number\":").append(p[1]).append(",\"firstName\":").append(quote(p[2]))
					.append(",\"lastName\":").append(quote(p[3])).append(",\"position\":").append(quote(p[4]))
					.append(",\"positionCode\":").append(quote(p[5]));
			if (p.length >= 13) {
				list.append(",\"stats\":{\"goals\":").append(p[6]).append(",\"assists\":").append(p[7])
						.append(",\"pim\":").append(p[8]).append(",\"plusMinus\":").append(p[9])
						.append(",\"hits\":").append(p[10]).append(",\"blocked\":").append(p[11])
						.append(",\"total\":").append(p[12]).append("}");
			}
			list.append("}");
		}
		return "[" + list + "]";
	}

	private Properties game() {
		Properties game = new Properties();
		File file = new File(folder, "f5/game.properties");
		if (file.isFile()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				game.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return game;
	}

	private List<String[]> readCsv(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		File file = new File(folder, name);
		if (file.isFile()) {
			try {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty() && !line.startsWith("#"))
						rows.add(line.trim().split("\\s*,\\s*"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rows;
	}

	private static String status(String status) {
		return "{\"content\":{\"response\":{\"status\":" + quote(status) + "}}}";
	}

	private static String error(String exception) {
		return "{\"content\":{\"response\":{\"status\":\"ERROR\",\"exception\":" + quote(exception) + "}}}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
