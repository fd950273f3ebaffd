/*
 * Shows a one-time terms and privacy agreement, then an optional mobile-data charge notice, and
 * finishes the activity once both are settled. onCreate sets up a full-screen empty backdrop and
 * calls onCreate2, which shows the agreement loaded from a raw resource. Accepting leads to
 * onCreate3 only when data_intro is "on". Each acceptance is stored as a boolean in the
 * "VW-DROID-RU" preferences, so later launches skip dialogs already accepted. Declining either
 * dialog sends the user to the home screen and kills the process, and every accepted path ends
 * through mHandler, which relays to returnHandler, which calls finish().
 */
package com.valvoro.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarix.ru.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Privacy extends Activity{
	
	/**
	 * data_intro decides whether the data-charge notice follows the agreement; any value other
	 * than "on", including null, skips it, and the "on".equals form keeps a null from throwing.
	 */
	public static String nick, token, faceoff, data_intro="on";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this has to come ahead
		// of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout mainl = new LinearLayout(this);
		mainl.setGravity(Gravity.CENTER);
		mainl.setOrientation(LinearLayout.VERTICAL);
		// The layout stays empty and serves only as a full-screen backdrop behind the dialogs.
		addContentView(mainl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		onCreate2();
	}

	public void onCreate2() {

		// The same preferences file is read again in onCreate3 under a separate key; a missing key
		// reads as false, so the first launch always shows the agreement.
		final SharedPreferences pref = getSharedPreferences("VW-DROID-RU", MODE_PRIVATE);
		boolean prAgree = pref.getBoolean("prAgree1", false);
		if (prAgree == false) {

			ScrollView view = new ScrollView(this);
			TextView text = new TextView(this);
			InputStream is = getResources().openRawResource(R.raw.privacy);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// The resource is copied one byte at a time until read() returns -1; an IOException is
			// swallowed, so whatever was read so far is shown, and toString() decodes with the
			// platform default charset.
			int i;
			try {
				i = is.read();
				while (i != -1) {
					byteArrayOutputStream.write(i);
					i = is.read();
				}
				is.close();
			} catch (IOException e) {
			}
			text.setText(byteArrayOutputStream.toString());
			view.addView(text);

			// setCancelable(false) stops the back key from dismissing the dialog, so only the two
			// buttons can move on.
			AlertDialog alert = new AlertDialog.Builder(Privacy.this).setTitle(
					"약관 및 개인정보 취급방침 동의").setView(view).setPositiveButton(
					"예", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							SharedPreferences.Editor edit = pref.edit();
							edit.putBoolean("prAgree1", true);
							// commit() writes synchronously, so the acceptance is saved before the
							// next step runs.
							edit.commit();
							if ("on".equals(data_intro)) {
								onCreate3();
							} else {
						    // Without the data notice, finishing waits 1000 ms, then goes
						    // mHandler, returnHandler, finish().
						    mHandler.sendEmptyMessageDelayed(0, 1000);
							}
						}
					}).setNegativeButton("아니오",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							new AlertDialog.Builder(Privacy.this).setMessage(
									"앱을 종료합니다.").setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											// The home intent brings the launcher forward before
											// the process kills itself, so the user is not left on
											// a blank screen.
											Intent homeIntent = new Intent();
											homeIntent.setAction("android.intent.action.MAIN");
											homeIntent.addCategory("android.intent.category.HOME");
											startActivity(homeIntent);
											Process.killProcess(Process.myPid());
										}
									}).setCancelable(false)
									.show();
						}

					}).setCancelable(false).show();

			// A dim amount of 0 turns off the darkening behind the dialog, and the blur flag is
			// added instead.
			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
			alert.getWindow().setAttributes(lp);
			alert.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		} else {
			if ("on".equals(data_intro)) {
				onCreate3();
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	public void onCreate3() {
		final SharedPreferences pref = getSharedPreferences("VW-DROID-RU", MODE_PRIVATE);
		// prAgree2 is tracked apart from prAgree1, so a user who accepted the agreement but quit
		// at this notice sees only this notice next time.
		boolean prAgree = pref.getBoolean("prAgree2", false);
		if (prAgree == false) {
			ScrollView view = new ScrollView(this);
			TextView text = new TextView(this);
			text.setText("3G,LTE연결시 가입하신 요금제에 따라 데이터 통화료가 발생할수 있습니다.(*LTE의 경우 LTE 단말에 한함)");
			view.addView(text);

			AlertDialog alert = new AlertDialog.Builder(Privacy.this).setView(
					view).setPositiveButton("확인",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor edit = pref.edit();
							edit.putBoolean("prAgree2", true);
							edit.commit();
							mHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}).setNegativeButton("취소",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							new AlertDialog.Builder(Privacy.this).setMessage(
									"앱을 종료합니다.").setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											Intent homeIntent = new Intent();
											homeIntent.setAction("android.intent.action.MAIN");
											homeIntent.addCategory("android.intent.category.HOME");
											startActivity(homeIntent);
											Process.killProcess(Process.myPid());
										}
									}).setCancelable(false)
									.show();
						}

					}).setCancelable(false).show();

			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
			alert.getWindow().setAttributes(lp);
			alert.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		} else {
			// With the notice already accepted, finishing is queued with no delay.
			mHandler.sendEmptyMessageDelayed(0, 0);
		}
	}

	/**
	 * mHandler and returnHandler are created with the activity on the thread that builds it, so
	 * finish() runs on that thread after two queued messages.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			returnHandler.sendEmptyMessageDelayed(0, 0);
		};
	};

	Handler returnHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			finish();
		};
	};

}
