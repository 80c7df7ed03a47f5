/*
 * A screen that shows a podcast's donation web page. newIntent packs the podcast id into the
 * launch Intent, and onCreate reads it back and loads the matching page in a JavaScript-enabled
 * WebView with the app's user agent. It also records an analytics value, and the action bar's home
 * button closes the screen.
 */
package com.galtetro.app.ui.podcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.ui.activity.BatchParentActivity;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;

public class DonationActivity extends BatchParentActivity {

    public static Intent newIntent(Context context, long podcastId) {
        Intent intent = new Intent(context, DonationActivity.class);
        // This extra key must match the one read in onCreate.
        intent.putExtra("podcast_id", podcastId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_donation);
        WebView webView = findViewById(R.id.webView_donation);
        // If the extra is absent, the id falls back to 0 and the page for id 0 is requested.
        long podcastId = getIntent().getLongExtra("podcast_id", 0);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        // Configuramos el user agent de la app
        webView.getSettings().setUserAgentString(AppUtils.buildUserAgent(GaltetroApplication.instance));
        // Activamos la ejecución de javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Cargamos la url
        AppLog.debug("Donation: https://m.podcastapp.example/donation_p4_" + podcastId + "_1.html");
        webView.loadUrl("https://m.podcastapp.example/donation_p4_" + podcastId + "_1.html?app=1");
        // getSupportActionBar is dereferenced directly, so this activity's theme must provide an
        // action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.trackAnalyticsValue(this, Analytics.PODCAST, R.string.donate, podcastId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cuando se pulsa el boton home cerramos la pantalla.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
