/*
 * Gives the owner's reload button press feedback, setting its alpha to 30 on touch-down and back
 * to 0 on release.
 */
package net.jalnedor.appdriver.sdk;

import android.view.MotionEvent;
import android.view.View;

class PressAlphaTouchListener implements View.OnTouchListener {

	final AdWebViewLayout owner;

	PressAlphaTouchListener(AdWebViewLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.reloadButton.setAlpha(30);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.reloadButton.setAlpha(0);
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

}
