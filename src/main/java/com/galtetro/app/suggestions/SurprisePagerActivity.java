package com.galtetro.app.suggestions;

import android.os.Bundle;

import com.galtetro.app.GaltetroActivity;
import com.galtetro.app.data.Topic;

/**
 * The surprise audios of a topic for the chosen minutes (extras "topic" and "minutes"), on a
 * screen of their own.
 */
public class SurprisePagerActivity extends GaltetroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Topic topic = getIntent().getParcelableExtra("topic");
            int minutes = getIntent().getIntExtra("minutes", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SurprisePagerFragment.newInstance(minutes, topic))
                    .commit();
        }
    }
}
