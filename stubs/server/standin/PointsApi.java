// Part of the stand-in server: the user's points. On dellapp.example the totals per type and the history of one
// type (GET /api/user/integraltotal, /api/user/integral, table integrals; the total is the user's integral column
// in users); the points-mall page GET /api/integral/exchange/?username= on each host the app names, and the
// ranking page GET api.example/api/top/integral?uid=, as HTML built from the users table. See StandInServer.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PointsApi {

	static void register() {
		StandInServer.route("dellapp.example", "/api/user/integraltotal", ex -> {
			Map<String, String> user = StandInServer.find("users", "id", String.valueOf(StandInServer.params(ex).get("uid")));
			if (user == null) {
				StandInServer.json(ex, "{\"status\":0,\"message\":" + StandInServer.str("用户不存在") + "}");
				return;
			}
			StringBuilder types = new StringBuilder();
			for (int type = 1; type <= 4; type++) {
				int sum = 0;
				for (Map<String, String> row : history(user.get("id"), type)) sum += Integer.parseInt(row.get("integral"));
				types.append(type > 1 ? "," : "").append("{\"total\":").append(StandInServer.str(String.valueOf(sum))).append('}');
			}
			StandInServer.json(ex, "{\"status\":1,\"total\":" + StandInServer.str(user.get("integral")) + ",\"result\":[" + types + "]}");
		});
		StandInServer.route("dellapp.example", "/api/user/integral", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> rows = history(String.valueOf(p.get("uid")), Integer.parseInt(p.getOrDefault("integral_type", "0")));
			StandInServer.json(ex, "{\"status\":1,\"result\":" + StandInServer.arr(StandInServer.window(rows, p), "integral", "tdate") + "}");
		});
		for (String host : new String[] {"shop.example", "app.example", "mall.example"}) {
			StandInServer.route(host, "/api/integral/exchange/", ex -> {
				Map<String, String> user = StandInServer.find("users", "passport", String.valueOf(StandInServer.params(ex).get("username")));
				PageApi.html(ex, "积分商城", user == null ? "<p>请先登录</p>"
						: "<p>" + PageApi.esc(user.get("user_nickname")) + " 的可用积分: " + user.get("integral") + "</p>");
			});
		}
		StandInServer.route("api.example", "/api/top/integral", ex -> {
			String uid = String.valueOf(StandInServer.params(ex).get("uid"));
			List<Map<String, String>> users = new ArrayList<>(StandInServer.TABLES.get("users"));
			users.sort(Comparator.comparingInt((Map<String, String> u) -> Integer.parseInt(u.get("integral"))).reversed());
			StringBuilder rows = new StringBuilder("<ol>");
			for (Map<String, String> u : users) {
				String line = PageApi.esc(u.get("user_nickname")) + " " + u.get("integral");
				rows.append("<li>").append(u.get("id").equals(uid) ? "<b>" + line + " (我)</b>" : line).append("</li>");
			}
			PageApi.html(ex, "积分排行榜", rows.append("</ol>").toString());
		});
	}

	/** The user's points rows of one type. */
	static List<Map<String, String>> history(String uid, int type) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : StandInServer.TABLES.get("integrals")) {
			if (row.get("uid").equals(uid) && row.get("integral_type").equals(String.valueOf(type))) rows.add(row);
		}
		return rows;
	}
}
