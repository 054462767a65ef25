/*
 * Base of the app's Robolectric tests. Before each test it starts a StoryServer over dataDir() on
 * a free local port and sets http.proxyHost and http.proxyPort to it, so the app's HTTP requests
 * to any host reach that server. After each test it stops the server and clears both properties.
 * The static helpers drive the main looper: waitFor polls a condition, next turns the next started
 * intent into a live activity, and startApp chains the welcome screen to home.
 */
package com.drabedex.android.story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import storyserver.StoryServer;

/**
 * Base of the app's tests: the story-server stand-in runs on a free port and the app reaches it
 * through Java's proxy properties; the tab host runs its real tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
		RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class })
public abstract class StoryTest {
	protected StoryServer server;

	@Before
	public void startServer() throws Exception {
		// dataDir is called from this @Before method, so a subclass override that uses a
		// TemporaryFolder rule finds the folder ready, because JUnit rules wrap @Before methods.
		server = new StoryServer(dataDir());
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** The server's data; a test may hand it a changed copy. */
	protected File dataDir() throws Exception {
		return new File("stubs/data");
	}

	@After
	public void stopServer() {
		// The proxy properties are JVM-wide, so leaving them set would send the next test's
		// requests to this stopped server's port.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds with a 10 ms sleep bound the wait at about ten seconds plus the time spent
		// idling. The condition is checked right after each idle, so a condition that is already
		// true returns after a single idle.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity to start another screen and starts that one. */
	public static <T extends Activity> T next(final Activity from, Class<T> type) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		// The lambda keeps the intent it finds in the one-element array, because a lambda cannot
		// assign a local variable. getNextStartedActivity removes the intent it returns, so it
		// must be stored the first time it is seen.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/** The screen that the home screen's current tab shows. */
	public static Activity currentTab(HomeActivity home) {
		return home.getLocalActivityManager().getActivity(home.mHost.getCurrentTabTag());
	}

	/** Starts the app at its launcher and returns the home screen it opens. */
	public static HomeActivity startApp() throws InterruptedException {
		return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), HomeActivity.class);
	}
}
