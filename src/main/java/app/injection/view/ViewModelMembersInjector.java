package app.injection.view;

import app.analytics3.AnalyticsTracker;
import app.tordelia.TordeLiaPresenter;

import com.galtetro.core.user.UserPreferences;


/**
 * AudioViewHolder has no import, so it must resolve within app.injection.view. Its three fields
 * are written directly.
 */
public final class ViewModelMembersInjector {

    public static void injectPlaybackController(AudioViewHolder instance,
        AnalyticsTracker playbackController) {
        instance.appAnalytics = playbackController;
    }

    public static void injectObservable(AudioViewHolder instance,
        TordeLiaPresenter<TordeLiaPresenter.View> observable) {
        instance.presenter = observable;
    }

    public static void injectUserPreferences(AudioViewHolder instance,
        UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
