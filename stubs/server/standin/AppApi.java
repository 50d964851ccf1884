// Part of the stand-in server: the recommended apps (GET service.example/api/app, table apps), and each app's
// android_url, served as a small package file whose bytes are made from the app's row. See StandInServer.
package standin;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AppApi {

	static void register() {
		StandInServer.route("service.example", "/api/app", ex -> {
			StandInServer.json(ex, "{\"status\":\"1\",\"result\":" + StandInServer.arr(StandInServer.window(StandInServer.TABLES.get("apps"), StandInServer.params(ex))) + "}");
		});
		for (Map<String, String> app : StandInServer.TABLES.get("apps")) {
			URI url = URI.create(app.get("android_url"));
			StandInServer.route(url.getHost(), url.getPath(), ex -> StandInServer.send(ex, 200, "application/vnd.android.package-archive", file(app)));
		}
	}

	static byte[] file(Map<String, String> app) {
		return ("stand-in package of app " + app.get("id") + ": " + app.get("name") + "\n").getBytes(StandardCharsets.UTF_8);
	}
}
