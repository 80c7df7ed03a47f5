/*
 * Stand-in for Firebase Remote Config's DefaultsXmlParser (firebase-config is not served by any
 * registry; own code): reads the <entry><key/><value/></entry> pairs of an XML resource.
 */
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class DefaultsXmlParser {
    private DefaultsXmlParser() {
    }

    public static Map<String, String> getDefaultsFromXml(Context context, int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser xml = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName())) {
                        if (key != null && value != null) defaults.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = xml.getText();
                    else if ("value".equals(tag)) value = xml.getText();
                }
            }
        } catch (Exception e) {
            // Any exception, including a resource id that does not exist, is logged here and the
            // entries read so far are returned. Firebase's parser catches only XML and I/O errors,
            // so a bad id throws there.
            android.util.Log.w("DefaultsXmlParser", "Cannot read defaults " + resourceId, e);
        }
        return defaults;
    }
}
