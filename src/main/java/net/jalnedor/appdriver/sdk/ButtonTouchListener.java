/*
 * Gives the back button press feedback: touching down shows the second back image, and lifting
 * restores the owner's saved back drawable.
 */
package net.jalnedor.appdriver.sdk;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
	final AppDriverView owner;

	ButtonTouchListener(AppDriverView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AppDriverConstants.layoutConfig.getButtonBack02().applyTo(owner.backButton);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.backButton.setBackgroundDrawable(owner.backDrawable);
		}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}
}
