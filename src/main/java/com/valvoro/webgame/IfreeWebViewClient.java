/*
 * Handles WebView navigation and page-finish events for GameActivity. js-call: URLs become
 * reflective calls on the activity's NativeCall, http and https links go to NativeCall.brow, and
 * local pages either load in place or fall through to Cordova. When a page with a title finishes
 * loading, it injects JavaScript for that page and queues delayed messages to the activity's
 * ViewController; the first finished page also schedules the game start.
 */
package com.valvoro.webgame;

import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import org.apache.cordova.CordovaWebViewClient;

public class IfreeWebViewClient extends CordovaWebViewClient {

	public static final String LOG_TAG = "IfreeWebViewClient";
	GameActivity mActivity;

	public IfreeWebViewClient(GameActivity ctx) {
		super(ctx);
		mActivity = ctx;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL is handled here; returning false lets the
		// WebView load it itself.
		boolean handled = true;
		if (url.startsWith("js-call:")) {
			// The search starts after the 8-character "js-call:" prefix. For example,
			// "js-call:pay?x=1" gives command "pay" and params "x=1". If there is no '?', the
			// substring call throws, and the user sees the unsupported toast.
			int qpos = url.indexOf("?", 8);
			try {
				String command = url.substring(8, qpos);
				mActivity.mNativeCall.params = url.substring(qpos + 1);
				Utils.invokeParentOrSubclassMethod(mActivity.mNativeCall,
						command, null, null);
			} catch (Exception e) {
				Toast.makeText(mActivity.getApplicationContext(),
						"NOT Supported in Current Version", Toast.LENGTH_SHORT)
						.show();
				mActivity.hideLoading();
			}
		} else if (url.startsWith("http:") || url.startsWith("https:")) {
			mActivity.mNativeCall.brow(url);
		} else if (url.contains("main.html") || url.contains("start.html")) {
			view.loadUrl(url);
		} else if (url.contains(".html")) {
			handled = false;
		} else
			handled = super.shouldOverrideUrlLoading(view, url);
		return handled;
	}

	@Override
	/**
	 * get webview title to set script;
	 */
	public void onPageFinished(final WebView view, final String url) {
		// On the login page, this closes the consent screen and injects device identifiers. On
		// "Emross" or "avalon" pages, it clears openfeint. Every page with a title queues
		// onWebviewFinished after 500 ms; an untitled page queues none of this.
		String pagetitle = view.getTitle();
		if (pagetitle != null) {
			if (pagetitle.equalsIgnoreCase("login")) {
				mActivity.finishActivity(GameActivity.SPLASH_ACTIVITY_REQUESTCODE);
				String uid = Utils.getDeviceId(mActivity);
				String macadress = Utils.getMacAdress(mActivity);
				String initcode = "javascript:var sysuser = '" + uid
						+ "'; var syspassword = 'password'; var syscode = '"
						+ uid + "'; var sysmac= '" + macadress + "';";
				view.loadUrl(initcode);
				Message displayVer = new Message();
				displayVer.what = ViewController.STATE_WEBPAGE_FINISHED;
				displayVer.obj = "javascript:if(typeof displayVerInfo === 'function')displayVerInfo('"+ mActivity.verInfo + "');";
				mActivity.handlerFlash.sendMessageDelayed(displayVer, 200);
			} else if (pagetitle.equalsIgnoreCase("Emross")|| pagetitle.equalsIgnoreCase("avalon")) {
				view.loadUrl("javascript:var openfeint=0;");
			}
			Message webviewFinish = new Message();
            webviewFinish.what = ViewController.STATE_WEBPAGE_FINISHED;
            webviewFinish.obj = "javascript:if(typeof onWebviewFinished === 'function')onWebviewFinished();";
            mActivity.handlerFlash.sendMessageDelayed(webviewFinish, 500);
		}
		super.onPageFinished(view, url);
		
		// After the first page load, notify the controller with a delay
		if (!mActivity.finishInitWebView) {
			mActivity.finishInitWebView = true;
			// The thread only queues the message. The 2000 ms delay and the delivery happen on
			// ViewController's own looper.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message message = new Message();
                    message.what = ViewController.STATE_START_GAME;
                    mActivity.handlerFlash.sendMessageDelayed(message, 2000);
				}
			}).start();
		}
	}
	
	

}
