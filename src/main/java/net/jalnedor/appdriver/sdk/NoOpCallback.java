/*
 * Action listener given to the banner's BitmapLoader that ignores every URL it receives.
 */
package net.jalnedor.appdriver.sdk;

class NoOpCallback implements AdActionListener {
	final BannerRequestTask owner;

	NoOpCallback(BannerRequestTask task) {
        owner = task;
	}

	@Override
	public void onAction(String url) { }
}
