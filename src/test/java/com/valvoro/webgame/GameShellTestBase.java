/*
 * Base for tests that start GameActivity under Robolectric against a local update server on port
 * 18089, which serves a temporary directory. Each test begins with the app's data directory wiped,
 * the static start flags reset and ver.dat served as "1,base". After the test the server stops and
 * its directory is deleted. Helpers drive the main looper until a condition holds, feed
 * page-finished events to the web view, and trap System.exit.
 */
package com.valvoro.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.valvoro.webgame.stub.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Starts the game as the launcher does, with the update server stand-in serving serverDir. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameShellTestBase {
	/**
	 * The app's data directory in Robolectric's file system; BUILD below is where the tests expect
	 * the start build to be copied.
	 */
	static final File APP_DIR = new File("/data/data/com.caltarix.ru");
	static final File BUILD = new File(APP_DIR, "files/build");
	protected File serverDir;
	protected UpdateServer server;
	protected ActivityController<com.caltarix.ru.GameActivity> controller;

	@Before
	public void startServer() throws Exception {
		deleteTree(APP_DIR);
		// These static flags are set back so that each start begins from the same state.
		GameActivity.finishInitWebView = false;
		GameActivity.isUpdateing = false;
		serverDir = Files.createTempDirectory("update").toFile();
		// Written before the server starts, so the first request finds it.
		serve("ver.dat", "1,base");
		server = new UpdateServer(18089, serverDir);
	}

	@After
	public void stopServer() {
		server.stop();
		deleteTree(serverDir);
	}

	protected void serve(String path, String content) throws Exception {
		File f = new File(serverDir, path);
		// Creates any missing parent directories, so nested paths can be served.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
	}

	/** Launches the game and runs its start until the web view is made and the update check is over. */
	protected GameActivity startGame() throws Exception {
		controller = Robolectric.buildActivity(com.caltarix.ru.GameActivity.class).setup();
		GameActivity activity = controller.get();
		runUntil(() -> activity.appView != null);
		// The two waits run in order: the web view must exist before progress is read, and the
		// update check is over at progress 100 with isUpdateing cleared.
		runUntil(() -> activity.mProgres == 100 && !GameActivity.isUpdateing);
		return activity;
	}

	protected static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs at most 300 rounds of 100 ms looper time, plus a 10 ms real sleep each round for
		// background threads. If the condition never holds it returns without error and the
		// caller's asserts fail instead.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page with this title has loaded. */
	protected static void pageFinished(GameActivity activity, String title) {
		WebView wv = activity.appView;
		shadowOf(wv).pushEntryToHistory(title);
		// Pushes a history entry with the given title, then calls the client's onPageFinished
		// directly, as a real page load would.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///data/data/com.caltarix.ru/files/build/start.html");
	}

	protected static String lastUrl(GameActivity activity) {
		return shadowOf(activity.appView).getLastLoadedUrl();
	}

	/** Runs an action that ends the process, with System.exit refused. */
	protected static void runExiting(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// Permits everything except exit, which becomes a SecurityException that the catch below
		// treats as success.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			org.junit.Assert.fail("the process was not ended");
		} catch (SecurityException e) {
			// System.exit was called
		} finally {
			System.setSecurityManager(old);
		}
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; a missing
		// path is ignored.
		f.delete();
	}
}
