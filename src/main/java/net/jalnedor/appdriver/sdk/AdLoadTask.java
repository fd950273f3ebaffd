/*
 * Runs the owner's reward check for one ad key with up to five attempts, discarding any exception.
 */
package net.jalnedor.appdriver.sdk;

class AdLoadTask implements Runnable {
	final AppDriverView owner;
	private final String adKey;

	AdLoadTask(AppDriverView view, String adKey) {
		owner = view;
		this.adKey = adKey;
	}

	@Override
	public void run() {
		try {
			owner.loadWithRetry(adKey, true);
		} catch (Exception ignored) {
		}
	}
}
