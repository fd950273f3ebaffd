/*
 * Turns a reward response body into an AdResult by taking the text inside the media, successed and
 * score tags.
 */
package net.jalnedor.appdriver.sdk;

public class RewardResultParser {

	public RewardResultParser() {

	}

	public static AdResult parseResponse(String xmlDocument) {
		AdResult result = new AdResult();
		// A missing tag gives -404404404, which parses to that number and later fails isValid.
		// Text that is not a number throws NumberFormatException.
		result.setMedia(Integer.parseInt(SdkUtils.extractBetween(xmlDocument, "<media>", "</media>")));
		result.setSuccessed(Integer.parseInt(SdkUtils.extractBetween(xmlDocument, "<successed>", "</successed>")));
		String scoreText = SdkUtils.extractBetween(xmlDocument, "<score>", "</score>");
		// the score may come as a decimal number
		if (scoreText.indexOf(".") == -1)
			result.setScore(Integer.parseInt(scoreText));
		else
			result.setScore((int) Double.parseDouble(scoreText));
		// Decimal scores are truncated toward zero, so 7.9 becomes 7.
		return result;
	}
}
