/*
 * Sets three fields of an AudioViewHolder: the analytics tracker, the user preferences and a
 * TordeLiaPresenter typed to its own View interface. Each method assigns directly, so order is
 * free and a null argument is stored.
 */
package app.injection.view;

import app.analytics3.AnalyticsTracker;
import app.tordelia.TordeLiaPresenter;

import com.galtetro.core.user.UserPreferences;


public final class ViewModelMembersInjector {

    public static void injectAppAnalytics(AudioViewHolder instance,
        AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    public static void injectPresenter(AudioViewHolder instance,
        TordeLiaPresenter<TordeLiaPresenter.View> presenter) {
        instance.presenter = presenter;
    }

    public static void injectUserPreferences(AudioViewHolder instance,
        UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
