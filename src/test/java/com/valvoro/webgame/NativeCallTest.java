/*
 * Tests NativeCall's jobs the way the page calls them: contact picking, payment, signing, badge
 * reset, the offers wall and exit. Each test sets parameters on activity.mNativeCall, calls the
 * job, and answers any activity started for result. It then checks the JavaScript URL last loaded
 * into the web view. A ContentProvider registered under the contacts authority supplies one
 * person, so the picker path runs against fixed data.
 */
package com.valvoro.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.socogame.ppc.recharge.Recharge;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** NativeCall's jobs, called as the page calls them. */
public class NativeCallTest extends GameShellTestBase {

	/** The contacts the picker hands back: one person with an email and a phone. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Queries are dispatched by URI prefix. Email and phone queries each get one value
			// row; any other query gets the contact row with id 7 and HAS_PHONE_NUMBER "1", so a
			// phone lookup can follow.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
				return row(new String[] { ContactsContract.CommonDataKinds.Email.DATA1 }, "ann@example.org");
			} else if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				return row(new String[] { ContactsContract.CommonDataKinds.Phone.DATA1 }, "010-1234");
			}
			// The display name contains an apostrophe, so the tests can check that it reaches the
			// page escaped as \'.
			return row(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER }, "7", "Ann O'Neil", "1");
		}

		/**
		 * Builds a one-row cursor; the values must come in the same order as the columns.
		 */
		private static Cursor row(String[] columns, Object... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(values);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the write and type methods below are
			// not used by these tests.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String pick(GameActivity activity, String params) {
		// params selects the target; "email" and "sms" lead to different page functions.
		activity.mNativeCall.setParams(params);
		activity.mNativeCall.address();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(GameActivity.CONTACT_ACTIVITY_REQUESTCODE, picker.requestCode);
		// Answers the picker with a contact URI ending in 7, the id of the row the provider above
		// returns.
		shadowOf(activity).receiveResult(picker.intent, GameActivity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The outcome is read from the last URL the web view loaded.
		return lastUrl(activity);
	}

	@Test
	public void pickedContactReachesThePageAsEmailOrSms() throws Exception {
		// Registered before the game starts, so contact queries made during the test reach this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		GameActivity activity = startGame();
		// In the expected string the apostrophe is backslash-escaped, because the name sits inside
		// a single-quoted JavaScript argument.
		assertEquals("javascript:addemail('Ann O\\'Neil','ann@example.org');", pick(activity, "email"));
		assertEquals("javascript:addsms('Ann O\\'Neil','010-1234');", pick(activity, "sms"));
	}

	private static String pay(GameActivity activity) {
		NativeCall call = activity.mNativeCall;
		call.setParams("gold100");
		call.setUser("u1");
		call.setRefercode("r1");
		call.setChannel("c1");
		call.payment();
		ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
		// The payment request must carry the item in the PARAMS extra and the channel in the
		// CHANNEL extra.
		assertEquals(GameActivity.PAYMENT_ACTIVITY_REQUESTCODE, order.requestCode);
		assertEquals("gold100", order.intent.getStringExtra("PARAMS"));
		assertEquals("c1", order.intent.getStringExtra("CHANNEL"));
		// Creating Recharge with the order intent yields the result code and intent it sets, which
		// are then fed back to the game.
		Recharge app = Robolectric.buildActivity(Recharge.class, order.intent).create().get();
		shadowOf(activity).receiveResult(order.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
		return lastUrl(activity);
	}

	@Test
	public void paymentResultReachesThePage() throws Exception {
		GameActivity activity = startGame();
		// With Recharge not answering paid, the payment fails and the page only gets the failure
		// message.
		assertEquals("javascript:showInfo('" + activity.getString(com.caltarix.ru.R.string.pp_payment_failed) + "');",
				pay(activity));
		Recharge.answerPaid(true);
		try {
			// A paid result resyncs the user info first, then shows the success message.
			assertEquals("javascript:resyncUserInfo();showInfo('"
					+ activity.getString(com.caltarix.ru.R.string.pp_payment_success) + "');", pay(activity));
		} finally {
			// Set back in finally so a failed assert does not leave later tests paying.
			Recharge.answerPaid(false);
		}
	}

	@Test
	public void signBadgeOffersAndExit() throws Exception {
		GameActivity activity = startGame();
		NativeCall call = activity.mNativeCall;
		call.setParams("order=1");
		call.makesign();
		// The expected sign is the MD5 of the params string followed by the device id, here
		// "order=1" plus the id, taken as bytes.
		String sign = Utils.md5(("order=1" + Utils.getDeviceId(activity)).getBytes());
		assertEquals("javascript:if(typeof onMakeSign === 'function')onMakeSign('" + sign + "');", lastUrl(activity));

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted first, so the test can see resetbadge cancel it.
		nm.notify(1, new android.app.Notification());
		call.resetbadge();
		assertEquals(0, shadowOf(nm).size());
		assertEquals("javascript:pnlLoading.hide()", lastUrl(activity));

		// Checked as a rise of one over the current count, so offers already shown do not matter.
		int shown = TapjoyConnect.getTapjoyConnectInstance().getOffersShown();
		call.tapjoy();
		assertEquals(shown + 1, TapjoyConnect.getTapjoyConnectInstance().getOffersShown());

		// exit is called on the object registered as the "droid" JavaScript interface, the same
		// object the page calls.
		NativeCall droid = (NativeCall) shadowOf(activity.appView).getJavascriptInterface("droid");
		// runExiting turns System.exit into an exception, so the activity can still be checked
		// afterwards.
		runExiting(droid::exit);
		assertTrue(activity.isFinishing());
	}
}
