/*
 * Receives a job's outcome from BannerRequestTask, either STATE_LOAD or STATE_FAILED.
 */
package net.jalnedor.appdriver.sdk;

public interface ResultListener {
    void onResult(int state);
}
