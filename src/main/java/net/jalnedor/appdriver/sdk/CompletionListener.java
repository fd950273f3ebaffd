package net.jalnedor.appdriver.sdk;

/**
 * 작업 완료 후 호출되는 리스너
 *
 */
public interface CompletionListener {
	/**
	 * Called once the action it was given for has completed.
	 */
	public void onFinished();
}
