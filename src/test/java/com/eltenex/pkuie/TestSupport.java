package com.eltenex.pkuie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltenex.service.Session;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What every test needs: the backend stand-in on 127.0.0.1 with the app pointed at it, the
 * session the app's start would have set, and a way to wait for replies on the main looper.
 */
public final class TestSupport {

	public interface Condition {
		boolean holds();
	}

	private TestSupport() {
	}

	/** Starts a fresh server on a free port and gives the application its session. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		((ServiceApplication) RuntimeEnvironment.getApplication()).mBaseSession = Session.getInstance();
		return server;
	}

	/** Runs the main looper until the condition holds; false when it still fails after 10 s. */
	public static boolean await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
