/*
 * Stand-in for the old Cordova framework's Media plugin (AudioHandler; the framework itself is not in this
 * project), reduced to the short sounds it hands to AudioShortPlayer.
 */
package org.apache.cordova;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AudioHandler extends Plugin {
	private AudioShortPlayer shortPlayer;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		try {
			if (action.equals("loadShortAudio")) {
				getShortPlayer().loadSound(args.getString(0), args.getString(1));
			} else if (action.equals("playShortAudio")) {
				getShortPlayer().startPlaying(args.getString(0));
			} else if (action.equals("releaseShortAudio")) {
				onDestroy();
			} else {
				return new PluginResult(PluginResult.Status.INVALID_ACTION);
			}
			return new PluginResult(PluginResult.Status.OK);
		} catch (JSONException e) {
			return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
	}

	/** The short sounds answer at once. */
	@Override
	public boolean isSynch(String action) {
		return action.endsWith("ShortAudio");
	}

	private AudioShortPlayer getShortPlayer() {
		if (shortPlayer == null) {
			shortPlayer = new AudioShortPlayer(this);
		}
		return shortPlayer;
	}

	@Override
	public void onDestroy() {
		if (shortPlayer != null) {
			shortPlayer.destroy();
			shortPlayer = null;
		}
	}
}
