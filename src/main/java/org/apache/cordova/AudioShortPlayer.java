/*
 * Plays short sound effects through one SoundPool and reports each outcome to the page's
 * JavaScript Media plugin through the handler. loadSound must run first for an id: it stores the
 * pool's sound id under the caller's id, and startPlaying looks that mapping up. An id that was
 * never loaded, or whose load failed, yields an error status instead of playback. The exit flag
 * silences playback while status messages still go out, and destroy releases the pool.
 */
package org.apache.cordova;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class AudioShortPlayer {

    private static final String LOG_TAG = "AudioShortPlayer";

    // AudioPlayer states
    public static int MEDIA_NONE = 0;
    public static int MEDIA_STARTING = 1;
    public static int MEDIA_RUNNING = 2;
    public static int MEDIA_PAUSED = 3;
    public static int MEDIA_STOPPED = 4;
    
	// AudioPlayer message ids
    private static int MEDIA_STATE = 1;
    private static int MEDIA_DURATION = 2;
    private static int MEDIA_POSITION = 3;
    private static int MEDIA_ERROR = 9;

    // AudioPlayer error ids
    private static int MEDIA_ERR_NONE_ACTIVE = 0;
    private static int MEDIA_ERR_ABORTED = 1;
    private static int MEDIA_ERR_NETWORK = 2;
    private static int MEDIA_ERR_DECODE = 3;
    private static int MEDIA_ERR_NONE_SUPPORTED = 4;

    private AudioHandler handler;           // The AudioHandler object
    private SoundPool spool;
    private HashMap<String, Integer> mSoundIDMap = new HashMap<String, Integer>();

    private boolean flagOfExitFromGame;
    
	public AudioShortPlayer(AudioHandler handler) {
        this.handler = handler;
        this.flagOfExitFromGame = false;
        // Up to 10 sounds can play at once on the music stream; the last argument is the
        // sample-rate quality.
        this.spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Destroy player and release the sound pool.
     */
    public void destroy() {
        if (this.spool != null) {
        	this.spool.release();
        }
    }
    
    public void loadSound(String id, String path) {
    	int soundid = this.spool.load("/data/data/com.caltarix.ru/files/build/" + path, 1);
    	// A pool id of 0 means loading could not start, so nothing is recorded and an aborted
    	// error is sent; otherwise the id is reported as stopped, meaning ready to play.
    	if (soundid == 0 ) {
    		this.handler.sendJavascript("cordova.require('cordova/plugin/Media').onStatus('" + id + "', " + MEDIA_ERROR + ", " + MEDIA_ERR_ABORTED + ");");
    	} else {
    		this.mSoundIDMap.put(id, Integer.valueOf(soundid));
          	this.handler.sendJavascript("cordova.require('cordova/plugin/Media').onStatus('" + id + "', " + MEDIA_STATE + ", " + MEDIA_STOPPED + ");");
    	}
    }
    
    /**
     * Play a loaded sound.
     * @param id
     */
    public void startPlaying(String id) {
    	AudioManager audioManager =(AudioManager)handler.ctx.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // The music stream's current volume index is used as both the left and right volume passed
        // to play.
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// A missing id maps to 0, the same value a failed load returns, so both cases reach the
    	// error branch.
    	int soundid = this.mSoundIDMap.containsKey(id) ? this.mSoundIDMap.get(id).intValue() : 0;
    	if (soundid == 0) {
    		this.handler.sendJavascript("cordova.require('cordova/plugin/Media').onStatus('" + id + "', " + MEDIA_ERROR + ", " + MEDIA_ERR_ABORTED + ");");
    	} else {
    		// While the exit flag is set the sound is skipped, but MEDIA_STARTING is still
    		// reported, so the page sees the same status either way.
    		if (!flagOfExitFromGame) {
    		   // Priority 1, no looping, normal playback rate.
    		   this.spool.play(soundid, volume, volume, 1, 0, 1.0f);
    		}
        	this.handler.sendJavascript("cordova.require('cordova/plugin/Media').onStatus('" + id + "', " + MEDIA_STATE + ", " + MEDIA_STARTING + ");");
    	}
    }
    
    public boolean isFlagOfExitFromGame() {
		return flagOfExitFromGame;
	}

	public void setFlagOfExitFromGame(boolean flagOfExitFromGame) {
		this.flagOfExitFromGame = flagOfExitFromGame;
	}

}
