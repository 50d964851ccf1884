// Part of the stand-in server: answers the image URLs it hands out (any path under /upload/ on app.example and
// service.example) with a small solid-colour PNG, its colour taken from the path.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageApi {

	static void register() {
		for (String host : new String[] {"app.example", "service.example"}) {
			// a type the JDK has no content handler for: the app's URL.getContent() then gives the body's stream, as on
			// Android, where image/png would give an AWT image source
			StandInServer.route(host, "/upload/*", ex -> StandInServer.send(ex, 200, "application/octet-stream", png(ex.getRequestURI().getPath())));
		}
	}

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
