/*
 * Click handler that invalidates thumbImage so it is redrawn, the same step RedrawClickListener
 * takes.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final AppDriverView adView;

	RefreshClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View v) {
    	adView.thumbImage.invalidate();
	}

}
