// Stand-in for the app's HTTP servers, for local runs and tests: answers the hosts the app names
// (pointed at 127.0.0.1 by stubs/hosts) on port 80, computing every answer from the tables in the
// data folder and the request. State changes live in memory while it runs. JDK only.
// Endpoint groups: each class standin.XxxApi with a static register() adds its routes with route(...).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	/** The data folder given on the command line (tables, and files endpoints may serve). */
	static File data;
	/** Tables by file name without ".tsv"; each row maps column name to value. Live: edit them to change state. */
	static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
	private static final Map<String, HttpHandler> ROUTES = new HashMap<>();

	public static void main(String[] args) throws Exception {
		data = new File(args[0]);
		for (File f : data.listFiles()) {
			if (f.getName().endsWith(".tsv")) {
				TABLES.put(f.getName().replace(".tsv", ""), load(f));
			}
		}
		File pkg = new File(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "standin");
		String[] names = pkg.list();
		Arrays.sort(names);
		for (String n : names) {
			if (n.endsWith("Api.class") && !n.contains("$")) {
				Class.forName("standin." + n.replace(".class", "")).getDeclaredMethod("register").invoke(null);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StandInServer::dispatch);
		server.start();
		// stops with the process that started it (Maven, or the start command)
		ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
		System.out.println("stand-in server: " + ROUTES.size() + " routes, tables " + TABLES.keySet());
	}

	/** Tab-separated, UTF-8: lines starting with # are comments, the first other line names the columns. */
	static List<Map<String, String>> load(File f) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] head = null;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] cells = line.split("\t", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	/** Adds a route: host without port, path exactly as sent (before '?'); "/upload/*" takes every path under /upload/. */
	static void route(String host, String path, HttpHandler handler) {
		ROUTES.put(host + path, handler);
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().toString().split("\\?", 2)[0];
		HttpHandler h = ROUTES.get(host + path);
		if (h == null && path.startsWith("/upload/")) h = ROUTES.get(host + "/upload/*");
		try {
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no route " + host + path).getBytes(StandardCharsets.UTF_8));
			} else {
				h.handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 200 with a JSON body. */
	static void json(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Query string plus, for a url-encoded form POST, the body; decoded as UTF-8 form encoding. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		decodeForm(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
		}
		return p;
	}

	/** a=1&b=%E4%B8%AD+x into p; '+' is a space; a name without '=' gets "". Each char is one byte: the JDK reads
	 *  the request line as ISO-8859-1 (and rejects one holding raw bytes 0x80-0xA0: clients must %-encode). */
	static void decodeForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s, i + 1)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
	}

	/** The first row of a table whose column equals value, or null. */
	static Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : TABLES.get(table)) {
			if (row.get(column).equals(value)) return row;
		}
		return null;
	}

	/** Rows newest first (by numeric id): the newest page_size, or those with min_id <= id <= max_id, or all. */
	static List<Map<String, String>> window(List<Map<String, String>> rows, Map<String, String> params) {
		List<Map<String, String>> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get("id"))).reversed());
		if (params.containsKey("page_size")) {
			return out.subList(0, Math.max(0, Math.min(out.size(), Integer.parseInt(params.get("page_size")))));
		}
		if (params.containsKey("min_id") || params.containsKey("max_id")) {
			int min = Integer.parseInt(params.getOrDefault("min_id", String.valueOf(Integer.MIN_VALUE)));
			int max = Integer.parseInt(params.getOrDefault("max_id", String.valueOf(Integer.MAX_VALUE)));
			out.removeIf(r -> Integer.parseInt(r.get("id")) < min || Integer.parseInt(r.get("id")) > max);
		}
		return out;
	}

	/** For the lists whose app asks for last id - 11 .. last id - 1 and ends on a page of other than 10 rows (news,
	 *  campaigns): min_id is exclusive there, so the window is the 10 ids below the last one shown. */
	static Map<String, String> minIdExclusive(Map<String, String> params) {
		if (params.containsKey("min_id")) params.put("min_id", String.valueOf(Integer.parseInt(params.get("min_id")) + 1));
		return params;
	}

	/** A JSON string literal ("null" for null). */
	static String str(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	/** A JSON object of the row's columns (all of them if none named), every value a JSON string. */
	static String obj(Map<String, String> row, String... columns) {
		StringBuilder b = new StringBuilder("{");
		for (String c : columns.length == 0 ? row.keySet().toArray(new String[0]) : columns) {
			b.append(b.length() > 1 ? "," : "").append(str(c)).append(':').append(str(row.get(c)));
		}
		return b.append('}').toString();
	}

	/** A JSON array of the rows, each as obj(row, columns). */
	static String arr(List<Map<String, String>> rows, String... columns) {
		StringBuilder b = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			b.append(b.length() > 1 ? "," : "").append(obj(row, columns));
		}
		return b.append(']').toString();
	}
}
