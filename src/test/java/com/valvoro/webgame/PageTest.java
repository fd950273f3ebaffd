/*
 * Tests the game activity's page bridge through the web view's client and through the back key.
 * js-call URLs go to the activity's native call object, other web links become a browser intent,
 * and file URLs are left for the web view to load. Finished pages receive scripts chosen by their
 * title, and the back key acts on the history entry's title together with the current view. call
 * and back reach the activity only through the shadowed web view and onKeyDown, so each test
 * drives the same paths that a real page and a real key press would.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The page bridge (IfreeWebViewClient) and the back key. */
public class PageTest extends GameShellTestBase {

	/**
	 * Goes through the client installed on appView, so the result is shouldOverrideUrlLoading's:
	 * true when the shell handled the URL itself, false when the web view is left to load it.
	 */
	private static boolean call(GameActivity activity, String url) {
		WebViewClient client = shadowOf(activity.appView).getWebViewClient();
		return client.shouldOverrideUrlLoading(activity.appView, url);
	}

	private static boolean back(GameActivity activity, String title) {
		// The entry is pushed first so that the history has a title; the answer to back depends on
		// that title, for example "Emross" against "login".
		shadowOf(activity.appView).pushEntryToHistory(title);
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void jsCallsRunNativeCallAndLinksOpenTheBrowser() throws Exception {
		GameActivity activity = startGame();
		assertTrue(call(activity, "js-call:view?f_city.html"));
		assertEquals("f_city.html", activity.mNativeCall.currentView);

		// An unknown action, and an action with no "?" argument, both end in the same toast, and
		// the page's loading panel is hidden as well.
		assertTrue(call(activity, "js-call:nosuch?x"));
		assertEquals("NOT Supported in Current Version", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:pnlLoading.hide()", lastUrl(activity));
		// The toast record is cleared so the next assertion can only see a toast raised by the
		// next call.
		ShadowToast.reset();
		assertTrue(call(activity, "js-call:view"));
		assertEquals("NOT Supported in Current Version", ShadowToast.getTextOfLatestToast());

		assertTrue(call(activity, "https://example.org/news"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/news", browser.getDataString());
		// A file URL under the build directory returns false, so the web view loads local pages
		// itself.
		assertFalse(call(activity, "file:///data/data/com.caltarix.ru/files/build/f_city.html"));
	}

	@Test
	public void pagesGetTheirScriptsWhenFinished() throws Exception {
		GameActivity activity = startGame();
		pageFinished(activity, "login");
		assertTrue(lastUrl(activity).startsWith("javascript:var sysuser = '"));
		// The scripts after the first one arrive on timers: after 200 ms the version info call,
		// after another 300 ms the finished hook, each checked as the last URL at that moment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("javascript:if(typeof displayVerInfo === 'function')displayVerInfo('" + activity.verInfo + "');",
				lastUrl(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("javascript:if(typeof onWebviewFinished === 'function')onWebviewFinished();", lastUrl(activity));

		// A page titled "Emross" gets one different script instead.
		pageFinished(activity, "Emross");
		assertEquals("javascript:var openfeint=0;", lastUrl(activity));
	}

	@Test
	public void backOnTheCityAsksToExitAndOffersTheShortcutOnce() throws Exception {
		GameActivity activity = startGame();
		call(activity, "js-call:view?f_city.html");
		// On the city view, set by the view call above, back is consumed and the page is asked to
		// confirm with the localized exit string.
		assertTrue(back(activity, "main"));
		assertEquals("javascript:showYesNo('" + activity.getString(com.caltarix.ru.R.string.sure_to_exit_game)
				+ "',function(){droid.exit();});", lastUrl(activity));
		// Idling lets the posted shortcut offer appear as an alert dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(com.caltarix.ru.R.string.dialog_message), shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(activity).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		Intent launch = sent.get(sent.size() - 1).getParcelableExtra("android.intent.extra.shortcut.INTENT");
		assertEquals("com.caltarix.ru.GameActivity", launch.getComponent().getClassName());

		// With the dialog record cleared and no current view, back uses the page's own exit
		// constant, and no dialog follows this time.
		ShadowAlertDialog.reset();
		activity.mNativeCall.currentView = null;
		assertTrue(back(activity, "avalon"));
		assertEquals("javascript:showYesNo(LNG.CONFIRM_EXIT,function(){droid.exit();});", lastUrl(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backShowsTheCityInEmrossAndEndsTheGameOnLogin() throws Exception {
		// Before setup the activity has no web view, so getWebView returns null.
		assertNull(Robolectric.buildActivity(com.caltarix.ru.GameActivity.class).get().getWebView());
		GameActivity activity = startGame();
		assertTrue(back(activity, "Emross"));
		assertEquals("javascript:showCity();", lastUrl(activity));
		// A "shop" title is not consumed, so false leaves the key to the default handling.
		assertFalse(back(activity, "shop"));
		// Back on the login page finishes the activity; the call runs inside runExiting from the
		// base class.
		runExiting(() -> back(activity, "login"));
		assertTrue(activity.isFinishing());
	}
}
