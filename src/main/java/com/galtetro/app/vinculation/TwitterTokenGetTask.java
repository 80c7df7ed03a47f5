package com.galtetro.app.vinculation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Starts linking the user's Twitter account: asks Twitter for a request token (with the app's
 * Twitter configuration) and opens its authorization page. Nothing opens when Twitter gives no
 * token (no network, no app keys).
 */
public class TwitterTokenGetTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<Activity> activity;

    public TwitterTokenGetTask(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Twitter twitter = new TwitterFactory().getInstance();
            RequestToken requestToken = twitter.getOAuthRequestToken();
            return requestToken.getAuthorizationURL();
        } catch (TwitterException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String authorizationUrl) {
        Activity a = activity.get();
        if (authorizationUrl != null && a != null && !isCancelled()) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl)));
        }
    }
}
