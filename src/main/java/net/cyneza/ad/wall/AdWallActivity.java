/*
 * Activity that hosts the wall UI in a mode chosen by IntentParser.parseAction from the launching
 * intent. Mode 1 shows a plain web page. Mode 2 shows the app list page and fires the pending
 * show-apps notifier. Mode 3 hands the intent's URL to ActionLauncher and finishes; any other
 * value finishes at once. Both web modes build a full-screen WebView with a centered spinner that
 * ProgressWebChromeClient hides at full progress. They attach the JavaScript bridge only to pages
 * under the stored server URL. The current URL is kept across instance state, and the back key
 * walks WebView history before leaving.
 */
package net.cyneza.ad.wall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.cyneza.ad.wall.request.WebPageSetup;
import net.cyneza.ad.wall.util.ActionLauncher;
import net.cyneza.ad.wall.util.IntentParser;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 显示应用墙和其他用浏览器打开的与下载URL相关的页面
 */
public class AdWallActivity extends Activity{

	static final String TAG = "----->";

	private WebView webView;
	/**
	 * Package-private so ProgressWebChromeClient can hide it; it stays null until a web mode
	 * builds the view.
	 */
	ProgressBar progressBar = null;
	/**
	 * Set in onCreate; onDestroy reports a dismissal only when this is 2.
	 */
	private int actionType; 
	private IAdWallShowAppsNotifier showAppsNotifier = null;

	/**
	 * Both clients are built at field initialization with this activity, before onCreate runs, and
	 * are shared by both web modes.
	 */
	private WebViewClient webViewClient = new AdWallWebViewClient(this);
	private WebChromeClient webChromeClient = new ProgressWebChromeClient(this);
	private String url;
	private JavaScriptCallBack androidCallBack;

	private void showAppsView(Intent intent) {
		// The notifier is taken from the session and the slot is cleared, so a later wall screen
		// cannot fire it again. The field keeps it for onDismissApps in onDestroy.
		showAppsNotifier = SessionManager.getInstance().pendingShowAppsNotifier;
		SessionManager.getInstance().pendingShowAppsNotifier = null;
		if (showAppsNotifier != null) {
			showAppsNotifier.onShowApps();						
		}

		WebPageSetup.apply(this);		

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		layout.addView(webView);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setId(5000);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		// The spinner is tinted black so it shows against the white layout background.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
		RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView( progressBar, progressBarLp);
		setContentView(layout);
		// The URL comes from the intent data. If it is null, isServerPage returns false and the
		// bridge is not attached.
		url = intent.getDataString();
		androidCallBack = new JavaScriptCallBack(webView);
		// The bridge is visible to page script as androidCallBack only when the URL starts with
		// the server URL.
		if (isServerPage(url)) {
			webView.addJavascriptInterface(androidCallBack, "androidCallBack");
		}
		webView.loadUrl(url);
	}

	/**
	 * Same view setup as showAppsView, without the notifier handling or the WebPageSetup step.
	 */
	private void showWebView(Intent intent) {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		layout.addView(webView);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setId(5000);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
		RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView( progressBar, progressBarLp);
		setContentView(layout);
		
		url = intent.getDataString();
		androidCallBack = new JavaScriptCallBack(webView);
		if (isServerPage(url)) {
			webView.addJavascriptInterface(androidCallBack, "androidCallBack");
		}
		webView.loadUrl(url);
	}

	/**
	 * 只有应用墙服务器的页面可以调用androidCallBack
	 */
	boolean isServerPage(String url) {
		String server = SettingsStore.getServerUrl(this);
		// Plain string-prefix match; a missing server URL or page URL means no bridge.
		return server != null && url != null && url.startsWith(server);
	}

	/**
	 * 处理URL相关的request
	 * @param intent
	 */
	private void handleUrlIntent(Intent intent) {
		url = intent.getDataString();
		if (url != null) {
			ActionLauncher actionLauncher = new ActionLauncher(this);
			actionLauncher.openUrl(url);
		}
		// Runs even when there is no URL, so this mode never shows any UI of its own.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the process started at this activity without init, the session is rebuilt from the
		// values AdWallManager.init stored. AdWallManager.initialized is not set by this path.
		if (SessionManager.getInstance().getContext() == null) {
			SessionManager.getInstance().init(this, SettingsStore.getAppId(this), SettingsStore.getAppKey(this), SettingsStore.isDebugMode(this));	
		}
		// Requested before any setContentView call in the show methods, as the window feature must
		// be set before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionType = IntentParser.parseAction(this.getIntent());
		switch (actionType) {
		case 1:
			showWebView(this.getIntent());
			break;

		case 2:
			showAppsView(this.getIntent());
			break;

		case 3:
			handleUrlIntent(this.getIntent());
			break;

		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only the app list mode reports a dismissal, and only if a notifier was pending when the
		// activity was created.
		if (actionType == 2 && showAppsNotifier != null) {
			showAppsNotifier.onDismissApps();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while WebView history exists; otherwise default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}	


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A saved URL is loaded over the one onCreate already loaded from the intent.
		String savedUrl = savedInstanceState.getString("url");
		if (savedUrl != null) {
			webView.loadUrl(savedUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-null current URL is saved; on restore, a missing key skips the reload.
		if (webView.getUrl() != null) {
			outState.putString("url", webView.getUrl());
		}
	}
}
