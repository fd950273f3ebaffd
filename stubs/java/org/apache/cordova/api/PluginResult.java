/*
 * Stand-in for the old Cordova framework's PluginResult (the framework itself is not in this project):
 * a plugin's answer to a page call, with the status and message the page's callback receives.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {
	public enum Status { NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION, MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR }

	private final Status status;
	private final String message;

	public PluginResult(Status status) {
		this(status, "");
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/** The answer as the page's bridge reads it: {status, message}. */
	public String getJSONString() {
		// Cordova's answer also carries keepCallback; this one never does.
		return "{\"status\":" + status.ordinal() + ",\"message\":" + JSONObject.quote(message) + "}";
	}

	/** Script that hands the answer to the page's callback of this id. */
	public String toCallbackString(String callbackId) {
		return "cordova.callbackFromNative('" + callbackId + "'," + (status == Status.OK) + "," + getJSONString() + ");";
	}
}
