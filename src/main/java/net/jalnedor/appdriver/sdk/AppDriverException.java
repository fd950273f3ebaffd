/*
 * Checked SDK exception; AppDriverFactory catches it from the action and banner constructors and
 * returns null instead.
 */
package net.jalnedor.appdriver.sdk;

//AppDriver SDK の例外クラス
public class AppDriverException extends Exception {
	
	private static final long serialVersionUID = 3224976101463135422L;

	public AppDriverException(String message) {
		super(message);
	}
	
	public AppDriverException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppDriverException(Throwable cause) {
		super(cause);
	}
}
