// Part of the stand-in server: answers the background push poller (service.example/api/push/count and
// /api/push/android) from the pushes table. See StandInServer.
package standin;

import java.util.List;
import java.util.Map;

public class PushApi {

	static void register() {
		StandInServer.route("service.example", "/api/push/count", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"count\":" + StandInServer.str(String.valueOf(StandInServer.TABLES.get("pushes").size())) + "}");
		});
		StandInServer.route("service.example", "/api/push/android", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			// max_id=0 means "from the newest".
			if ("0".equals(p.get("max_id"))) p.remove("max_id");
			List<Map<String, String>> pushes = StandInServer.TABLES.get("pushes");
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(pushes, p))
					+ ",\"pages\":{\"record_count\":" + pushes.size() + "}}");
		});
	}
}
