/*
 * Stand-in for the recharge (payment) app's activity (a billing host, not rebuilt): it answers unpaid
 * (result 1) unless a test's own call to answerPaid(true) makes it answer paid (result 2).
 */
package com.socogame.ppc.recharge;

import android.app.Activity;
import android.os.Bundle;

public class Recharge extends Activity {
	private static boolean paid;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? 2 : 1);
		finish();
	}
}
