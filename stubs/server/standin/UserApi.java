// Stand-in for the app's user endpoints on app-server.example (login), for local runs and tests.
// Answers from the users table (data/users.tsv); see StandInServer.
package standin;

import java.util.Map;

public class UserApi {

	static void register() {
		StandInServer.route("app-server.example", "/api/user2", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			Map<String, String> user = StandInServer.find("users", "passport", String.valueOf(p.get("passport")));
			if (user != null && user.get("password").equals(p.get("password"))) {
				StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.obj(user, "id", "type") + "}");
			} else {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str("用户名或密码错误") + "}");
			}
		});
	}
}
