package com.galtetro.app.explore;

import android.os.Bundle;

import com.galtetro.app.GaltetroActivity;

/**
 * The podcast ranking on a screen of its own (to pick podcasts to subscribe to); its caller
 * reloads what changed when it closes.
 */
public class RankingActivity extends GaltetroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, RankingFragment.newInstance(true))
                    .commit();
        }
    }
}
