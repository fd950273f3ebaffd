/*
 * Carries the media, success and score values parsed from a reward response, and judges whether
 * they form a usable result.
 */
package net.jalnedor.appdriver.sdk;

public class AdResult {

	private int media = 0;

	private int successed = 0;

	private int score = 0;

	AdResult() {

	}

	public int getMedia() {
		return media;
	}

	public void setMedia(int media) {
		this.media = media;
	}

	public int getSuccessed() {
		return successed;
	}

	public void setSuccessed(int successed) {
		this.successed = successed;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Returns true if the current instance is valid, false otherwise
	 * 
	 * @return
	 */
	public boolean isValid() {
		// -404404404 is what extractBetween returns for a missing tag, so any missing field makes
		// the result invalid.
		if (this.media == -404404404 || this.successed == -404404404 || this.score == -404404404) {
			return false;
		}
		// For example, score 5 with successed 1 is valid, while score 5 with successed 0 is not.
		if (this.score < 0 || this.successed == 0) {
			return false;
		}
		return true;
	}

}
