// Part of the stand-in server: answers the quizzes from the tables test_categories, tests, test_questions and
// test_options: categories (app-server.example/api/test/category), a category's count and tests
// (service.example/api/test/count, /api/test/list), one test with its questions (service.example/api/test/content)
// and the upload of a result (app-server.example/api/test/result), kept in the in-memory table test_results
// (a user's first result for a test counts: it adds total_score + integral to the user's points), with a
// test-only read of a user's results and points (GET .../api/test/result?uid=N, no id). See StandInServer.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestApi {

	static void register() {
		StandInServer.TABLES.putIfAbsent("test_results", new ArrayList<>());
		StandInServer.route("app-server.example", "/api/test/category", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.TABLES.get("test_categories"), "id", "name") + "}");
		});
		StandInServer.route("service.example", "/api/test/count", ex -> {
			String count = String.valueOf(rows("tests", "cate_id", StandInServer.params(ex).get("cate_id")).size());
			StandInServer.json(ex, "{\"status\":\"1\",\"count\":" + StandInServer.str(count) + "}");
		});
		StandInServer.route("service.example", "/api/test/list", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> tests = rows("tests", "cate_id", p.get("cate_id"));
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(tests, p),
					"id", "subject", "image", "description", "month", "create_time", "keyword")
					+ ",\"pages\":{\"record_count\":" + StandInServer.str(String.valueOf(tests.size())) + "}}");
		});
		StandInServer.route("service.example", "/api/test/content", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			Map<String, String> test = StandInServer.find("tests", "id", String.valueOf(p.get("id")));
			if (test == null) {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str("没有该测试") + "}");
				return;
			}
			StringBuilder items = new StringBuilder("[");
			for (Map<String, String> q : rows("test_questions", "paper", test.get("paper"))) {
				String options = StandInServer.arr(rows("test_options", "question_id", q.get("id")), "id", "is_right", "option");
				String item = StandInServer.obj(q, "id", "subject", "image", "integral");
				items.append(items.length() > 1 ? "," : "").append(item, 0, item.length() - 1).append(",\"options\":").append(options).append('}');
			}
			test = new LinkedHashMap<>(test);
			test.put("cate_name", StandInServer.find("test_categories", "id", test.get("cate_id")).get("name"));
			StandInServer.json(ex, "{\"status\":\"1\",\"isCompleted\":" + (result(p.get("uid"), test.get("id")) != null ? 1 : 0)
					+ ",\"test\":" + StandInServer.obj(test, "id", "cate_name", "subject", "image", "description", "month")
					+ ",\"items\":" + items.append(']') + "}");
		});
		StandInServer.route("app-server.example", "/api/test/result", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			Map<String, String> user = StandInServer.find("users", "id", String.valueOf(p.get("uid")));
			if (user != null && !p.containsKey("id")) {
				StandInServer.json(ex, "{\"status\":\"1\",\"integral\":" + StandInServer.str(user.get("integral"))
						+ ",\"result\":" + StandInServer.arr(rows("test_results", "uid", user.get("id"))) + "}");
			} else if (user == null || StandInServer.find("tests", "id", String.valueOf(p.get("id"))) == null || !p.containsKey("data")) {
				StandInServer.json(ex, "{\"status\":\"0\",\"message\":" + StandInServer.str("没有该用户或测试") + "}");
			} else {
				// a test counts once per user: a later attempt is kept but adds no points
				boolean counts = result(user.get("id"), p.get("id")) == null;
				p.remove("sign");
				p.put("counted", counts ? "1" : "0");
				StandInServer.TABLES.get("test_results").add(p);
				if (counts) {
					int points = Integer.parseInt(user.get("integral")) + Integer.parseInt(p.get("total_score")) + Integer.parseInt(p.get("integral"));
					user.put("integral", String.valueOf(points));
				}
				StandInServer.json(ex, "{\"status\":\"1\"}");
			}
		});
	}

	private static List<Map<String, String>> rows(String table, String column, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : StandInServer.TABLES.get(table)) {
			if (row.get(column).equals(value)) out.add(row);
		}
		return out;
	}

	private static Map<String, String> result(String uid, String testId) {
		for (Map<String, String> row : rows("test_results", "uid", uid)) {
			if (row.get("id").equals(testId)) return row;
		}
		return null;
	}
}
