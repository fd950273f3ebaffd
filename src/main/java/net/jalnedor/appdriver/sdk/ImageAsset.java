/*
 * Describes one remote image by its path and nominal pixel size. It hands the path to the shared
 * session to draw the image into a view.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

public class ImageAsset {
	private String path;
	private int width;
	private int height;

	public String getPath() {
		return path;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void applyTo(View view) {
		// The path is null until setPath is called.
		AppDriverConstants.session.displayImage(path, view);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

}
