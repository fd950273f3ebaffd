/*
 * Runs the startup sequence as a chain of message states, each of which sends the next message
 * through mActivity.handlerFlash. LOGO_ISP shows the logo after 1200 ms and moves to LOGO_ICP.
 * LOGO_ICP copies the bundled build on a worker thread when isClear says so, then sends UPDATE.
 * UPDATE shows the progress text and queues INIT_WEBVIEW before UPDATE_NEWTHREAD, which runs
 * checkAndUpdate on another thread. No state here sends START_GAME or WEBPAGE_FINISHED; those only
 * act when their messages arrive.
 */
package com.valvoro.webgame;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.caltarix.ru.R;

public class ViewController extends Handler {
	/**
	 * These values are the msg.what codes; the ones that are part of the chain are sent through
	 * handlerFlash.
	 */
	public static final int STATE_LOGO_ISP = 0;
	public static final int STATE_LOGO_ICP = 1;
	public static final int STATE_UPDATE = 2;
	public static final int STATE_UPDATE_NEWTHREAD = 3;
	public static final int STATE_INIT_WEBVIEW = 4;
	public static final int STATE_START_GAME = 5;
	public static final int STATE_WEBPAGE_FINISHED=6;
	GameActivity mActivity;
	public ViewController(GameActivity activity) {
		mActivity = activity;
	}
	/**
	 * Each known code is passed to stateSet with msg.obj unchanged, and unknown codes are ignored.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case STATE_LOGO_ISP:
			stateSet(STATE_LOGO_ISP, msg.obj);
			break;
		case STATE_LOGO_ICP:
			stateSet(STATE_LOGO_ICP, msg.obj);
			break;
		case STATE_UPDATE:
			stateSet(STATE_UPDATE, msg.obj);
			break;
		case STATE_UPDATE_NEWTHREAD:
			stateSet(STATE_UPDATE_NEWTHREAD, msg.obj);
			break;
		case STATE_INIT_WEBVIEW:
			stateSet(STATE_INIT_WEBVIEW, msg.obj);
			break;
		case STATE_START_GAME:
			stateSet(STATE_START_GAME, msg.obj);
			break;
		case STATE_WEBPAGE_FINISHED:
			stateSet(STATE_WEBPAGE_FINISHED, msg.obj);
			break;
		default:
			break;
		}
	}
	private void stateSet(int state, Object obj)
	{
		switch(state)
		{
		case STATE_LOGO_ISP:
					// The logo becomes visible only after a 1200 ms delay posted on the activity's
					// handler; a missing view is skipped, but LOGO_ICP is still sent.
					mActivity.handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							View splash_img = mActivity.findViewById(R.id.linearlayout_logo);
							if(splash_img!=null)splash_img.setVisibility(View.VISIBLE);
							Message msg = new Message();
							msg.what = ViewController.STATE_LOGO_ICP;
							mActivity.handlerFlash.sendMessage(msg);
						}
					}, 1200);
			break;
		case STATE_LOGO_ICP:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// File copying runs on a worker thread. After a copy the local version is read
					// again, so the update check compares against the version just copied.
					if(mActivity.mUpdate.isClear("/data/data/com.caltarix.ru/files/build/ver.dat")){
						Utils.copyBaseVersion(mActivity, "/data/data/com.caltarix.ru/files/build/", "build");
						Utils.getLocalVersion("/data/data/com.caltarix.ru/files/build/ver.dat");
					}
					Message msg = new Message();
					msg.what = ViewController.STATE_UPDATE;
					mActivity.handlerFlash.sendMessage(msg);
				}
			}).start();
			break;
		case STATE_UPDATE:
			final TextView tv = (TextView)mActivity.findViewById(R.id.text_progress);
			if(tv!=null)tv.setVisibility(View.VISIBLE);
			// Both messages go to the same queue with no delay, so initWebView is handled before
			// the update thread is started.
			Message msg1 = new Message();
			msg1.what = ViewController.STATE_INIT_WEBVIEW;
			mActivity.handlerFlash.sendMessage(msg1);
			Message msg2 = new Message();
			msg2.what = ViewController.STATE_UPDATE_NEWTHREAD;
			mActivity.handlerFlash.sendMessage(msg2);
			break;
		case STATE_UPDATE_NEWTHREAD:
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// checkAndUpdate runs on its own thread, so the handler's thread is not
					// blocked while it works.
					mActivity.checkAndUpdate();
				}
			}).start();
			break;
		case STATE_INIT_WEBVIEW:
			mActivity.initWebView();
			break;
		case STATE_START_GAME:
			mActivity.startGame();
			break;
		case STATE_WEBPAGE_FINISHED:
			// String.format with "%s" turns obj into the URL string, so a null obj loads the text
			// "null".
			mActivity.getWebView().loadUrl(String.format("%s", obj));
			break;
		default:
				break;
		}
	}
}
