package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Switches to tab 1, but only while the view is in mode 1.
 */
class RankingTabClickListener implements View.OnClickListener {
	final AppDriverView adView;

	RankingTabClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		// Ignored in other modes, so the tab cannot change over a detail or zoom screen.
		if(adView.mode == 1) {
			adView.setTab(1);
            AppDriverConstants.appList.refresh();
		}
	}
}
