/*
 * Checks one full launch of GameActivity. The consent screen must be requested, the splash logo
 * shown, the base build with ver.dat and start.html copied into place, the start page URL set and
 * the FlurryAgent session open. Once the page reports it has finished loading, the web view's root
 * must be attached inside frameLayout1, and stopping the activity must end the session. The
 * println lines record what the screen showed.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class GameStartTest extends GameShellTestBase {

	/** The README's start: launches the game and prints what the screen shows. */
	@Test
	public void startShowsSplashThenTheGamePage() throws Exception {
		GameActivity activity = startGame();
		// The first activity started for result must be the consent screen, with the splash
		// request code.
		ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Privacy.class.getName(), consent.intent.getComponent().getClassName());
		assertEquals(GameActivity.SPLASH_ACTIVITY_REQUESTCODE, consent.requestCode);
		assertEquals(View.VISIBLE, activity.findViewById(com.caltarix.ru.R.id.linearlayout_logo).getVisibility());
		assertEquals("1,base", new String(Files.readAllBytes(new File(BUILD, "ver.dat").toPath()), "UTF-8"));
		assertTrue(new File(BUILD, "start.html").exists());
		assertEquals("file:///data/data/com.caltarix.ru/files/build/start.html", activity.url);
		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getSessionKey());

		pageFinished(activity, "login");
		// The root is attached only after the page finishes, so the test waits for it to get a
		// parent.
		runUntil(() -> activity.root.getParent() != null);
		FrameLayout main = (FrameLayout) activity.findViewById(com.caltarix.ru.R.id.frameLayout1);
		assertSame(activity.root, main.getChildAt(0));
		assertSame(activity.appView, activity.root.getChildAt(0));

		System.out.println("activity: " + activity.getClass().getName() + " (layout splash)");
		System.out.println("consent asked: " + consent.intent.getComponent().getShortClassName());
		System.out.println("base build copied: " + String.join(", ", BUILD.list()));
		System.out.println("frameLayout1 shows: " + main.getChildAt(0).getClass().getSimpleName() + " > "
				+ activity.root.getChildAt(0).getClass().getSimpleName());
		System.out.println("web view loaded: " + activity.url);

		// Pausing and stopping must close the FlurryAgent session and leave no session key.
		controller.pause().stop();
		assertEquals(null, FlurryAgent.getSessionKey());
	}
}
