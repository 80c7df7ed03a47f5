/*
 * Shows a donation page in a WebView for the podcast id passed in the "podcastid" extra, with
 * JavaScript enabled. onStart and onStop pair bus registration and analytics activity tracking,
 * and onStop also stops the MultiManager created in onCreate. buildDataSet filters suggestions by
 * type and treats MOST_LISTENED and LIKED as one group.
 */
package com.galtetro.app.donation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;
import com.galtetro.app.mgmt.MultiManager;

import java.util.ArrayList;

public class DonationActivity extends ActionBarListActivity {

	private MultiManager multimgr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_donation);

		WebView myWebView = (WebView) findViewById(R.id.webView_donation);

		Intent intent = getIntent();
		// A missing extra yields 0. For example, id 42 loads donation_p4_42_1.html?app=1; the
		// logged URL leaves out the query.
		int idPodcast = intent.getIntExtra("podcastid", 0);

		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		Log.d("Donation", "https://m.podcastsite.example/donation_p4_" + idPodcast + "_" + 1 + ".html");
		myWebView.loadUrl("https://m.podcastsite.example/donation_p4_" + idPodcast + "_" + 1
				+ ".html?app=1");

		// The root content view serves both as the MultiManager's view and as its resizable view.
		multimgr = new MultiManager(this, findViewById(android.R.id.content));
		multimgr.setResizableView(findViewById(android.R.id.content));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Register for bus
		BusProvider.getInstance().register(this);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregister for bus
		BusProvider.getInstance().unregister(this);
		if (multimgr != null)
			multimgr.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Returns a new list, in input order, of the suggestions whose type equals type; when type is
	 * MOST_LISTENED or LIKED, suggestions of either of those types match. For example, LIKED
	 * applied to [MOST_LISTENED, other, LIKED] keeps the first and third.
	 */
	private ArrayList<Suggestion> buildDataSet(SuggestionType type,
			ArrayList<Suggestion> suggestions) {
		ArrayList<Suggestion> dataSet = new ArrayList<Suggestion>();
		for (Suggestion suggestion : suggestions) {
			if (suggestion.getType() == type)
				dataSet.add(suggestion);
			else if ((type == SuggestionType.MOST_LISTENED || type == SuggestionType.LIKED)
					&& (suggestion.getType() == SuggestionType.MOST_LISTENED || suggestion
							.getType() == SuggestionType.LIKED))
				dataSet.add(suggestion);
		}
		return dataSet;
	}

}
