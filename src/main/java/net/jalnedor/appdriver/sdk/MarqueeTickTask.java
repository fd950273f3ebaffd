/*
 * Each timer tick, on the timer's thread, sends the owner's handler a message while the owner is
 * running.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Message;

import java.util.TimerTask;

class MarqueeTickTask extends TimerTask {

	final MarqueeLayout owner;

	MarqueeTickTask(MarqueeLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.running) {
			owner.handler.sendMessage(new Message());
		}
	}

}
