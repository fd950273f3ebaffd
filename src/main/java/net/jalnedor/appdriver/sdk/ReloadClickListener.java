/*
 * Reloads the layout's web view page each time the reload button is clicked.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final AdWebViewLayout layout;

	ReloadClickListener(AdWebViewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.webView.reload();
	}
}
