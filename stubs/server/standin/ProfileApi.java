// Part of the stand-in server: answers the profile screens on app-server.example (GET /api/user/info, POST
// /api/user/edit) from the users table; an accepted edit changes the user's row. See StandInServer.
package standin;

import java.util.Map;

public class ProfileApi {

	static final String[] PROFILE = {"user_name", "user_nickname", "user_truename", "user_gender", "user_avatar",
			"user_mobile", "user_email", "integral", "level"};

	static void register() {
		StandInServer.route("app-server.example", "/api/user/info", ex -> {
			Map<String, String> user = StandInServer.find("users", "id", String.valueOf(StandInServer.params(ex).get("uid")));
			if (user == null) {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str("用户不存在") + "}");
			} else {
				StandInServer.json(ex, "{\"status\":\"1\",\"result\":[" + StandInServer.obj(user, PROFILE) + "]}");
			}
		});
		StandInServer.route("app-server.example", "/api/user/edit", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			Map<String, String> user = StandInServer.find("users", "id", String.valueOf(p.get("uid")));
			String nickname = p.getOrDefault("user_nickname", "").trim();
			String error = user == null ? "用户不存在" : nickname.isEmpty() ? "昵称不能为空"
					: !"1".equals(p.get("user_gender")) && !"2".equals(p.get("user_gender")) ? "性别不正确" : null;
			if (error != null) {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str(error) + "}");
				return;
			}
			for (String c : new String[] {"user_mobile", "user_email", "user_truename", "user_gender"}) {
				user.put(c, p.getOrDefault(c, ""));
			}
			user.put("user_nickname", nickname);
			StandInServer.json(ex, "{\"status\":\"1\",\"message\":" + StandInServer.str("修改成功") + ",\"result\":"
					+ StandInServer.obj(user, PROFILE) + "}");
		});
	}
}
