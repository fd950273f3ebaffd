package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Leaves the zoom screen for the detail mode and drops its image.
 */
class ResetClickListener implements View.OnClickListener {
	final AppDriverView adView;

	ResetClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick( View view ) {
		adView.zoomInButton.setBackgroundDrawable(null);
		adView.setMode(AppDriverView.MODE_DETAIL);
	}
}
