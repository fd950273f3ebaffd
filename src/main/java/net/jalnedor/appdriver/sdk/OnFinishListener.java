/*
 * Callback interface with a single no-argument onFinish method, invoked to signal that some work
 * has completed.
 */
package net.jalnedor.appdriver.sdk;

public interface OnFinishListener {

	void onFinish();
}
