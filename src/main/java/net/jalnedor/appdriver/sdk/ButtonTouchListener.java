package net.jalnedor.appdriver.sdk;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
	/**
	 * The owner whose back button changes look while it is pressed.
	 */
	final AppDriverView owner;

	ButtonTouchListener(AppDriverView owner2) {
		owner = owner2;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Action 0 is a press and 1 a release; other actions leave the button as it is.
		if (event.getAction() == 0) {
			AppDriverConstants.layoutConfig.getButtonBack02().applyTo(owner.backButton);
		} else if (event.getAction() == 1) {
			owner.backButton.setBackgroundDrawable(owner.backDrawable);
		}
		// Returning false lets the event go on to the button's own click handling.
		return false;
	}
}
