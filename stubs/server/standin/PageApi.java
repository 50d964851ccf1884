// Part of the stand-in server: answers the web pages the login screen opens (dellapp.example/api/reg/ to
// register, /api/reg/getpass to be reminded of a password) as small HTML built from the users table.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageApi {

	static void register() {
		StandInServer.route("dellapp.example", "/api/reg/", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			String passport = p.getOrDefault("passport", "").trim();
			String msg = "";
			if (p.containsKey("passport")) {
				if (passport.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
					msg = "账号和密码不能为空";
				} else if (StandInServer.find("users", "passport", passport) != null) {
					msg = "该账号已被注册";
				} else {
					Map<String, String> user = addUser(passport, p);
					html(ex, "用户注册", "<p>注册成功: " + esc(user.get("user_nickname")) + ", 请返回登录</p>");
					return;
				}
			}
			html(ex, "用户注册", (msg.isEmpty() ? "" : "<p>" + msg + "</p>")
					+ "<form action=\"/api/reg/\" method=\"get\">"
					+ "<p>账号(邮箱) <input name=\"passport\" value=\"" + esc(passport) + "\"></p>"
					+ "<p>密码 <input name=\"password\" type=\"password\"></p>"
					+ "<p>昵称 <input name=\"user_nickname\" value=\"" + esc(p.getOrDefault("user_nickname", "")) + "\"></p>"
					+ "<p>性别 <select name=\"user_gender\"><option value=\"1\">男</option><option value=\"2\">女</option></select></p>"
					+ "<p><input type=\"submit\" value=\"注册\"></p></form>");
		});
		StandInServer.route("dellapp.example", "/api/reg/getpass", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			String passport = p.getOrDefault("passport", "").trim();
			String msg = "";
			if (!passport.isEmpty()) {
				Map<String, String> user = StandInServer.find("users", "passport", passport);
				if (user != null) {
					html(ex, "忘记密码", "<p>密码提示已发送至 " + esc(user.get("user_email")) + "</p>");
					return;
				}
				msg = "账号 " + esc(passport) + " 不存在";
			}
			html(ex, "忘记密码", (msg.isEmpty() ? "" : "<p>" + msg + "</p>")
					+ "<form action=\"/api/reg/getpass\" method=\"get\">"
					+ "<p>账号(邮箱) <input name=\"passport\"></p>"
					+ "<p><input type=\"submit\" value=\"找回密码\"></p></form>");
		});
	}

	/** A new tourists account with the next id, its avatar served like the others. */
	private static Map<String, String> addUser(String passport, Map<String, String> p) {
		List<Map<String, String>> users = StandInServer.TABLES.get("users");
		Map<String, String> user = new LinkedHashMap<>();
		for (String c : users.get(0).keySet()) user.put(c, "");
		int id = 0;
		for (Map<String, String> u : users) id = Math.max(id, Integer.parseInt(u.get("id")));
		String avatar = "http://app.example/upload/avatar/" + (id + 1) + ".png";
		user.put("id", String.valueOf(id + 1));
		user.put("passport", passport);
		user.put("password", p.get("password"));
		user.put("type", "tourists");
		user.put("user_name", passport.replaceFirst("@.*", ""));
		user.put("user_nickname", p.getOrDefault("user_nickname", "").isEmpty() ? user.get("user_name") : p.get("user_nickname"));
		user.put("user_gender", "2".equals(p.get("user_gender")) ? "2" : "1");
		user.put("user_avatar", avatar);
		user.put("user_email", passport.contains("@") ? passport : "");
		user.put("integral", "0");
		user.put("level", "1");
		users.add(user);
		return user;
	}

	static void html(HttpExchange ex, String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
		StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
