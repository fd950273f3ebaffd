package net.jalnedor.appdriver.sdk;

/**
 * Image load callback that ignores every action.
 */
class NoOpCallback implements AdActionListener {
	final AdRequestTask2 owner;

	NoOpCallback(AdRequestTask2 task) {
        owner = task;
	}

	@Override
	public void onAction(String url) { }
}
