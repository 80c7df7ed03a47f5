package com.galtetro.app.util;

import com.batch.android.Batch;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The older jobs' and screens' entry to the push-targeting profile: each call writes through
 * {@link BatchHelper}, with the same attribute keys (the BatchType names lowercased).
 */
public final class BatchAnalytics {

    private BatchAnalytics() {
    }

    /** An event with no data. */
    public static void track(BatchEvent event) {
        BatchHelper.trackEventWithData(event, null);
    }

    /** An event whose "data" attribute is the given text (a podcast name...). */
    public static void track(BatchEvent event, String data) {
        BatchHelper.trackEventWithData(event, data);
    }

    /** The user's subscriptions as loaded from the server replace the subscribed podcasts. */
    public static void onSubscriptionsLoaded(List<Subscription> subscriptions) {
        BatchHelper.setSubscribedPodcasts(subscriptions);
    }

    /** The podcast leaves the subscribed podcasts (the array holds podcast names). */
    public static void onPodcastUnsubscribed(Podcast podcast) {
        if (podcast == null || podcast.getName() == null) return;
        Batch.Profile.editor()
                .removeFromArray(key(BatchType.SUBSCRIBED_PODCASTS), podcast.getName())
                .save();
    }

    /** The favourite radios (by name) replace the stored ones. */
    public static void setFavouriteRadios(List<Radio> radios) {
        BatchHelper.setBatchArray(BatchType.FAVORITE_RADIOS, radioNames(radios));
    }

    /** Same as {@link #setFavouriteRadios}: the radios the server holds as the user's favourites. */
    public static void trackRadios(List<Radio> radios) {
        setFavouriteRadios(radios);
    }

    /**
     * The suggestion categories (by id) replace the favourite topics; null (no categories) leaves
     * the array empty.
     */
    public static void updateSuggestionCategories(List<Category> categories) {
        List<String> ids = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                if (category != null) ids.add(String.valueOf(category.getId()));
            }
        }
        BatchHelper.setBatchArray(BatchType.FAVORITE_TOPICS, ids);
    }

    private static List<String> radioNames(List<Radio> radios) {
        List<String> names = new ArrayList<>();
        if (radios != null) {
            for (Radio radio : radios) {
                if (radio != null && radio.getName() != null) names.add(radio.getName());
            }
        }
        return names;
    }

    private static String key(BatchType type) {
        return type.name().toLowerCase(Locale.getDefault());
    }
}
