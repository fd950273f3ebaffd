package net.jalnedor.appdriver.sdk;

/**
 * Told the URL of each image the loader has finished.
 */
public interface AdActionListener {
	/**
	 * The argument is the URL the image was loaded from.
	 */
	public void onAction(String url);
}
