// Part of the stand-in server: answers the news screen's categories (app.example/api/news/category, table
// news_categories) and its lists (app.example/api/news/list?cate_id=..&page_size=N, or a min_id..max_id
// window with min_id exclusive; table news), newest first. pages.max_id is the category's newest id and
// pages.record_count its number of news. See StandInServer.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsApi {

	static void register() {
		StandInServer.route("app.example", "/api/news/category", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"message\":\"\",\"result\":"
					+ StandInServer.arr(StandInServer.TABLES.get("news_categories"), "id", "name") + "}");
		});
		StandInServer.route("app.example", "/api/news/list", ex -> {
			Map<String, String> p = StandInServer.params(ex);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> row : StandInServer.TABLES.get("news")) {
				if (row.get("cate_id").equals(p.get("cate_id"))) rows.add(row);
			}
			List<Map<String, String>> all = StandInServer.window(rows, Map.of());
			String maxId = all.isEmpty() ? "0" : all.get(0).get("id");
			StandInServer.json(ex, "{\"result\":" + StandInServer.arr(StandInServer.window(rows, StandInServer.minIdExclusive(p)),
					"id", "title", "description", "image", "create_time", "page_count")
					+ ",\"pages\":{\"max_id\":\"" + maxId + "\",\"record_count\":\"" + rows.size() + "\"}}");
		});
	}
}
