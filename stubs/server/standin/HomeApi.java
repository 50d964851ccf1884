// Part of the stand-in server: answers the home screen's banners (service.example/api/slide, table slides)
// and background images (service.example/api/bgimg/getbgurl/, table bgimg). See StandInServer.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {

	static void register() {
		StandInServer.route("service.example", "/api/slide", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.TABLES.get("slides")) + "}");
		});
		// Its own convention: status "0" is success.
		StandInServer.route("service.example", "/api/bgimg/getbgurl/", ex -> {
			Map<String, String> row = StandInServer.find("bgimg", "type", String.valueOf(StandInServer.params(ex).get("type")));
			if (row == null) {
				StandInServer.json(ex, "{\"status\":\"-1\",\"message\":" + StandInServer.str("没有该类型的背景图") + "}");
				return;
			}
			List<String> columns = new ArrayList<>(row.keySet());
			columns.remove("type");
			StandInServer.json(ex, "{\"status\":\"0\"," + StandInServer.obj(row, columns.toArray(new String[0])).substring(1));
		});
	}
}
