package com.fenravo.guesthouse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenravo.guesthouse.server.GuestHouseServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared by the tests: one stand-in server per run, waiting on the main looper, the app's start. */
public final class TestSupport {
	private static GuestHouseServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once and points the app's first URL at it. */
	public static synchronized GuestHouseServer server() {
		if (server == null) {
			try {
				server = GuestHouseServer.start(0);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		System.setProperty("guesthouse.api.url", server.getApiUrl());
		return server;
	}

	/** Runs the main looper, advancing its clock, until cond holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts IntroActivity with the given intent and follows it to the MainActivity it opens. */
	public static MainActivity startApp(Intent introIntent) {
		server();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
		final Intent[] next = new Intent[1];
		waitFor("IntroActivity to start the main screen", () -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		return main.get();
	}

	public static MainActivity startApp() {
		return startApp(new Intent(Intent.ACTION_MAIN));
	}
}
