// Part of the stand-in server: answers the daily upload of usage actions (POST service.example/api/user/log),
// kept in the in-memory table actions (uid, data), and a test-only read of them (GET ...?uid=N). See StandInServer.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogApi {

	static void register() {
		StandInServer.TABLES.putIfAbsent("actions", new ArrayList<>());
		StandInServer.route("service.example", "/api/user/log", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> actions = StandInServer.TABLES.get("actions");
			if (ex.getRequestMethod().equals("GET")) {
				List<Map<String, String>> rows = new ArrayList<>();
				for (Map<String, String> row : actions) {
					if (row.get("uid").equals(p.get("uid"))) rows.add(row);
				}
				StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(rows) + "}");
			} else if (p.containsKey("data")) {
				Map<String, String> row = new LinkedHashMap<>();
				row.put("uid", p.getOrDefault("uid", ""));
				row.put("data", p.get("data"));
				actions.add(row);
				StandInServer.json(ex, "{\"status\":\"1\"}");
			} else {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str("没有数据") + "}");
			}
		});
	}
}
