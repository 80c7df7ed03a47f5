package com.galtetro.app.sync;

import android.content.Context;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.model.AudioSearch;

/**
 * Made once a page of search results is stored: tells the observers of the stored search results
 * (the result lists' loaders) to read them again.
 */
public class SearchSyncTrigger {

    public SearchSyncTrigger(Context context) {
        context.getContentResolver().notifyChange(ContentProvider.createUri(AudioSearch.class, null), null);
    }
}
