/*
 * Gives the open button a pressed look from the layout config on touch down, and restores its
 * normal look on up or cancel.
 */
package net.jalnedor.appdriver.sdk;

import android.view.MotionEvent;
import android.view.View;

class TouchTrackListener implements View.OnTouchListener {
	final AppDriverView adView;

	TouchTrackListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public boolean onTouch( View view, MotionEvent event ) {
		// Up and cancel both end the touch; moves leave the look unchanged.
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            AppDriverConstants.layoutConfig.getDownloadButton12().applyTo(adView.openButton);
		} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
            AppDriverConstants.layoutConfig.getDownloadButton11().applyTo(adView.openButton);
		}
		
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
