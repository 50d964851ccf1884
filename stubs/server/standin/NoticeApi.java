// Part of the stand-in server: answers the notification list (service.example/api/notification/list, table
// notifications) and the retail policies (/api/policy/list and /api/policy/count, table policies): the newest
// page_size rows or an inclusive min_id..max_id window, newest first, with the table's total. See StandInServer.
package standin;

import java.util.List;
import java.util.Map;

public class NoticeApi {

	static void register() {
		StandInServer.route("service.example", "/api/notification/list", ex -> {
			List<Map<String, String>> rows = StandInServer.TABLES.get("notifications");
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(rows, StandInServer.params(ex)),
					"id", "title", "description", "page_count", "create_time") + ",\"pages\":{\"record_count\":" + rows.size() + "}}");
		});
		StandInServer.route("service.example", "/api/policy/list", ex -> {
			List<Map<String, String>> rows = StandInServer.TABLES.get("policies");
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(rows, StandInServer.params(ex)),
					"id", "title", "description", "create_time", "page_count") + ",\"pages\":{\"record_count\":\"" + rows.size() + "\"}}");
		});
		StandInServer.route("service.example", "/api/policy/count", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"count\":\"" + StandInServer.TABLES.get("policies").size() + "\"}");
		});
	}
}
