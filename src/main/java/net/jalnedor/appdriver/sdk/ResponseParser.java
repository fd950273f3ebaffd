/*
 * Parses XML responses from an InputStream with XmlPullParser, one method for notifications and
 * one for the ad list. URL-encoded values are decoded with Uri.decode. Both methods return null
 * when reading or parsing fails, so callers must check for null.
 */
package net.jalnedor.appdriver.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResponseParser {

	/**
	 * Reads the first attribute of a Notification element as the id and the second as the type, by
	 * position rather than by name. If the next tag is point, its text becomes the point value. A
	 * response with no Notification element gives an object whose fields are all empty strings.
	 */
	public static NotificationInfo parseNotification(InputStream stream) {
		NotificationInfo notificationInfo = new NotificationInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String startName = parser.getName();
					if (startName.equals("Notification")) {
						notificationInfo.setId(Uri.decode(parser.getAttributeValue(0)));
						notificationInfo.setType(Uri.decode(parser.getAttributeValue(1)));
						parser.nextTag();
						if (parser.getName().equals("point")) {
							notificationInfo.setPoint(Uri.decode(parser.nextText()));
						}
					}
				}

				eventType = parser.next();
			}
		}
		catch (IOException e) {
			notificationInfo = null;
			e.printStackTrace();
		}
		catch (XmlPullParserException e) {
			notificationInfo = null;
			e.printStackTrace();
		}

		return notificationInfo;
	}

	/**
	 * Each app element's children are read in a fixed order: before each check, nextTag moves to
	 * the next start tag. A slot whose tag name does not match is not stored. The count grows only
	 * when an appName is found.
	 */
	public static AdList parseAppInfo(InputStream stream) {
		AdList appList = new AdList();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			int eventType = parser.getEventType();
			appList.setCount(0);
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String startName = parser.getName();
					if (startName.equals("app")) {
						parser.nextTag();
						if (parser.getName().equals("appName")) {
							appList.addName(Uri.decode(parser.nextText()));
							appList.setCount(appList.getCount() + 1);
						}
						parser.nextTag();
						if (parser.getName().equals("appSubInfo")) {
							appList.setSubInfo(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("iconURL")) {
							appList.setIconUrl(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("pakName")) {
							appList.setPackageName(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("campaignID")) {
							appList.setCampaignId(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("campaignType")) {
							appList.setCampaignType(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("advertisement")) {
							appList.setAdvertisement(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("appStatus")) {
							appList.setAppStatus(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("appDetialImg")) {
							appList.setDetailImage(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("appPoint")) {
							appList.setPoint(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("confirmPoint")) {
							appList.setConfirmPoint(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("getConditions")) {
							// Conditions and detail text are stored without Uri.decode, unlike the
							// other fields.
							appList.setConditions(parser.nextText());
						}
						parser.nextTag();
						if (parser.getName().equals("appDetial")) {
							appList.setDetail(parser.nextText());
						}
						parser.nextTag();
						if (parser.getName().equals("appDownLoadURL")) {
							appList.setDownloadUrl(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("appSize")) {
							appList.setSize(Uri.decode(parser.nextText()));
						}
						parser.nextTag();
						if (parser.getName().equals("mediaCurrency")) {
							// The currency text goes into the shared SdkStrings.label, so the last
							// app element that carries one sets the value for the whole SDK.
							SdkStrings.label = Uri.decode(parser.nextText());
						}
					}
				}

				eventType = parser.next();
			}
		}
		catch (IOException e) {
			// The partly filled list is discarded on failure, and the caller receives null.
			appList = null;
		}
		catch (XmlPullParserException e) {
			appList = null;
		}

		return appList;
	}
}
