/*
 * Shares one stub server across tests; stopServer lets a test simulate an outage and must be
 * followed by startServer. await idles Robolectric's main looper between its checks, so callbacks
 * posted by background threads run while those threads finish.
 */
package com.zalralor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.helpers.HttpClient;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The stub server on localhost:18080 with the feeds of src/test/resources/stub, and waiting for
 * the app's background threads.
 */
public final class TestSupport {
	private static HttpServer server;

	public static void startServer() throws Exception {
		// Calling this again is harmless, so every test's setUp may call it.
		if (server == null) {
			server = StubServer.start(new File(TestSupport.class.getResource("/stub").toURI()), 18080);
		}
	}

	public static void stopServer() {
		// Throws if the server is not running.
		server.stop(0);
		server = null;
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs main-looper tasks queued by background threads before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits until no thread whose name holds the fragment runs.
	 */
	public static void awaitThreadsEnd(String nameFragment) throws InterruptedException {
		// Scans every live thread by name, which is how tests wait for named workers such as those
		// of onRegistered.
		await(nameFragment, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().contains(nameFragment)));
	}

	public static String registrations() throws Exception {
		// Reads the stub server's list of push registrations as text.
		return new String(HttpClient.get().getBinary("http://localhost:18080/push/registrations"), "UTF-8");
	}
}
