/*
 * Assigns dependencies to the fields of a FeaturedRadioItemPresenter, one static method per field,
 * each taking the instance and the value to store. No method reads another field or depends on
 * call order. None checks for null, so a null argument simply clears the field, and repeated calls
 * keep the last value.
 */
package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.library.RadioFollowTask;
import app.playback3.ExecuteCoroutineDelegate;
import app.radio.DownloadState;

import com.galtetro.core.user.UserPreferences;


public final class FeaturedRadioItemPresenterMembersInjector<T extends FeaturedRadioItemPresenter.FeaturedRadioView> {

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectAppAnalytics(
      FeaturedRadioItemPresenter<T> instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectContext(
      FeaturedRadioItemPresenter<T> instance, Context context) {
    instance.context = context;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectExecuteCoroutineDelegate(
      FeaturedRadioItemPresenter<T> instance, ExecuteCoroutineDelegate executeCoroutineDelegate) {
    instance.executeCoroutineDelegate = executeCoroutineDelegate;
  }

  /**
   * FacebookAnalytics goes to facebookEvents, a second analytics field set apart from
   * appAnalytics.
   */
  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectFacebookEvents(
      FeaturedRadioItemPresenter<T> instance, FacebookAnalytics facebookEvents) {
    instance.facebookEvents = facebookEvents;
  }

  /**
   * RadioFollowTask goes into sendFollowRadioEvent, and DownloadState, next, goes into
   * toggleRadioLike.
   */
  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectSendFollowRadioEvent(
      FeaturedRadioItemPresenter<T> instance, RadioFollowTask sendFollowRadioEvent) {
    instance.sendFollowRadioEvent = sendFollowRadioEvent;
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectDownloadState(
      FeaturedRadioItemPresenter<T> instance, DownloadState downloadState) {
    instance.toggleRadioLike = downloadState;
  }

  /**
   * The field here is userPrefs, not userPreferences as in the AudioItem and Podcast injectors, so
   * a change to one of those names leaves the others untouched.
   */
  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> void injectUserPreferences(
      FeaturedRadioItemPresenter<T> instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
