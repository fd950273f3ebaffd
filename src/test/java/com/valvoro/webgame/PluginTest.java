/*
 * Drives Cordova plugins through the web chrome client's onJsPrompt, which is the route the page's
 * bridge takes, and checks both the prompt's answer and what each action starts or loads. A
 * separate test calls the recharge launcher on plain activities, one started with extras and one
 * without.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.fentera.ppr.PlayPlusRecharge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Cordova plugins reached from the page's bridge, and the recharge launcher. */
public class PluginTest extends GameShellTestBase {

	/** The page's bridge call: prompt(args, "gap:[service, action, callbackId]"); returns the answer. */
	private static String bridge(GameActivity activity, String service, String action, String args) {
		WebChromeClient chrome = shadowOf(activity.appView).getWebChromeClient();
		// The callback is empty because only the stored string result is read back.
		JsPromptResult result = new JsPromptResult(r -> { });
		chrome.onJsPrompt(activity.appView, activity.url, args,
				"gap:[\"" + service + "\",\"" + action + "\",\"cb1\"]", result);
		return result.getStringResult();
	}

	@Test
	public void nativeJsCallRunsTheActionAndAnswersThePage() throws Exception {
		GameActivity activity = startGame();
		// Drops activities started while the game set itself up, so the next check sees only the
		// one that brow starts.
		shadowOf(activity).clearNextStartedActivities();
		// brow answers status 1 with an empty message and opens the given address in a browser.
		assertEquals("{\"status\":1,\"message\":\"\"}",
				bridge(activity, "NativeJsCall", "brow", "[\"https://example.org/help\"]"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.org/help", browser.getDataString());

		// payment answers status 8 and starts no activity.
		assertEquals("{\"status\":8,\"message\":\"\"}", bridge(activity, "NativeJsCall", "payment", "[\"gold100\"]"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shortSoundsLoadPlayAndReportTheirStatus() throws Exception {
		GameActivity activity = startGame();
		// Prefix of every status callback; the numbers after the id are compared literally:
		// loading s1 gives 1, 4, playing it gives 1, 1, and playing the never loaded s2 gives 9,
		// 1.
		String media = "javascript:cordova.require('cordova/plugin/Media').onStatus(";
		bridge(activity, "Media", "loadShortAudio", "[\"s1\",\"sound/click.ogg\"]");
		assertEquals(media + "'s1', 1, 4);", lastUrl(activity));
		bridge(activity, "Media", "playShortAudio", "[\"s1\"]");
		assertEquals(media + "'s1', 1, 1);", lastUrl(activity));
		// Reaches the sound pool by reflection through the plugins map, the Media plugin's
		// shortPlayer and its spool field, so those field names must stay as they are.
		SoundPool pool = org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(
						org.robolectric.util.ReflectionHelpers.<java.util.Map<String, Object>>getField(activity, "plugins")
								.get("Media"), "shortPlayer"), "spool");
		// The played path is the sound's relative path resolved under the build directory.
		assertEquals(true, shadowOf(pool).wasPathPlayed("/data/data/com.caltarix.ru/files/build/sound/click.ogg"));
		bridge(activity, "Media", "playShortAudio", "[\"s2\"]");
		assertEquals(media + "'s2', 9, 1);", lastUrl(activity));
	}

	@Test
	public void rechargeForwardsTheLaunchExtrasOrPrompts() {
		// The launch extras are copied onto the recharge intent; here that is only token.
		Intent launch = new Intent().putExtra("token", "t1");
		Activity launched = Robolectric.buildActivity(Activity.class, launch).setup().get();
		PlayPlusRecharge.recharge(launched);
		Intent recharge = shadowOf(launched).getNextStartedActivity();
		assertEquals("com.socogame.ppc.recharge.Recharge", recharge.getComponent().getClassName());
		assertEquals("t1", recharge.getStringExtra("token"));

		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		// With no extras nothing is started and a toast is shown instead; the looper is idled so
		// the toast is posted.
		PlayPlusRecharge.recharge(plain);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(plain).getNextStartedActivity());
		assertEquals("请从游戏家平台中启动应用", ShadowToast.getTextOfLatestToast());
	}
}
