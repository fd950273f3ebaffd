package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Switches to tab 0, but only while the view is in mode 1.
 */
class OffersTabClickListener implements View.OnClickListener {
	final AppDriverView adView;

	OffersTabClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		// Ignored in other modes, so the tab cannot change over a detail or zoom screen.
		if(adView.mode == 1) {
			adView.setTab(0);
            AppDriverConstants.appList.refresh();
		}
	}
}
