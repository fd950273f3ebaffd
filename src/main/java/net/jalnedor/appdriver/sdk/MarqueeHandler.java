/*
 * Shows the owner's next loading frame each time a tick message arrives, wrapping the frame index
 * to zero after the last frame.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class MarqueeHandler extends Handler {

	final MarqueeLayout owner;

	MarqueeHandler(MarqueeLayout owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.index == owner.count) {
			owner.index = 0;
		}
		owner.textView.setText(owner.frames[owner.index]);
		owner.index++;
	}

}
