package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Switches to the ranking tab, but only while the view shows the list.
 */
class RankingTabClickListener implements View.OnClickListener {
	final AppDriverView adView;

	RankingTabClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		// Ignored in other modes, so the tab cannot change over a detail or zoom screen.
		if(adView.mode == AppDriverView.MODE_LIST) {
			adView.setTab(AppDriverView.TAB_RANKING);
            // Runs after setTab, so the refresh happens with the new tab already set.
            AppDriverConstants.appList.refresh();
		}
	}
}
