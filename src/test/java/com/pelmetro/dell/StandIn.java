package com.pelmetro.dell;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Test helper: waits until the stand-in server that `mvn test` starts listens on port 80. */
public final class StandIn {

	private StandIn() {
	}

	public static void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("stand-in server not listening on 127.0.0.1:80", e);
				}
				Thread.sleep(200);
			}
		}
	}
}
