package net.jalnedor.appdriver.sdk;

/**
 * Ties the banner shown at an index to its campaign: banners are packed from the campaigns whose
 * status is "0", in list order.
 */
public class BannerAdapter {

	private int campaignAt(int index) {
		// index is a banner slot. The array maps it back to a campaign position in configStore,
		// and an index past the active count throws.
		return AppDriverConstants.configStore.getActiveIndices()[index];
	}

	/**
	 * The banner at index is shown: its impression is sent.
	 */
	public void loadItem(int index, BannerRequestTask task) {
		task.queueTag(AppDriverConstants.configStore.getCampaignId(campaignAt(index)));
	}

	/**
	 * The banner at index is clicked: its app is downloaded, the package name standing for the
	 * banner.
	 */
	public void onItemClick(int index, BannerRequestTask task) {
		int item = campaignAt(index);
		task.queueEvent(AppDriverConstants.configStore.getClickUrl(item),
				AppDriverConstants.configStore.getPackageName(item));
	}
}
