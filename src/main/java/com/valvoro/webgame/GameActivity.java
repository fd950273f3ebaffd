/*
 * Runs an HTML game inside a Cordova WebView and connects the page to native features. onCreate
 * shows a splash layout, opens the consent screen, builds the native bridge, the update checker
 * and the ViewController, and then starts the controller with a delayed message. initWebView
 * configures the WebView and scales a 480x320 design (320x480 in portrait) to fit the screen. It
 * then injects startup JavaScript and loads start.html through loadWebView. Back presses, contact
 * and payment results, and update progress all reach the page as javascript: URLs. The static
 * flags isUpdateing and finishInitWebView are shared with the update callbacks and with
 * IfreeWebViewClient.
 */
package com.valvoro.webgame;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyVideoNotifier;
import com.caltarix.ru.R;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.DroidGap;

/**
 * Implements the NativeCall, Update and video-ad callback interfaces, so those components call
 * back into this one activity.
 */
public class GameActivity extends DroidGap implements NativeCall.NativeCallImpl, Update.UpdateCallback, TapjoyVideoNotifier {
	public final static boolean DEBUG = false;
	public static final String LOG_TAG = "GameActivity";
	/**
	 * onActivityResult matches the request codes below. Codes 1 to 3 are the result codes the
	 * payment screen returns, so the value 3 means different things as a request code and as a
	 * result code.
	 */
	public static final int PAYMENT_ACTIVITY_REQUESTCODE = 4;
	public static final int PAYMENT_SECCESS_RESULTCODE = 2;
	public static final int PAYMENT_FAILED_RESULTCODE = 1;
	public static final int PAYMENT_MESSAGE_RESULTCODE = 3;
	public static final int CONTACT_ACTIVITY_REQUESTCODE = 3;
	public static final int SPLASH_ACTIVITY_REQUESTCODE = 5;
	protected Context mContext;
	protected ViewController handlerFlash;
	protected Handler handler;
	public static final int krPayMentrequest = 1012;
	protected NativeCall mNativeCall;
	
	/**
	 * Has the form prefix-number. updateInfoVer keeps the part before the first '-' and replaces
	 * the number.
	 */
	public String verInfo = "20120829-0";
	String oldVersion = "0";
	/**
	 * Computed once in initWebView and applied again by scaleWebview on resume and on focus
	 * changes.
	 */
	float mWebviewScale = 1.0f;
	
	
	static int localVer = 0;
	static int serverVer = 0;
	static String serverURL = "";
	static StringBuffer versionInfo = new StringBuffer();
	protected Update mUpdate;
	/**
	 * The handler must exist before initGameActivity, because that method posts to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		this.handler = new Handler();
		initGameActivity();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    FlurryAgent.setLogEnabled(false);
	    // Starts the analytics session; onStop ends it, so sessions follow the visible lifetime.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// getWebView returns null until the root layout has a child, so a resume before the game
		// view is attached skips scaling.
		final WebView wv = getWebView();
		if (wv != null) {
			scaleWebview(wv);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initNativeCall() {
		mNativeCall = new NativeCall(this);
	}

	public NativeCall getNativeCall() {
		return mNativeCall;
	}

	/**
	 * Holds the latest progress value; the UI runnable posted by onUpdate reads it.
	 */
	int mProgres = 0;

	/**
	 * IfreeWebViewClient sets this on the first page finish, so STATE_START_GAME is queued once
	 * per process.
	 */
	public static boolean finishInitWebView = false;

	/**
	 * Order matters here: the consent screen opens first, and IfreeWebViewClient closes it when
	 * the login page finishes. NativeCall must exist before initWebView registers it with the
	 * page.
	 */
	public void initGameActivity() {

		mContext = this;
		// consent first; the login page finishes it if it is still open
		startActivityForResult(new Intent(this, Privacy.class), SPLASH_ACTIVITY_REQUESTCODE);

		// init NativeCall
		initNativeCall();

		// init SharedPreferences
		Utils.initSharedPreferences(mContext);
		mUpdate = new Update(this,this);
		handlerFlash = new ViewController(this);
		// After 100 ms the ViewController receives STATE_LOGO_ISP, which drives the splash
		// sequence from that point on.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = ViewController.STATE_LOGO_ISP;
				handlerFlash.sendMessage(message);
			}
		}, 100);


		TapjoyLog.enableLogging(DEBUG);
		//Initialize Tapjoy Connect with the Tapjoy app ID and secret key. 
		//Tapjoy Connect call is required to process Tapjoy Video ad unit views.
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		//Set the Tapjoy Video ad callback listener to receive callback messages on video ad status.
		TapjoyConnect.getTapjoyConnectInstance().initVideoAd(this);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up is reported as unhandled; back handling happens only on key-down.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return ingameReturnKey();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when the back press is consumed. With no WebView yet it stays true, so back
	 * does nothing during the splash. A "login" title exits and returns false. On f_city.html, or
	 * on an "avalon"/"main" page with no current view, it asks the page to confirm exit. An
	 * "Emross" title returns to the city view. Any other page returns false.
	 */
	public boolean ingameReturnKey(){
		boolean hasreturn = true;
		WebView v = getWebView();
		if (v != null) {
			String pagetitle = v.getTitle();
			if (pagetitle != null && pagetitle.equalsIgnoreCase("login")) {
				exitGame();
				hasreturn = false;
			} else if (mNativeCall.currentView != null
					&& mNativeCall.currentView.equals("f_city.html")) {
				// The page shows the yes/no dialog, and its yes callback calls droid.exit through
				// the JavaScript bridge.
				v.loadUrl("javascript:showYesNo('"
						+ getString(R.string.sure_to_exit_game)
						+ "',function(){droid.exit();});");
				// Offers the home-screen shortcut at the same time; dialog() shows that offer only
				// once per install.
				dialog();
			} else if (TextUtils.isEmpty(mNativeCall.currentView)
					&& pagetitle != null
					&& (pagetitle.equalsIgnoreCase("avalon") || pagetitle
							.equalsIgnoreCase("main"))) {
				v.loadUrl("javascript:showYesNo(LNG.CONFIRM_EXIT,function(){droid.exit();});");
				dialog();
			} else if (pagetitle != null
					&& pagetitle.equalsIgnoreCase("Emross")) {
				v.loadUrl("javascript:showCity();");
			} else {
				hasreturn = false;
			}
		}
		return hasreturn;
	}
	
	public void initWebView() {
		final WebView wv = new WebView(mContext);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setLightTouchEnabled(false);
		ws.setDatabaseEnabled(true);
		// The HTML database lives in an app-private directory, so it stays with the app's data.
		String databasePath = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		ws.setDatabasePath(databasePath);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Duplicates the activity's back handling, because a focused WebView receives key events
		// first.
		wv.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return ingameReturnKey();
					}
				}
				return false;
			}
		});
		// Consuming long clicks suppresses the WebView's default long-press handling.
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mNativeCall.registerJavascriptObject(wv);
		wv.requestFocusFromTouch();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Only a requested portrait orientation swaps the design size to 320x480; any other value
		// keeps 480x320.
		int orient = getRequestedOrientation();
		float width, height;
		width = 480;
		height = 320;
		if (orient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
			width = 320;
			height = 480;
		}
		// The smaller ratio makes the whole design fit. For example, an 800x480 landscape screen
		// gives min(800/480, 480/320) = 1.5, so the initial scale is 150.
		mWebviewScale = Math.min(metric.widthPixels / width, metric.heightPixels / height);
		final int web_scale;
		// On one specific Build.PRODUCT in landscape, the percentage uses 96 instead of 100, so a
		// scale of 1.5 becomes 144.
		if(Build.PRODUCT.equals("blaze") && orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			web_scale = ((int) (mWebviewScale * 96f));
		}else{
			web_scale = ((int) (mWebviewScale * 100f));
		}
		wv.setInitialScale(web_scale);
		wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					scaleWebview(wv);
			}
		});
		String uid = Utils.getDeviceId(this);
		// Sets the language and device id globals, and shows the version only if the page defines
		// displayVerInfo.
		String initSript = "javascript:window._l='"+Constance.LANGUAGE +"'; var syscode = '" + uid + "';if(typeof displayVerInfo === 'function')displayVerInfo('" + verInfo + "');";
		wv.loadUrl(initSript);
		updateInfoVer();
        loadWebView(wv);
		// Adds a vertical margin only in portrait mode.
		updateWebViewLayout(wv, metric, mWebviewScale, width, height, orient);

	}
	
	/**
	 * Forces the zoom through reflection on a private WebView field. If WebView has no
	 * mDefaultScale, getDeclaredField throws, and the same field is looked up on the object held
	 * in mZoomManager. If both attempts fail, only stack traces are printed and the scale stays as
	 * it was.
	 */
	private void scaleWebview(final WebView wv) {
		try {
			Class<WebView> cls = WebView.class;
			java.lang.reflect.Field defaultScale = cls.getDeclaredField("mDefaultScale");
			defaultScale.setAccessible(true);
			if(Build.PRODUCT.equals("blaze")){
				// The 0.96 factor matches the 96 percent used for the initial scale on the same
				// product.
				defaultScale.setFloat(wv, mWebviewScale * 0.96f);
			}else
				defaultScale.setFloat(wv, mWebviewScale);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Class<WebView> cls = WebView.class;
				java.lang.reflect.Field zoomManager = cls.getDeclaredField("mZoomManager");
				zoomManager.setAccessible(true);
				
			Class<?> zoomCls = zoomManager.getType();
				java.lang.reflect.Field defaultScale = zoomCls.getDeclaredField("mDefaultScale");
				defaultScale.setAccessible(true);
				if(Build.PRODUCT.equals("blaze")){
					defaultScale.setFloat(zoomManager.get(wv), mWebviewScale * 0.96f);
				}else
					defaultScale.setFloat(zoomManager.get(wv), mWebviewScale);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * Hands the WebView to DroidGap together with this game's client, then opens start.html from
	 * the app's files directory.
	 */
	public void loadWebView(WebView wv){
		super.init(wv, new IfreeWebViewClient(this), new CordovaChromeClient(mContext));
		loadUrl("file:///data/data/com.caltarix.ru/files/build/start.html");
	}
	
	/**
	 * Replaces the splash content with DroidGap's root view. It does nothing when the current
	 * layout has no frameLayout1.
	 */
	public void startGame(){
        FrameLayout main = (FrameLayout)findViewById(R.id.frameLayout1);
        if (main != null) {
            main.removeAllViews();
            main.addView(root);
        }
	}
	
	
	public void updateWebViewLayout(final WebView wv, DisplayMetrics metric, float scale, float width, float height, int orient){
			if (orient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				// Centers the design vertically. For example, 480x854 portrait gives scale 1.5,
				// and (854 - 1.5*480)/2 = 67 px of margin.
				int h = (int) ((metric.heightPixels - scale * height) / 2f);
				if (h > 0) {
					setRootViewMargin(h);
				}
			}
	}

	public boolean getUpdateState() {
		return isUpdateing;
	}

	public ViewController getControllor() {
		return handlerFlash;
	}

	/** Escapes a value for use inside a single-quoted JavaScript string. */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the backslashes added by later replacements are not
		// doubled. A null input returns null, which String.format renders as "null".
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * For the contact picker, each selected contact is sent to the page. When mNativeCall.params
	 * is anything but "sms", the contact's emails go to addemail. For "sms", the phone numbers go
	 * to addsms, but only when HAS_PHONE_NUMBER is "1". Any exception is shown as a toast. Payment
	 * results are shown through showInfo.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		if (requestCode == CONTACT_ACTIVITY_REQUESTCODE) {
			switch (resultCode) {
			case RESULT_OK:
				try {

					Uri contactData = data.getData();
					Cursor cursor = getContentResolver().query(contactData, null, null, null,
							null);

					String name, phoneNumber;
					while (cursor.moveToNext()) {
						String id = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						name = cursor
								.getString(cursor
										.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

						Cursor emailCursor = getContentResolver().query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID
										+ " = " + id, null, null);
						// The email cursor is opened for every contact, even in the sms branch, so
						// it is closed after both branches.
						if (!"sms".equals(mNativeCall.params)) {
							while (emailCursor.moveToNext()) {
								phoneNumber = emailCursor
										.getString(emailCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
								WebView w = getWebView();
								w.loadUrl(String.format(
										"javascript:addemail('%1$s','%2$s');",
										escapeJs(name), escapeJs(phoneNumber)));
							}
						} else {
							// 判断此联系人是否有电话号码
							String hasPhoneNumber = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							boolean hasPhone;
							if (hasPhoneNumber.equalsIgnoreCase("1"))
								hasPhone = true;
							else
								hasPhone = false;
							if (hasPhone) {
								Cursor phones = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + id, null, null);
								while (phones.moveToNext()) {
									phoneNumber = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
									WebView w = getWebView();
									w.loadUrl(String.format(
											"javascript:addsms('%1$s','%2$s');",
											escapeJs(name), escapeJs(phoneNumber)));
								}
								phones.close();
							}
						}
						emailCursor.close();
					}

					cursor.close();

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_CANCELED:

				break;
			default:
				break;
			}
		} else if(requestCode == PAYMENT_ACTIVITY_REQUESTCODE){
			// Uses appView directly rather than getWebView, so it does not check whether the root
			// view has children.
			final WebView wv = appView;
			switch (resultCode) {
			case PAYMENT_FAILED_RESULTCODE:
				wv.loadUrl("javascript:showInfo('"
						+ getString(R.string.pp_payment_failed) + "');");
				break;
			case PAYMENT_SECCESS_RESULTCODE:
				wv.loadUrl("javascript:resyncUserInfo();showInfo('"
						+ getString(R.string.pp_payment_success) + "');");
				break;
			case PAYMENT_MESSAGE_RESULTCODE:
				// The payment screen supplies the message text, so it is escaped before it goes
				// into the quoted JavaScript string.
				String params = data.getStringExtra("PARAMS");
				wv.loadUrl("javascript:resyncUserInfo();showInfo('" + escapeJs(params)
						+ "');");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public WebView getWebView() {
		// Returns null until DroidGap's root view exists and has a child, which tells callers that
		// the game view is not attached yet.
		if (root == null || root.getChildCount() == 0){
			return null;
		}else
			return appView;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void hideLoading() {
		getWebView().loadUrl("javascript:pnlLoading.hide()");
	}

	/**
	 * Finishes the activity and terminates the process.
	 */
	@Override
	public void exitGame() {
		// finish alone would leave the process running; System.exit(0) ends it after finalization
		// has run.
		finish();
		System.runFinalization();
		System.exit(0);
	}

	void checkAndUpdate(){
		// When Update reports new content, a restart is offered on every page except login. The
		// version text is refreshed either way.
		if (mUpdate.update()) {
			WebView wv = getWebView();
			if (wv != null) {
				String pagetitle = wv.getTitle();
				if (pagetitle != null && !pagetitle.equalsIgnoreCase("login"))
					dialogRestart();
			}
		}
		updateInfoVer();
	}

	protected void dialogRestart() {
		// runOnUiThread lets callers use this from any thread, because dialogs must be built on
		// the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getResources().getString(R.string.content_update));
				builder.setPositiveButton(
						getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Reloading start.html is what makes the updated content take
								// effect.
								loadUrl("file:///data/data/com.caltarix.ru/files/build/start.html");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});

	}

	void updateInfoVer(){
		// Example: with localVer 0, "20120829-0" keeps oldVersion as the suffix; with localVer 15,
		// it becomes "20120829-15".
		String newVersion = localVer + "";
		String[] vInfo = verInfo.split("-");
		if (newVersion != null && vInfo != null) {
			if (newVersion.equals("0")) {
				verInfo = vInfo[0] + "-" + oldVersion;
			}else{
				verInfo = vInfo[0] + "-" + newVersion;
			}
		} else {
			verInfo = "20120829-0";
		}
	}
	
	protected void dialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The flag is saved before the dialog appears, so cancelling it also suppresses
				// any future offers.
				boolean has_shortcut = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("has_shortcut", false);
				if (!has_shortcut) {
					SharedPreferences.Editor editordata = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
					editordata.putBoolean("has_shortcut", true);
					editordata.commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(getResources().getString(R.string.dialog_message));
					builder.setTitle(getResources().getString(R.string.dialog_tips));
					builder.setPositiveButton(getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								createShortcut();	
								dialog.dismiss();
							}
					});
					builder.setNegativeButton(getResources().getString(android.R.string.cancel),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
							});
					builder.create().show();
				}
			}
		});
	}

	protected void createShortcut() {
		// The launcher broadcast carries a shortcut name, a launch intent for this activity and an
		// icon. With duplicate set to false, the launcher is asked not to add a second shortcut.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		// set up the intent to be launched;
		ComponentName comp = new ComponentName(mContext.getPackageName(),
				getClass().getName());
		shortcut.putExtra("android.intent.extra.shortcut.INTENT",
				(new Intent(Intent.ACTION_MAIN)).setComponent(comp));
		// set up the icon;
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.icon);
		shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconRes);
		sendBroadcast(shortcut);
	}

	@Override
	public void onUpdateStart() {
		// getUpdateState reads this static flag, and onUpdateFinish clears it.
		isUpdateing = true;
	}

	@Override
	public void onUpdate(int progress) {
		mProgres = progress;
		// The runnable reads mProgres when it runs, so if several updates arrive quickly, the page
		// sees the latest value.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WebView webView = getWebView();
				if (webView != null) {
					getWebView()
							.loadUrl(
									"javascript:if(typeof onStageUpdate === 'function'){onStageUpdate("
											+ mProgres + ");}");
				}
			}
		});

	}
	public static boolean isUpdateing = false;

	@Override
	public void onUpdateFinish() {
		isUpdateing = false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * None of the three video-ad events triggers any action.
	 */
	@Override
	public void videoReady() {
	}

	@Override
	public void videoError(int statusCode) {
	}

	@Override
	public void videoComplete() {
	}

}
