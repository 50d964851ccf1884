// Part of the stand-in server: answers the keyword search (app-server.example/api/search/list) over the titles
// and descriptions of the news, courses and policies tables. time = window in seconds back from now ("0" any);
// type1 = "news", "course" or "0" (all three); type2 / type3 = a news category id, or a course category id that
// is the course's category or its parent ("0" any; type3 is the finer one). Newest first. See StandInServer.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchApi {

	static void register() {
		StandInServer.route("app-server.example", "/api/search/list", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			String type1 = p.get("type1");
			List<Map<String, String>> found = new ArrayList<>();
			if (!"course".equals(type1)) add(found, "news", p, type1);
			if (!"news".equals(type1)) add(found, "course", p, type1);
			if ("0".equals(type1)) add(found, "policy", p, type1);
			found.sort(Comparator.comparing((Map<String, String> r) -> r.get("create_time")).reversed());
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":"
					+ StandInServer.arr(found, "id", "title", "description", "type", "create_time", "page_count") + "}");
		});
	}

	private static void add(List<Map<String, String>> found, String type, Map<String, String> p, String type1) {
		String keyword = p.getOrDefault("keyword", "").toLowerCase();
		long window = Long.parseLong(p.get("time"));
		LocalDateTime since = LocalDateTime.now().minusSeconds(window);
		for (Map<String, String> row : StandInServer.TABLES.get(type.equals("course") ? "courses" : type.equals("news") ? "news" : "policies")) {
			if (!(row.get("title") + "\n" + row.get("description")).toLowerCase().contains(keyword)) continue;
			if (window > 0 && LocalDateTime.parse(row.get("create_time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).isBefore(since)) continue;
			if (!type.equals("policy") && !type1.equals("0") && !inType(type, row.get("cate_id"), p)) continue;
			Map<String, String> hit = new LinkedHashMap<>(row);
			hit.put("type", type);
			found.add(hit);
		}
	}

	/** The finer of type3 and type2 that is not "0" names the row's category (for a course: or its parent). */
	private static boolean inType(String type, String cateId, Map<String, String> p) {
		String want = !"0".equals(p.get("type3")) ? p.get("type3") : p.get("type2");
		Map<String, String> cat = type.equals("course") ? StandInServer.find("course_categories", "id", cateId) : null;
		return "0".equals(want) || want.equals(cateId) || cat != null && want.equals(cat.get("parent_id"));
	}
}
