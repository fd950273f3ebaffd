/*
 * Runs one ad request on a new background thread against a shared AppDriverView. The request type
 * picks the work, and results go back through the view's handler.
 */
package net.jalnedor.appdriver.sdk;

public class AdRequestTask implements Runnable {
	final AppDriverView owner;
	int requestType = AppDriverView.MSG_ERROR;

	public AdRequestTask(AppDriverView owner, int requestType) {
		this.owner = owner;
		this.requestType = requestType;
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// The owner's busy flag must be true when the thread runs, or the task does nothing at
		// all.
		if (!owner.busy) {
			return;
		}
		// CMD_SHOW_AD sends a message only on failure; CMD_LOAD_AD sends none; any other type echoes
		// itself on success.
		if (requestType == AppDriverView.CMD_SHOW_AD) {
			if (!owner.prepareAds(owner.context)) {
				owner.handler.sendEmptyMessage(AppDriverView.MSG_ERROR);
			}
		} else if (requestType == AppDriverView.CMD_LOAD_AD) {
			// Stops when there is no item at the current page index.
			if (AppDriverConstants.appList.getItem(owner.pageIndex) == null) {
				return;
			}
			owner.adLoader.requestDownload(owner.apiClient.buildCampaignUrl("c", owner.pageIndex),
					AppDriverConstants.appList.getItem(owner.pageIndex));
		} else if (!owner.prepareAdsAlt(owner.context)) {
			owner.handler.sendEmptyMessage(AppDriverView.MSG_ERROR);
		} else {
			owner.handler.sendEmptyMessage(requestType);
		}
		// Clearing busy lets the owner start another request. The early returns above leave it as
		// it was.
		owner.busy = false;
	}
}
