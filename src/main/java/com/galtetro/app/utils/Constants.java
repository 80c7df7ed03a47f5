/*
 * Holds the consumer key and secret strings for the Twitter integration.
 */
package com.galtetro.app.utils;

public class Constants {
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
}
