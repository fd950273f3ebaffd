package com.valvoro.webgame;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tapjoy.TapjoyConnect;

/**
 * The calls the game's page makes: js-call:NAME?params URLs run the no-argument method NAME with params
 * set, and the Cordova plugin NativeJsCall calls the same methods.
 */
public class NativeCall {

	/** What the activity hosting the game's page offers the native calls. */
	public interface NativeCallImpl {
		public WebView getWebView();
		public Context getContext();
		public void hideLoading();
		public void exitGame();
	}

	GameActivity mActivity;
	public String params;
	/** The page's current view, reported by js-call:view?NAME. */
	public String currentView;
	/**
	 * Set through setUser, setRefercode and setChannel; payment sends them as USER, REFERCODE and
	 * CHANNEL, null if never set.
	 */
	String user, refercode, channel;

	public NativeCall(GameActivity activity) {
		mActivity = activity;
	}

	/** Exposes this object to the page as "droid". */
	public void registerJavascriptObject(WebView wv) {
		// On API 17 and later the page can reach only methods marked @JavascriptInterface, and in
		// this class that is only exit.
		wv.addJavascriptInterface(this, "droid");
	}

	@JavascriptInterface
	public void exit() {
		mActivity.exitGame();
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setRefercode(String refercode) {
		this.refercode = refercode;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void view() {
		currentView = params;
	}

	/** Picks a contact; its emails (or phones when params is "sms") go back to the page. */
	public void address() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		mActivity.startActivityForResult(intent, GameActivity.CONTACT_ACTIVITY_REQUESTCODE);
	}

	public void brow() {
		brow(params);
	}

	public void brow(String url) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Hands the order to the recharge app (as PlayPlusRecharge does); its result reaches GameActivity.onActivityResult. */
	public void payment() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.socogame.ppc", "com.socogame.ppc.recharge.Recharge"));
		// The launching intent's extras go in first, so PARAMS, USER, REFERCODE and CHANNEL put
		// afterwards win over extras of the same name.
		if (mActivity.getIntent().getExtras() != null) {
			intent.putExtras(mActivity.getIntent().getExtras());
		}
		intent.putExtra("PARAMS", params);
		intent.putExtra("USER", user);
		intent.putExtra("REFERCODE", refercode);
		intent.putExtra("CHANNEL", channel);
		mActivity.startActivityForResult(intent, GameActivity.PAYMENT_ACTIVITY_REQUESTCODE);
	}

	/** Clears the notifications that make the launcher's badge. */
	public void resetbadge() {
		((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		mActivity.hideLoading();
	}

	/** Signs params with the device id and hands the sign to the page. */
	public void makesign() {
		// The digest covers params followed by the device id, e.g. params "a1" and id "xyz" hash
		// "a1xyz"; a null params is hashed as the text "null".
		String sign = Utils.md5((params + Utils.getDeviceId(mActivity)).getBytes());
		// The sign is hex digits only, so quoting it keeps the script intact; the typeof check
		// keeps pages without onMakeSign from raising an error.
		mActivity.getWebView().loadUrl("javascript:if(typeof onMakeSign === 'function')onMakeSign('" + sign + "');");
	}

	/** Runs the update check unless one is running. */
	public void sysupdate() {
		if (!mActivity.getUpdateState()) {
			// checkAndUpdate runs on a new thread, never on the caller's.
			new Thread(new Runnable() {
				public void run() {
					mActivity.checkAndUpdate();
				}
			}).start();
		}
	}

	public void tapjoy() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
}
