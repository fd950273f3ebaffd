/*
 * Click handler that only invalidates the view's thumbImage, so Android redraws it.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class RedrawClickListener implements View.OnClickListener {
	final AppDriverView adView;

	RedrawClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View v) {
    	adView.thumbImage.invalidate();
	}
}
