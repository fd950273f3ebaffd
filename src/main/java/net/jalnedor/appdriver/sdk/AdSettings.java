/*
 * Mutable settings holder for a title, message, url and duration, starting as empty strings and
 * zero.
 */
package net.jalnedor.appdriver.sdk;

public class AdSettings {
	public String title = "";
	public String message = "";
	public String url = "";
	public int duration = 0;
}
