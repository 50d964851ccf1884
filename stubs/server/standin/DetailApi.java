// Part of the stand-in server: answers the detail pages the app's WebView opens on app.example (a course, a
// policy, a notification, a news article or a campaign, one page at a time) as small HTML built from the item's
// row (tables courses, policies, notifications, news, activities) and the page asked for.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class DetailApi {

	static void register() {
		page("/api/course/android", "courses", "id", "掌上课程");
		page("/api/policy/android", "policies", "id", "零售政策");
		page("/api/notification/android", "notifications", "id", "通知");
		page("/api/news/android", "news", "id", "新闻");
		page("/api/activity/android", "activities", "activity_id", "活动");
	}

	private static void page(String path, String table, String idParam, String kind) {
		StandInServer.route("app.example", path, ex -> {
			Map<String, String> p = StandInServer.params(ex);
			Map<String, String> item = StandInServer.find(table, "id", String.valueOf(p.get(idParam)));
			if (item == null) {
				missing(ex, kind, "没有该内容");
				return;
			}
			// campaigns have no page_count column: one page
			int pages = Integer.parseInt(item.getOrDefault("page_count", "1"));
			int page;
			try {
				page = Integer.parseInt(p.getOrDefault("page", "1"));
			} catch (NumberFormatException e) {
				page = 0;
			}
			if (page < 1 || page > pages) {
				missing(ex, kind, "没有第 " + PageApi.esc(String.valueOf(p.get("page"))) + " 页");
				return;
			}
			PageApi.html(ex, item.get("title"), "<p>" + PageApi.esc(item.get("description")) + "</p><p>" + kind + " 第 " + page
					+ " / " + pages + " 页</p>");
		});
	}

	private static void missing(HttpExchange ex, String kind, String msg) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + kind + ": " + msg + "</p></body></html>";
		StandInServer.send(ex, 404, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
