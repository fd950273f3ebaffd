/*
 * Passes the selected item's id and tag to the view's adLoader to start a download. Any exception
 * is dropped, so a failed click simply does nothing.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final AppDriverView adView;

	SendClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View view) {
		try {
		    adView.adLoader.requestDownload(AppDriverConstants.appList.getItemId(adView.position),
		            AppDriverConstants.appList.getItemTag(adView.position));
		} catch (Exception ex) { }
	}
}
