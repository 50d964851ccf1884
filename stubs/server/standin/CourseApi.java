// Part of the stand-in server: answers the course screens on service.example: the categories under a parent
// (/api/course/category, table course_categories), a category's courses newest first (/api/course/list, by
// page_size or an inclusive min_id..max_id window, table courses) and their number (/api/course/count).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseApi {

	static void register() {
		StandInServer.route("service.example", "/api/course/category", ex -> {
			String parent = String.valueOf(StandInServer.params(ex).get("parent_id"));
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(rows("course_categories", "parent_id", parent),
					"id", "name", "records", "subcategory") + "}");
		});
		StandInServer.route("service.example", "/api/course/list", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> courses = rows("courses", "cate_id", String.valueOf(p.get("cate_id")));
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(courses, p),
					"id", "title", "page_count", "integral", "hits", "description", "image")
					+ ",\"pages\":{\"record_count\":\"" + courses.size() + "\"}}");
		});
		StandInServer.route("service.example", "/api/course/count", ex -> {
			String cate = String.valueOf(StandInServer.params(ex).get("cate_id"));
			StandInServer.json(ex, "{\"status\":\"1\",\"count\":\"" + rows("courses", "cate_id", cate).size() + "\"}");
		});
	}

	/** Every row of a table whose column equals value. */
	static List<Map<String, String>> rows(String table, String column, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : StandInServer.TABLES.get(table)) {
			if (row.get(column).equals(value)) out.add(row);
		}
		return out;
	}
}
