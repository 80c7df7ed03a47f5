package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.library.PodcastFollowTask;
import app.model.ToggleSubscriptionUseCase;
import app.playback3.ExecuteCoroutineDelegate;
import app.usecase2.RelatedPodcastsUseCase;

import com.galtetro.core.user.UserPreferences;


/**
 * Shares a package with AudioItemPresenter, so the fields written here may be package-private.
 */
public final class AudioItemPresenterMembersInjector<T extends AudioItemPresenter.AudioItemView> {

    public static <T extends AudioItemPresenter.AudioItemView> void injectPlaybackController(
        AudioItemPresenter<T> instance, AnalyticsTracker playbackController) {
        instance.appAnalytics = playbackController;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectContext(AudioItemPresenter<T> instance,
        Context context) {
        instance.context = context;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectAnalytics(
        AudioItemPresenter<T> instance, ExecuteCoroutineDelegate analytics) {
        instance.executeCoroutineDelegate = analytics;
    }

    /**
     * RelatedPodcastsUseCase is stored in resizeHelper here, but in relatedPodcasts in
     * PodcastPresenter. Go by the field, not the method name.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectSubscriptions(
        AudioItemPresenter<T> instance, RelatedPodcastsUseCase subscriptions) {
        instance.resizeHelper = subscriptions;
    }

    /**
     * PodcastFollowTask goes into sendFollowAudioEvent.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectDownloader(
        AudioItemPresenter<T> instance, PodcastFollowTask downloader) {
        instance.sendFollowAudioEvent = downloader;
    }

    /**
     * ToggleSubscriptionUseCase goes into audioRepository, not into a field named after favorites.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectFavorites(
        AudioItemPresenter<T> instance, ToggleSubscriptionUseCase favorites) {
        instance.audioRepository = favorites;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectUserPreferences(
        AudioItemPresenter<T> instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
