/*
 * Robolectric tests for the Privacy consent activity. One test answers yes to both dialogs, checks
 * that both agreement flags are stored, and checks that a second start finishes at once without
 * any dialog. The other declines, then checks that the app goes home, the process is killed and no
 * flag is stored.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	/**
	 * Presses a button of the newest dialog, then advances the main looper two seconds so that
	 * posted work and any follow-up dialog run before the next assertion.
	 */
	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void yesToBothStoresTheFlagsAndALaterStartAsksNothing() {
		Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		// The terms dialog's view is a ScrollView whose first child holds the text, which must
		// contain the expected phrase.
		TextView text = (TextView) ((ScrollView) shadowOf(terms).getView()).getChildAt(0);
		assertTrue(text.getText().toString().contains("개인정보"));
		click(DialogInterface.BUTTON_POSITIVE);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The second dialog must be a new one that is showing, not the terms dialog again.
		assertTrue(notice != terms && notice.isShowing());
		assertFalse(privacy.isFinishing());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(privacy.isFinishing());
		SharedPreferences pref = privacy.getSharedPreferences("VW-DROID-RU", 0);
		assertTrue(pref.getBoolean("prAgree1", false) && pref.getBoolean("prAgree2", false));

		// Clearing the dialog record lets the null check below prove that the second start showed
		// nothing.
		ShadowAlertDialog.reset();
		Privacy again = Robolectric.buildActivity(Privacy.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noEndsTheApp() {
		Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
		click(DialogInterface.BUTTON_NEGATIVE);
		// This positive button belongs to the dialog shown after declining, and confirming it ends
		// the app.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent home = shadowOf(privacy).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(privacy.getSharedPreferences("VW-DROID-RU", 0).getBoolean("prAgree1", false));
	}
}
