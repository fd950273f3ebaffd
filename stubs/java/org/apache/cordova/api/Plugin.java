/*
 * Stand-in for the old Cordova framework's Plugin base class (the framework itself is not in this project).
 * The activity that hosts the web view sets ctx; execute answers the page's call.
 */
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class Plugin {
	public DroidGap ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/** Whether the action runs on the calling thread, its result returned at once. */
	public boolean isSynch(String action) {
		return false;
	}

	public void setContext(DroidGap ctx) {
		this.ctx = ctx;
	}

	public void sendJavascript(String statement) {
		ctx.sendJavascript(statement);
	}

	public void onDestroy() {
	}
}
