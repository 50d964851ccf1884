/*
 * Static helpers shared by the tests. await() blocks until the local server on port 80 takes
 * connections, and get() reads a URL's answer as UTF-8 text. until(), untilRowImagesShown() and
 * settle() let background answers land by sleeping briefly and then idling the main looper, and
 * each fails the test after 20 s.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in server that `mvn test` starts on port 80, and waiting for its answers. */
public final class StandIn {

	private StandIn() {
	}

	public static void await() throws InterruptedException {
		// Up to 60 s in all, each try giving the connect 500 ms.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("stand-in server not listening on 127.0.0.1:80", e);
				}
				// A refused or timed-out connect is retried every 200 ms until the deadline
				// passes.
				Thread.sleep(200);
			}
		}
	}

	/** Runs the main looper until the condition holds (an answer from the server has landed). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before any sleep, so one that already holds returns at once.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// The sleep gives background threads time to answer, and the idle runs what they
			// posted to the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until every shown row's image view (imageId) has its image, in more than moreThan rows. */
	public static void untilRowImagesShown(ViewGroup list, int imageId, int moreThan) throws InterruptedException {
		until(() -> {
			int shown = 0;
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView image = list.getChildAt(i).findViewById(imageId);
				// One row with the image view but no drawable yet is enough to keep waiting; rows
				// without the view are skipped.
				if (image != null && image.getDrawable() == null) return false;
				if (image != null) shown++;
			}
			return shown > moreThan;
		});
	}

	/** Runs the main looper until the count has stayed put for a second (every load in flight has landed). */
	public static void settle(int[] count) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		long still = System.currentTimeMillis();
		int last = count[0];
		// count is an array so a callback can raise count[0]; every change restarts the one-second
		// quiet period.
		while (System.currentTimeMillis() - still < 1000) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (count[0] != last) {
				last = count[0];
				still = System.currentTimeMillis();
			}
		}
	}

	/** What the stand-in server answers to a GET, as text. */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole body before decoding it, so multi-byte characters are never split.
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
