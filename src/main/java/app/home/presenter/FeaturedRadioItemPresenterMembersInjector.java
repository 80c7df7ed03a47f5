package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.library.RadioFollowTask;
import app.playback3.ExecuteCoroutineDelegate;
import app.radio.DownloadState;

import com.galtetro.core.user.UserPreferences;


/**
 * The factory passes no arguments, so these methods set the presenter's fields after construction.
 * They share its package.
 */
public final class FeaturedRadioItemPresenterMembersInjector<T extends FeaturedRadioItemPresenter.FeaturedRadioView> {

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectPlaybackController(
      FeaturedRadioItemPresenter<T> instance, AnalyticsTracker playbackController) {
    instance.appAnalytics = playbackController;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectContext(
      FeaturedRadioItemPresenter<T> instance, Context context) {
    instance.context = context;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectAnalytics(
      FeaturedRadioItemPresenter<T> instance, ExecuteCoroutineDelegate analytics) {
    instance.executeCoroutineDelegate = analytics;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectRouter(
      FeaturedRadioItemPresenter<T> instance, FacebookAnalytics router) {
    instance.facebookEvents = router;
  }

  /**
   * RadioFollowTask goes into sendFollowRadioEvent, and DownloadState, next, goes into
   * toggleRadioLike. Method names don't match these fields.
   */
  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectDownloader(
      FeaturedRadioItemPresenter<T> instance, RadioFollowTask downloader) {
    instance.sendFollowRadioEvent = downloader;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectAdsManager(
      FeaturedRadioItemPresenter<T> instance, DownloadState adsManager) {
    instance.toggleRadioLike = adsManager;
  }

  /**
   * The target field is userPrefs, unlike userPreferences in the audio and podcast presenters.
   */
  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectUserPreferences(
      FeaturedRadioItemPresenter<T> instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
