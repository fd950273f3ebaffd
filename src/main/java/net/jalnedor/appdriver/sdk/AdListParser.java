/*
 * Turns an XML ad list read from a stream into a ConfigStore by walking the document with an
 * XmlPullParser, one event at a time. An AdList start tag supplies the list name and version. Each
 * adInfo element appends one value to every parallel list in the store. Every stored value is
 * percent-decoded with Uri.decode. On any I/O or XML error the method returns null, never a partly
 * filled store.
 */
package net.jalnedor.appdriver.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdListParser {
    public static ConfigStore parseAdList(InputStream inputStream) {
        ConfigStore store = new ConfigStore();

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // The count starts at zero and grows only when a campaignId element is seen, so it
            // counts ads rather than tags.
            store.setAdCount(0);
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("AdList")) {
                            // Attributes are read by position (index 2 for the name, 3 for the
                            // version), so the AdList tag must carry at least four attributes in
                            // that order.
                            store.setAdListName(Uri.decode(parser.getAttributeValue(2)));
                            store.setAdListVersion(Uri.decode(parser.getAttributeValue(3)));
                        }
                    }
                    // The children of adInfo are read in a fixed sequence: campaignId, imageURL,
                    // modifyTime, cURL, packageName, advertisement, appStatus. The store's lists
                    // stay aligned by index only when every adInfo has all seven children in this
                    // order.
                    if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equals("adInfo"))) {
                        // nextTag skips whitespace and stops on the next start or end tag. After
                        // nextText the parser sits on the child's end tag, so each nextTag moves
                        // it to the next sibling.
                        parser.nextTag();

                        if (parser.getName().equals("campaignId")) {
                            store.addCampaignId(Uri.decode(parser.nextText()));
                            store.setAdCount(store.getAdCount() + 1);
                        }
                        parser.nextTag();

                        if (parser.getName().equals("imageURL")) {
                            store.addImageUrl(Uri.decode(parser.nextText()));
                        }
                        parser.nextTag();

                        if (parser.getName().equals("modifyTime")) {
                            store.addModifyTime(Uri.decode(parser.nextText()));
                        }
                        parser.nextTag();

                        if (parser.getName().equals("cURL")) {
                            store.addClickUrl(Uri.decode(parser.nextText()));
                        }
                        parser.nextTag();

                        if (parser.getName().equals("packageName")) {
                            store.addPackageName(Uri.decode(parser.nextText()));
                        }
                        parser.nextTag();

                        if (parser.getName().equals("advertisement")) {
                            store.addAdvertisement(Uri.decode(parser.nextText()));
                        }
                        parser.nextTag();

                        if (parser.getName().equals("appStatus")){
                            store.addAppStatus(Uri.decode(parser.nextText()));
                        }

                    }


                }

                // After an adInfo block the parser sits on the appStatus end tag, and this step
                // moves past it before the loop checks the next event.
                eventType = parser.next();
            }


        }
        catch (IOException e) {
            e.printStackTrace();
            // Callers must check for null, because a failure discards everything parsed so far.
            store = null;
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
            store = null;
        }

        return store;
    }
}
