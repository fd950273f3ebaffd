package net.jalnedor.appdriver.sdk;

/**
 * Settings of one banner slot; the size is sent to the server with the banner list request.
 */
public class AdConfig {
	/**
	 * A "widthxheight" string in pixels. Example: 1080 pixels at density 3 gives "1080x150".
	 */
	private String adSize;

	public AdConfig(String adSize) {
		this.adSize = adSize;
	}

	public String getAdSize() {
		return adSize;
	}
}
