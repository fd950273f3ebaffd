/*
 * Starts an external recharge activity and passes along the calling activity's launch extras, or
 * shows a long toast on the main thread when the activity was launched without extras.
 */
package com.fentera.ppr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class PlayPlusRecharge {
	// 充值方法
	public static void recharge(Activity activity) {
		if (activity != null) {
			Bundle bundle = activity.getIntent().getExtras();
			// Launch extras are required and are forwarded unchanged, so an activity started
			// without them cannot open the recharge screen.
			if (bundle == null) {
				showPrompt(activity, "请从游戏家平台中启动应用");
			} else {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.socogame.ppc",
						"com.socogame.ppc.recharge.Recharge");
				intent.setComponent(comp);
				intent.setAction("android.intent.action.MAIN");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}

	// 在主线程显示提示
	private static void showPrompt(Activity activity, String text) {
		final Activity owner = activity;
		// Binding the handler to the main looper makes the toast appear on the UI thread even if
		// recharge is called from a worker thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(owner, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		};
		Message msg = new Message();
		msg.obj = text;
		handler.sendMessage(msg);
	}
}
