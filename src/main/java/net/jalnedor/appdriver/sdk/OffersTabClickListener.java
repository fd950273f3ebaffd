package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Switches to the offers tab, but only while the view shows the list.
 */
class OffersTabClickListener implements View.OnClickListener {
	final AppDriverView adView;

	OffersTabClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		// Ignored in other modes, so the tab cannot change over a detail or zoom screen.
		if(adView.mode == AppDriverView.MODE_LIST) {
			adView.setTab(AppDriverView.TAB_OFFERS);
            // Runs after setTab, so the refresh happens with the new tab already set.
            AppDriverConstants.appList.refresh();
		}
	}
}
