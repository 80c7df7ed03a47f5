/*
 * Stand-in for Google Play services' analytics Tracker (play-services-analytics 8.4.0 would pull
 * an old basement that clashes with the build's; own code): keeps the screen name and records
 * each sent hit in memory (getSentHits); nothing is sent to Google.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(hit);
        if (screenName != null) all.put("&cd", screenName);
        sent.add(all);
    }

    public List<Map<String, String>> getSentHits() {
        return sent;
    }
}
