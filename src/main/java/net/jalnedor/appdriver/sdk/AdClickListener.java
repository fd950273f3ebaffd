/*
 * Handles a click on the ad list by setting its AdListView's state to 12, refreshing that view,
 * and then notifying its completion listener if one is set.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * 리스트 클릭리스너
 *
 */
class AdClickListener implements View.OnClickListener {

	final AdListView	owner;

	AdClickListener(AdListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.state = 12;
		owner.refresh();
		if (owner.listener != null)
			owner.listener.onFinished();
	}
	
}
