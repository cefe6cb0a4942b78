/*
 * Puts every test on the same footing and lets it wait for asynchronous work. startServer must run
 * before any activity is created: it binds the app's base URL to the loopback backend, reloads the
 * seed data and clears the App login fields. printed captures standard output, which is also where
 * the backend logs SMS codes. waitFor polls a condition while running tasks posted to
 * Robolectric's main looper.
 */
package com.brilevex.bb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilevex.bb.utils.UrlConst;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared set-up for the tests: the backend stand-in, a logged-out client, and waiting on async work. */
public class TestUtil {

	public static void startServer() {
		// start only creates the server on its first call and afterwards returns the same base
		// URL. reset then reloads the seed, so state left by an earlier test is dropped.
		UrlConst.host = BackendServer.start();
		BackendServer.reset();
		App.user = null;
		App.user_type = "0";
		App.isLogin = false;
		App.isLoginNut = false;
		App.isEndTalk = false;
		App.isEndTalkDetail = false;
	}

	/** What is printed (the device log) while r runs. */
	public static String printed(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer before it is read.
		System.setOut(new PrintStream(log, true));
		try {
			r.run();
		} finally {
			// Restoring in finally means a throwing r cannot leave System.out redirected for later
			// tests.
			System.setOut(out);
		}
		return log.toString();
	}

	/** Runs the main looper until the condition holds (background threads post back to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Deadline of 15000 ms, after which the test fails rather than hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs the tasks queued on the main looper, such as callbacks that background requests
			// post back. Without this, the condition could not change on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives background threads a short pause to finish their work before the next
				// check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs any tasks still queued once the condition holds, so the views reflect the final
		// state.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
