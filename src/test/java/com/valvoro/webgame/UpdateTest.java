/*
 * Tests the content update. A newer version served from the local server is written over the build
 * directory, the version info gains the new number, and a restart dialog reloads the start page. A
 * download that fails leaves the old build in place, and the digest list limits what a later
 * update fetches. The tests use serve and runUntil from the base class to set the server's files
 * and to wait for the background work.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class UpdateTest extends GameShellTestBase {

	/**
	 * Reads the whole file as UTF-8 so its contents compare as a string.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void newerServerBuildIsSwappedInAndTheRestartOffered() throws Exception {
		serve("ver.dat", "2,base");
		serve("js/game.js", "var level = 2;");
		GameActivity activity = startGame();
		// Waits for both the version suffix and the dialog, since the update finishes off the main
		// thread.
		runUntil(() -> activity.verInfo.endsWith("-2") && ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("var level = 2;", read(new File(BUILD, "js/game.js")));
		assertEquals("2,base", read(new File(BUILD, "ver.dat")));
		// The temp directory is gone once its files have moved into the build.
		assertFalse(new File(APP_DIR, "files/temp").exists());
		assertEquals("20120829-2", activity.verInfo);
		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(com.caltarix.ru.R.string.content_update), shadowOf(restart).getMessage());
		// Cleared so that the assertion below sees the URL set by the dialog's button, not one
		// left over from start-up.
		activity.url = null;
		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///data/data/com.caltarix.ru/files/build/start.html", activity.url);
	}

	@Test
	public void failedDownloadKeepsTheOldBuildAndALaterUpdateInstallsNoneOfIt() throws Exception {
		serve("ver.dat", "2,base");
		serve("start.html", "version 2");
		// The digest list names start.html with its correct digest and js/missing.js, which is
		// never served here, so the download fails.
		serve("files.md5", "start.html " + Utils.md5("version 2".getBytes("UTF-8"))
				+ "\njs/missing.js 0123456789abcdef0123456789abcdef\n");
		GameActivity activity = startGame();
		String page = read(new File(BUILD, "start.html"));

		// After the failure ver.dat still reads 1 and no restart dialog appears.
		assertEquals("1,base", read(new File(BUILD, "ver.dat")));
		assertFalse(new File(BUILD, "js/missing.js").exists());
		assertFalse(activity.verInfo.endsWith("-2"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		serve("ver.dat", "3,base");
		serve("js/game.js", "var level = 3;");
		serve("files.md5", "js/game.js " + Utils.md5("var level = 3;".getBytes("UTF-8")) + "\n");
		// The later update's list names only js/game.js, so start.html keeps the content read
		// before this update.
		activity.mNativeCall.sysupdate();
		// Waits until the local version is 3, the progress is 100 and the updating flag is
		// cleared.
		runUntil(() -> GameActivity.localVer == 3 && activity.mProgres == 100 && !GameActivity.isUpdateing);
		assertEquals("var level = 3;", read(new File(BUILD, "js/game.js")));
		assertEquals(page, read(new File(BUILD, "start.html")));
	}

	@Test
	public void pageStartedUpdateReportsProgressToThePage() throws Exception {
		GameActivity activity = startGame();
		serve("ver.dat", "3,base");
		serve("js/game.js", "var level = 3;");
		activity.mNativeCall.sysupdate();
		runUntil(() -> GameActivity.localVer == 3 && activity.mProgres == 100 && !GameActivity.isUpdateing);
		assertEquals("var level = 3;", read(new File(BUILD, "js/game.js")));
		// Progress reaches the page through onStageUpdate, with 100 as the last value.
		assertEquals("javascript:if(typeof onStageUpdate === 'function'){onStageUpdate(100);}", lastUrl(activity));
	}

	@Test
	public void onlyFilesWhoseDigestDiffersAreListed() throws Exception {
		startGame();
		// start.html's digest is computed from the file on disk, so its list entry matches and is
		// left out.
		String same = Utils.md5(Files.readAllBytes(new File(BUILD, "start.html").toPath()));
		GameActivity.versionInfo.setLength(0);
		// Three entries and blank lines: start.html matches, while ver.dat and js/new.js differ,
		// giving 2 entries, each mapping a server URL to a path under files/temp.
		GameActivity.versionInfo.append("start.html " + same + "\nver.dat 00\njs/new.js 11\n\n");
		Map<URL, File> files = Utils.getMD5FileList();
		assertEquals(2, files.size());
		assertEquals(new File(APP_DIR, "files/temp/js/new.js"), files.get(new URL("http://127.0.0.1:18089/js/new.js")));
		assertTrue(files.containsKey(new URL("http://127.0.0.1:18089/ver.dat")));
	}
}
