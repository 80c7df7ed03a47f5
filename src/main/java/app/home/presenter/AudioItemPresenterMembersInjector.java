/*
 * Fills the dependency fields of an AudioItemPresenter one at a time, and each static method
 * assigns a single argument to one field of the given instance. The methods are independent, so
 * they can run in any order, once the presenter exists, for example right after
 * AudioItemPresenterFactory.newInstance. Nothing is checked: a null argument is stored as null,
 * and calling a method twice keeps only the last value.
 */
package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.library.PodcastFollowTask;
import app.model.ToggleSubscriptionUseCase;
import app.playback3.ExecuteCoroutineDelegate;
import app.usecase2.RelatedPodcastsUseCase;

import com.galtetro.core.user.UserPreferences;


/**
 * The type parameter T only ties each method to the presenter's view type; the class holds no
 * state and is used through its static methods.
 */
public final class AudioItemPresenterMembersInjector<T extends AudioItemPresenter.AudioItemView> {

    public static <T extends AudioItemPresenter.AudioItemView> void injectAppAnalytics(
        AudioItemPresenter<T> instance, AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectContext(AudioItemPresenter<T> instance,
        Context context) {
        instance.context = context;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectExecuteCoroutineDelegate(
        AudioItemPresenter<T> instance, ExecuteCoroutineDelegate executeCoroutineDelegate) {
        instance.executeCoroutineDelegate = executeCoroutineDelegate;
    }

    /**
     * RelatedPodcastsUseCase is stored in resizeHelper here, but in relatedPodcasts in
     * PodcastPresenter.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectRelatedPodcastsUseCase(
        AudioItemPresenter<T> instance, RelatedPodcastsUseCase relatedPodcastsUseCase) {
        instance.resizeHelper = relatedPodcastsUseCase;
    }

    /**
     * PodcastFollowTask is held in sendFollowAudioEvent, so that field carries the follow task,
     * not an event object.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectPodcastFollowTask(
        AudioItemPresenter<T> instance, PodcastFollowTask podcastFollowTask) {
        instance.sendFollowAudioEvent = podcastFollowTask;
    }

    /**
     * ToggleSubscriptionUseCase goes into audioRepository.
     */
    public static <T extends AudioItemPresenter.AudioItemView> void injectToggleSubscriptionUseCase(
        AudioItemPresenter<T> instance, ToggleSubscriptionUseCase toggleSubscriptionUseCase) {
        instance.audioRepository = toggleSubscriptionUseCase;
    }

    public static <T extends AudioItemPresenter.AudioItemView> void injectUserPreferences(
        AudioItemPresenter<T> instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
