// Part of the stand-in server: the campaigns on app.example/api/activity/ (table activities; the list's
// min_id..max_id window has min_id exclusive), each one's
// HTML page, the works users post to them with photos (table works; the uploaded photo files are kept
// and served back), their comments (table work_comments) and likes. See StandInServer.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityApi {

	private static final String HOST = "app.example";

	static void register() {
		StandInServer.route(HOST, "/api/activity/list", ex -> {
			List<Map<String, String>> all = StandInServer.TABLES.get("activities");
			StandInServer.json(ex, "{\"result\":" + StandInServer.arr(StandInServer.window(all, StandInServer.minIdExclusive(StandInServer.params(ex))))
					+ ",\"pages\":" + pages(all) + "}");
		});
		StandInServer.route(HOST, "/api/activity/index", ex -> {
			Map<String, String> act = StandInServer.find("activities", "id", String.valueOf(StandInServer.params(ex).get("activity_id")));
			StandInServer.json(ex, act == null ? refusal("活动不存在") : "{\"status\":1,\"activity\":" + StandInServer.obj(act) + "}");
		});
		StandInServer.route(HOST, "/api/activity/content", ActivityApi::page);
		StandInServer.route(HOST, "/api/activity/postlist", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> works = rows("works", "activity_id", p.get("activity_id"));
			List<Map<String, String>> shown = new ArrayList<>();
			for (Map<String, String> w : StandInServer.window(works, p)) shown.add(work(w));
			StandInServer.json(ex, "{\"result\":" + StandInServer.arr(shown) + ",\"pages\":" + pages(works) + "}");
		});
		StandInServer.route(HOST, "/api/activity/postdetail", ex -> {
			Map<String, String> w = StandInServer.find("works", "id", String.valueOf(StandInServer.params(ex).get("post_id")));
			if (w == null) {
				StandInServer.json(ex, refusal("作品不存在"));
				return;
			}
			StringBuilder photos = new StringBuilder();
			for (String url : photos(w)) photos.append(photos.length() > 0 ? "," : "").append(StandInServer.str(url));
			String fields = StandInServer.obj(work(w), "id", "activity_id", "uid", "user_nickname", "user_avatar", "content",
					"create_time", "favtimes", "commenttimes");
			StandInServer.json(ex, "{\"status\":1,\"result\":" + fields.substring(0, fields.length() - 1) + ",\"photos\":[" + photos + "]}}");
		});
		StandInServer.route(HOST, "/api/activity/commentlist", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> comments = rows("work_comments", "post_id", p.get("post_id"));
			List<Map<String, String>> shown = new ArrayList<>();
			for (Map<String, String> c : StandInServer.window(comments, p)) {
				Map<String, String> row = new LinkedHashMap<>(c);
				author(row);
				shown.add(row);
			}
			StandInServer.json(ex, "{\"result\":" + StandInServer.arr(shown, "id", "user_avatar", "user_nickname", "comment", "create_time")
					+ ",\"pages\":" + pages(comments) + "}");
		});
		StandInServer.route(HOST, "/api/activity/comment", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			String text = p.getOrDefault("comment", "").trim();
			if (StandInServer.find("works", "id", String.valueOf(p.get("post_id"))) == null
					|| StandInServer.find("users", "id", String.valueOf(p.get("uid"))) == null || text.isEmpty()) {
				StandInServer.json(ex, refusal("评论失败"));
				return;
			}
			List<Map<String, String>> comments = StandInServer.TABLES.get("work_comments");
			Map<String, String> c = new LinkedHashMap<>();
			c.put("id", String.valueOf(nextId(comments)));
			c.put("post_id", p.get("post_id"));
			c.put("uid", p.get("uid"));
			c.put("comment", text);
			c.put("create_time", now());
			comments.add(c);
			StandInServer.json(ex, "{\"status\":1,\"id\":" + c.get("id") + "}");
		});
		StandInServer.route(HOST, "/api/activity/postfav", ex -> {
			Map<String, String> w = StandInServer.find("works", "id", String.valueOf(StandInServer.params(ex).get("post_id")));
			if (w == null) {
				StandInServer.json(ex, refusal("作品不存在"));
				return;
			}
			w.put("favtimes", String.valueOf(Integer.parseInt(w.get("favtimes")) + 1));
			StandInServer.json(ex, "{\"status\":1,\"favtimes\":" + w.get("favtimes") + "}");
		});
		StandInServer.route(HOST, "/api/activity/post", ActivityApi::post);
	}

	/** The multipart post of a work: text parts activity_id, uid, content, sign; one file part per photo. */
	private static void post(HttpExchange ex) throws IOException {
		Map<String, String> text = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		multipart(ex, text, files);
		Map<String, String> act = StandInServer.find("activities", "id", String.valueOf(text.get("activity_id")));
		if (act == null || !"1".equals(act.get("is_post"))) {
			StandInServer.json(ex, refusal("该活动不能发帖"));
			return;
		}
		if (StandInServer.find("users", "id", String.valueOf(text.get("uid"))) == null) {
			StandInServer.json(ex, refusal("用户不存在"));
			return;
		}
		if (text.getOrDefault("content", "").trim().isEmpty()) {
			StandInServer.json(ex, refusal("请输入内容"));
			return;
		}
		List<Map<String, String>> works = StandInServer.TABLES.get("works");
		String id = String.valueOf(nextId(works));
		StringBuilder urls = new StringBuilder();
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			String path = "/upload/works/" + id + "/" + f.getKey();
			byte[] bytes = f.getValue();
			String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
			StandInServer.route(HOST, path, get -> StandInServer.send(get, 200, type == null ? "application/octet-stream" : type, bytes));
			urls.append(urls.length() > 0 ? " " : "").append("http://" + HOST + path);
		}
		Map<String, String> w = new LinkedHashMap<>();
		w.put("id", id);
		w.put("activity_id", act.get("id"));
		w.put("uid", text.get("uid"));
		w.put("content", text.get("content"));
		w.put("create_time", now());
		w.put("favtimes", "0");
		w.put("photos", urls.toString());
		works.add(w);
		StandInServer.json(ex, "{\"status\":1,\"post_id\":" + id + "}");
	}

	/** The campaign's page: its picture, title, time, description and how many works it has. */
	private static void page(HttpExchange ex) throws IOException {
		Map<String, String> act = StandInServer.find("activities", "id", String.valueOf(StandInServer.params(ex).get("activity_id")));
		if (act == null) {
			StandInServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>活动不存在</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int works = rows("works", "activity_id", act.get("id")).size();
		PageApi.html(ex, act.get("title"), "<img src=\"" + PageApi.esc(act.get("thumb")) + "\"><p>活动时间: "
				+ PageApi.esc(act.get("start_time")) + " 至 " + PageApi.esc(act.get("end_time")) + "</p><p>"
				+ PageApi.esc(act.get("description")) + "</p>"
				+ ("1".equals(act.get("is_post")) ? "<p>已有 " + works + " 件作品, 欢迎发帖参加</p>" : ""));
	}

	/** A work as the lists show it: with its author's name and avatar and its comment and photo counts. */
	private static Map<String, String> work(Map<String, String> w) {
		Map<String, String> row = new LinkedHashMap<>(w);
		author(row);
		row.put("commenttimes", String.valueOf(rows("work_comments", "post_id", w.get("id")).size()));
		row.put("photos", String.valueOf(photos(w).size()));
		return row;
	}

	private static void author(Map<String, String> row) {
		Map<String, String> user = StandInServer.find("users", "id", row.get("uid"));
		row.put("user_nickname", user == null ? "" : user.get("user_nickname"));
		row.put("user_avatar", user == null ? "" : user.get("user_avatar"));
	}

	private static List<String> photos(Map<String, String> w) {
		return w.get("photos").isEmpty() ? List.of() : Arrays.asList(w.get("photos").split(" "));
	}

	private static List<Map<String, String>> rows(String table, String column, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : StandInServer.TABLES.get(table)) {
			if (row.get(column).equals(value)) out.add(row);
		}
		return out;
	}

	private static String pages(List<Map<String, String>> rows) {
		return "{\"max_id\":\"" + (rows.isEmpty() ? 0 : nextId(rows) - 1) + "\",\"record_count\":\"" + rows.size() + "\"}";
	}

	private static int nextId(List<Map<String, String>> rows) {
		int max = 0;
		for (Map<String, String> row : rows) max = Math.max(max, Integer.parseInt(row.get("id")));
		return max + 1;
	}

	private static String refusal(String message) {
		return "{\"status\":0,\"message\":" + StandInServer.str(message) + "}";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Splits a multipart/form-data body into its text parts (UTF-8) and its file parts (by file name). */
	private static void multipart(HttpExchange ex, Map<String, String> text, Map<String, byte[]> files) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delimiter = ("\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
		// the body starts with the delimiter less its CRLF
		int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
		while (at >= -2) {
			int start = at + delimiter.length;
			if (start + 1 >= body.length || body[start] == '-') break;
			start += 2;
			int end = indexOf(body, delimiter, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (end < 0 || head < 0) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, end);
			Matcher n = name.matcher(headers);
			Matcher f = file.matcher(headers);
			if (f.find()) {
				files.put(f.group(1), content);
			} else if (n.find()) {
				text.put(n.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = end;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) j++;
			if (j == part.length) return i;
		}
		return -1;
	}
}
