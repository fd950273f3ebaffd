/*
 * Click handler that calls goBack on its AppDriverView, the same step the back key takes outside
 * list mode.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AppDriverView adView;

	BackClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		adView.goBack();
	}
}
