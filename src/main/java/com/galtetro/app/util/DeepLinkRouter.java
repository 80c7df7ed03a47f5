/*
 * Builds the launch Intents that reopen MainActivity on one destination and later reads those same
 * Intents back to decide where to navigate. Each static factory puts one destination extra and an
 * init_animation flag on an Intent for MainActivity. handleIntent walks a fixed precedence:
 * strategy, strategy extras, premium card, intent extras and pending ids held by the application.
 * It acts on the first match, then removes that extra or clears that pending value so the same
 * request is not handled twice. trackOpenAppDestination follows the same precedence but removes
 * nothing, so it has to run before handleIntent on the same Intent. dispatchCampaign opens content
 * named by a referral string, and release disposes the subscription request.
 */
package com.galtetro.app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.audio.usecase.GetAndSaveAudioUseCase;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.amplitude.data.model.MediaType;
import com.galtetro.app.amplitude.data.model.SearchType;
import com.galtetro.app.amplitude.domain.search.model.SearchQuery;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.playlist.GetPlaylistByIdJob;
import com.galtetro.app.api.podcast.DownloadSubscriptionJob;
import com.galtetro.app.api.podcast.GetAudioInfoJob;
import com.galtetro.app.api.podcast.PodcastInfoFromUrlJob;
import com.galtetro.app.api.radio.RadioService;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.NavigatorMainActivityStrategy;
import com.galtetro.app.ui.audio.activity.AudioInfoActivity;

import app.downloads.MyGaltetroAudioFragment;

import app.ui.audiolist.FavouriteAudioListFragment;

import kotlin.Unit;

import logging.Logger;

import app.playlist2.PlaylistByIdUseCase;

import app.di.podcast.PodcastFragment;

import app.usecase2.PodcastByIdUseCase;

import app.di3.PremiumCardHandler;

import app.audiolist.PlaylistRepository;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import app.explore.SearchSummaryFragment;

import app.model.SubscriptionRequest;

import app.di.cache.DestinationOpenAppTask;

/**
 * Holds the use cases and tasks that handleIntent, trackOpenAppDestination and dispatchCampaign
 * call. The static intent factories need no instance.
 */
public class DeepLinkRouter {

    /**
     * Callbacks into the hosting screen. Each asynchronous load calls showLoading first, and the
     * matching success or error handler below calls hideLoading, so every load shown in the screen
     * is closed again.
     */
    public interface NavigatorView {
        void navigateToTopics();

        void navigateToSurprise();

        void navigateToCreateSmartList();

        void openPlaylist(AudioPlaylist playlist);

        void navigateToSettings();

        void navigateToHome();

        void navigateToMagazine();

        void navigateToDailyMix();

        void openRadio(Radio radio);

        void playPodcast(Podcast podcast);

        void playAudio(Audio audio);

        void trackAppOpened(String screen, MediaType mediaType);

        void navigateToComment(long commentId);

        void playPlaylist(AudioPlaylist playlist);

        void openSubscribedPodcast(Podcast podcast);

        void showLoading();

        void navigateToFragment(Fragment fragment);

        void navigateToPremium(PremiumPlusStrategy strategy);

        void openWebView(String url, boolean isExternal);

        void openAudio(Audio audio);

        void navigateToRanking();

        void hideLoading();

        void openPodcast(Podcast podcast);
    }

    /**
     * Resolves a playlist by numeric id when a LIST_ campaign referral is dispatched.
     */
    private PlaylistByIdUseCase playlistByIdUseCase;
    /**
     * Resolves a podcast by numeric id when a PODCAST_ campaign referral is dispatched.
     */
    private PodcastByIdUseCase podcastByIdUseCase;
    /**
     * Fetches an audio by numeric id when an AUDIO_ campaign referral is dispatched.
     */
    private GetAndSaveAudioUseCase getAndSaveAudioUseCase;
    /**
     * Records the destination the app was opened to. Used only by trackOpenAppDestination.
     */
    private DestinationOpenAppTask navigationAction;
    /**
     * Shared across calls. handleIntent sets its id before each execute, and release disposes it.
     */
    private SubscriptionRequest subscriptionRequest;


    /**
     * Package-private, so the router can only be built from inside this package.
     */
    DeepLinkRouter(final SubscriptionRequest subscriptionRequest, final PodcastByIdUseCase podcastByIdUseCase, final PlaylistByIdUseCase playlistByIdUseCase, final GetAndSaveAudioUseCase getAndSaveAudioUseCase, final DestinationOpenAppTask navigationAction) {
        this.subscriptionRequest = subscriptionRequest;
        this.podcastByIdUseCase = podcastByIdUseCase;
        this.playlistByIdUseCase = playlistByIdUseCase;
        this.getAndSaveAudioUseCase = getAndSaveAudioUseCase;
        this.navigationAction = navigationAction;
    }

    /**
     * The radio id travels as a long under radio_id_extra, and handleIntent reads it with a
     * default of 0. NEW_TASK lets a non-activity Context start the Intent. CLEAR_TOP brings an
     * existing MainActivity to the front and removes any activities above it, rather than stacking
     * a second copy; the same pair of flags is set by every factory below.
     */
    public static Intent radioIntent(final Context context, final long id, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("radio_id_extra", id);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Only the presence of show_ranking matters to the router, because it is checked with hasExtra
     * and its value is never read.
     */
    public static Intent rankingIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_ranking", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The raw search text is later wrapped in a full-search query by handleIntent.
     */
    public static Intent searchIntent(final Context context, final String searchLink, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("search_link", searchLink);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * handleIntent loads this subscription and opens its podcast. It only downloads when a
     * separate download_extra is also true, and this factory never sets that extra.
     */
    public static Intent subscriptionIntent(final Context context, final long id, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("subscription_id", id);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Presence-only flag. It is read with hasExtra and its boolean value is ignored.
     */
    public static Intent surpriseIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_surprise", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Always animates, unlike most factories, which take the choice as a parameter.
     */
    public static Intent smartListIntent(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_to_create_smart_list_activity", true);
        intent.putExtra("init_animation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Presence-only flag that routes to the topics screen.
     */
    public static Intent topicsIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("topics", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * no_redirect is handed to the web view as its second argument. Both it and url_extra are
     * removed after the page is opened.
     */
    public static Intent urlIntent(final Context context, final String urlExtra, final boolean showAnimation, final boolean noRedirect) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url_extra", urlExtra);
        intent.putExtra("no_redirect", noRedirect);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Always animates. This flag is checked last in handleIntent, so it wins only when no other
     * destination extra is present.
     */
    public static Intent settingsIntent(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_to_settings", true);
        intent.putExtra("init_animation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The audio id is a String here, while radio and comment ids are longs. It is passed unchanged
     * to the audio info job.
     */
    public static Intent audioIntent(final Context context, final String audioId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("audio_id", audioId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The comment id is stored as a long under the key comment.
     */
    public static Intent commentIntent(final Context context, final long commentId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("comment", commentId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Leads to the audio info job with its comment flag set to true, rather than to a plain audio
     * screen.
     */
    public static Intent commentAudioIntent(final Context context, final String audioId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("comment_audio_id", audioId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Leads to the podcast info job in its four-argument form, with the last argument set to true.
     */
    public static Intent commentPodcastIntent(final Context context, final String podcastId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("comment_podcast_id", podcastId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Reuses the podcast_id key, so handleIntent handles it in the podcast branch. The extra
     * podcast_community flag is then passed to the podcast job as true.
     */
    public static Intent podcastCommunityIntent(final Context context, final String podcastId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("podcast_community", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Presence-only flag. trackOpenAppDestination reports it as a list whose id comes from
     * PlaylistRepository.IDS.
     */
    public static Intent dailyMixIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dailymix", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The id is taken as a boxed Long. handleIntent reads it back with getLongExtra, default 0,
     * and builds a favourite playlist from it.
     */
    public static Intent favouriteIntent(final Context context, final Long favouriteId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("favourite_link", favouriteId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Presence-only flag that routes to home.
     */
    public static Intent homeIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_home", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Presence-only flag that routes to the magazine screen.
     */
    public static Intent magazineIntent(final Context context, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("magazine", true);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The playlist id is kept as a String, and handleIntent gives it to GetPlaylistByIdJob
     * unchanged.
     */
    public static Intent playlistIntent(final Context context, final String playlistId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("playlist_id", playlistId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Shares its key with podcastIntent's community variant. Without podcast_community the job
     * receives false.
     */
    public static Intent podcastIntent(final Context context, final String podcastId, final boolean showAnimation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("init_animation", showAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The strategy is stored as a second extra. handleIntent navigates to premium only when that
     * extra can be read back as non-null.
     */
    public static Intent premiumSectionIntent(final Context context, final PremiumPlusStrategy strategy) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_to_premium_section", true);
        intent.putExtra("go_to_premium_section_extra_strategy", strategy);
        intent.putExtra("init_animation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Runs on the main thread, because the radio request observes on
     * AndroidSchedulers.mainThread(). It hides the spinner before the radio screen opens.
     */
    private static void handleRadio(final NavigatorView navigator, final Radio radio) {
        navigator.hideLoading();
        navigator.openRadio(radio);
    }

    /**
     * The failure cause is dropped. The only effect is that the loading indicator closes.
     */
    private static void handleRadioError(final NavigatorView navigator, Throwable throwable) {
        navigator.hideLoading();
    }

    /**
     * Returns Unit, as null, so it can serve as a Kotlin-style callback for subscriptionRequest.
     * When download is true it queues a DownloadSubscriptionJob with 1 as its second argument.
     * Otherwise it opens the subscribed podcast. When the subscription has no podcast, only
     * hideLoading runs.
     */
    private static Unit handleSubscription(final NavigatorView navigator, final boolean download, final MainActivity activity, final Subscription subscription) {
        MainActivity mainActivity = activity;
        navigator.hideLoading();
        if (subscription.getPodcast() != null) {
            if (download) {
                GaltetroJobManager.getInstance(mainActivity).addJob(new DownloadSubscriptionJob(mainActivity, 1, subscription.getPodcast()));
            } else {
                navigator.openSubscribedPodcast(subscription.getPodcast());
            }
        }
        return null;
    }

    /**
     * Prints the stack trace and hides the spinner. No navigation takes place.
     */
    private static Unit handleSubscriptionError(final NavigatorView navigator, final Throwable throwable) {

        throwable.printStackTrace();
        navigator.hideLoading();

        return null;
    }

    /**
     * playAnyway decides between starting playback now and only showing the audio screen. The
     * loading indicator is hidden after navigating in both cases.
     */
    private static Unit handleAudio(final Boolean playAnyway, final NavigatorView navigator, final Audio audio) {
        if (playAnyway) {
            navigator.playAudio(audio);
        } else {
            navigator.openAudio(audio);
        }
        navigator.hideLoading();

        return null;
    }


    /**
     * Only hides the loading indicator and ignores the error.
     */
    private static Unit handleAudioError(final NavigatorView navigator, final Throwable throwable) {

        navigator.hideLoading();

        return null;
    }

    /**
     * Same play-or-open choice as handleAudio, applied to a podcast.
     */
    private static Unit handlePodcast(final Boolean playAnyway, final NavigatorView navigator, final Podcast podcast) {
        if (playAnyway) {
            navigator.playPodcast(podcast);
        } else {
            navigator.openPodcast(podcast);
        }
        navigator.hideLoading();
        return null;
    }

    /**
     * Takes no Throwable, because podcastByIdUseCase's error handler passes none.
     */
    private static Unit handlePodcastError(final NavigatorView navigator) {

        navigator.hideLoading();
        return null;
    }

    /**
     * Same play-or-open choice, applied to a playlist.
     */
    private static Unit handlePlaylist(final Boolean playAnyway, final NavigatorView navigator, final AudioPlaylist playlist) {
        if (playAnyway) {
            navigator.playPlaylist(playlist);
        } else {
            navigator.openPlaylist(playlist);
        }
        navigator.hideLoading();

        return null;
    }

    /**
     * Only hides the loading indicator and ignores the error.
     */
    private static Unit handlePlaylistError(final NavigatorView navigator, final Throwable throwable) {

        navigator.hideLoading();

        return null;
    }

    /**
     * Consumes the first pending navigation found in the strategy, the intent extras or the
     * application state, and returns whether one was handled.
     */
    public boolean handleIntent(final Intent intent,
                                final GaltetroApplication app,
                                final MainActivity activity,
                                final NavigatorView navigator,
                                NavigatorMainActivityStrategy strategy,
                                final Boolean trackingEventAlreadyDone) {
        // Starts as true, and only the final else branch sets it to false. So the method reports
        // true whenever any branch matched, even one whose navigation was skipped, such as a
        // strategy extra that read back as null.
        boolean handled = true;
        // appElement and mediaType stay null for branches that have no content id, such as search,
        // web view and home. They are reported to trackAppOpened as null in those cases.
        String appElement = null;
        MediaType mediaType = null;

        // A strategy passed in by the caller wins over everything stored in the Intent. Nothing is
        // removed from the Intent in this case.
        if (strategy != null) {
            strategy.navigate(activity);
        } else if (intent.hasExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY")) {
            strategy = intent.getParcelableExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY");
            if (strategy != null) {
                strategy.navigate(activity);
            }
            intent.removeExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY");
        } else if (intent.hasExtra("EXTRA_INIT_NAVIGATOR_STRATEGY")) {
            strategy = intent.getParcelableExtra("EXTRA_INIT_NAVIGATOR_STRATEGY");
            if (strategy != null) {
                strategy.navigate(activity);
            }
            intent.removeExtra("EXTRA_INIT_NAVIGATOR_STRATEGY");
        } else if (app.getPremiumCardHandler() != null) {
            PremiumCardHandler premiumCard = app.getPremiumCardHandler();
            app.setPremiumCardHandler(null);
            premiumCard.launch(activity, navigator);
        } else if (intent.hasExtra("audio_id")) {
            final String id = intent.getStringExtra("audio_id");
            loadAudioInfo(id, app, activity, false, navigator, false);
            appElement = id;
            mediaType = MediaType.AUDIO;
            intent.removeExtra("audio_id");
        } else if (!TextUtils.isEmpty(app.getPendingAudioId())) {
            appElement = app.getPendingAudioId();
            loadAudioInfo(appElement, app, activity, false, navigator, false);
            mediaType = MediaType.AUDIO;
            app.saveAudioId(null);
        } else if (intent.hasExtra("podcast_id")) {
            final String id = intent.getStringExtra("podcast_id");
            navigator.showLoading();
            GaltetroJobManager.getInstance(app).addJob(new PodcastInfoFromUrlJob(activity, id, intent.getBooleanExtra("podcast_community", false)));
            appElement = id;
            mediaType = MediaType.PODCAST;
            intent.removeExtra("podcast_id");
        } else if (!TextUtils.isEmpty(app.getPendingPodcastId())) {
            navigator.showLoading();
            GaltetroJobManager.getInstance(app).addJob(new PodcastInfoFromUrlJob(activity, app.getPendingPodcastId(), false));
            appElement = app.getPendingPodcastId();
            mediaType = MediaType.PODCAST;
            app.saveSubscribePodcastId(null);
        } else if (intent.hasExtra("playlist_id")) {
            navigator.showLoading();
            final String id = intent.getStringExtra("playlist_id");
            GaltetroJobManager.getInstance(app).addJob(new GetPlaylistByIdJob(activity, id, false));
            appElement = id;
            mediaType = MediaType.LIST;
            intent.removeExtra("playlist_id");
        } else if (!TextUtils.isEmpty(app.getPendingPlaylistId())) {
            navigator.showLoading();
            GaltetroJobManager.getInstance(app).addJob(new GetPlaylistByIdJob(activity, app.getPendingPlaylistId(), false));
            appElement = app.getPendingPlaylistId();
            mediaType = MediaType.LIST;
            app.saveFollowPlaylistId(null);
        } else if (intent.hasExtra("search_link")) {
            final String searchQuery = intent.getStringExtra("search_link");
            navigator.navigateToFragment(SearchSummaryFragment.Companion.newInstance(new SearchQuery(searchQuery, SearchType.FULL_SEARCH, null, 0, 0, 0, 0, 0)));
            intent.removeExtra("search_link");
        } else if (intent.hasExtra("favourite_link")) {
            final AudioPlaylist playlist = AudioPlaylist.createFavourite(intent.getLongExtra("favourite_link", 0));
            navigator.navigateToFragment(FavouriteAudioListFragment.Factory.newInstance(playlist));
            intent.removeExtra("favourite_link");
        } else if (!TextUtils.isEmpty(app.getPendingSearch())) {
            navigator.navigateToFragment(SearchSummaryFragment.Companion.newInstance(new SearchQuery(app.getPendingSearch(), SearchType.FULL_SEARCH, null, 0, 0, 0, 0, 0)));
            app.saveSearchQuery(null);
        } else if (intent.hasExtra("show_download")) {
            intent.removeExtra("show_download");
            navigator.navigateToFragment(new MyGaltetroAudioFragment());
        } else if (intent.hasExtra("radio_id_extra")) {
            navigator.showLoading();
            final long radioId = intent.getLongExtra("radio_id_extra", 0);
            new RadioService(activity).getRadioInfo(radioId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(radio -> handleRadio(navigator, radio),
                            throwable -> handleRadioError(navigator, throwable)
                    );
            appElement = String.valueOf(radioId);
            mediaType = MediaType.RADIO;
            intent.removeExtra("radio_id_extra");
        } else if (intent.hasExtra("subscription_id")) {
            navigator.showLoading();
            final long subscriptionId = intent.getLongExtra("subscription_id", 0);
            final boolean download = intent.getBooleanExtra("download_extra", false);
            subscriptionRequest.setId(subscriptionId);
            subscriptionRequest.execute(subscription1 ->
                            handleSubscription(navigator, download, activity, subscription1),
                    throwable ->
                            handleSubscriptionError(navigator, throwable)
            );

            // download_extra is removed only when it was true. A false value stays on the Intent,
            // where it has no effect without subscription_id.
            intent.removeExtra("subscription_id");
            if (download) {
                intent.removeExtra("download_extra");
            }
        } else if (intent.hasExtra("show_ranking")) {
            intent.removeExtra("show_ranking");
            navigator.navigateToRanking();
        } else if (intent.hasExtra("url_extra")) {
            final String url = intent.getStringExtra("url_extra");
            navigator.openWebView(url,
                    intent.getBooleanExtra("no_redirect", false));
            intent.removeExtra("url_extra");
            intent.removeExtra("no_redirect");
        } else if (intent.hasExtra("show_surprise")) {
            intent.removeExtra("show_surprise");
            navigator.navigateToSurprise();
        } else if (intent.hasExtra("magazine")) {
            intent.removeExtra("magazine");
            navigator.navigateToMagazine();
        } else if (intent.hasExtra("topics")) {
            intent.removeExtra("topics");
            navigator.navigateToTopics();
        } else if (intent.hasExtra("dailymix")) {
            intent.removeExtra("dailymix");
            navigator.navigateToDailyMix();
        } else if (intent.hasExtra("comment")) {
            // The key is read with getLongExtra, so a value stored under comment with a type other
            // than long falls back to 0.
            final long commentId = intent.getLongExtra("comment", intent.getLongExtra("comment", 0));
            navigator.navigateToComment(commentId);
            intent.removeExtra("comment");
        } else if (intent.hasExtra("comment_podcast_id")) {
            final String comment = intent.getStringExtra("comment_podcast_id");
            GaltetroJobManager.getInstance(app)
                    .addJob(new PodcastInfoFromUrlJob(activity, comment, false, true));
            intent.removeExtra("comment_podcast_id");
        } else if (intent.hasExtra("comment_audio_id")) {
            final String audioId = intent.getStringExtra("comment_audio_id");
            loadAudioInfo(audioId, app, activity, false, navigator, true);
            intent.removeExtra("comment_audio_id");
        } else if (intent.hasExtra("show_home")) {
            intent.removeExtra("show_home");
            navigator.navigateToHome();
        } else if (intent.hasExtra("go_to_premium_section")) {
            intent.removeExtra("go_to_premium_section");
            final PremiumPlusStrategy premiumPlusStrategy = intent.getExtras().getParcelable("go_to_premium_section_extra_strategy");
            intent.removeExtra("go_to_premium_section_extra_strategy");
            if (premiumPlusStrategy != null) {
                navigator.navigateToPremium(premiumPlusStrategy);
            }
        } else if (intent.hasExtra("go_to_create_smart_list_activity")) {
            intent.removeExtra("go_to_create_smart_list_activity");
            navigator.navigateToCreateSmartList();
        } else if (intent.hasExtra("go_to_settings")) {
            intent.removeExtra("go_to_settings");
            navigator.navigateToSettings();
        } else handled = false;
        // strategy can be non-null here only through the first three branches. Its description and
        // type then replace the content values. Example: audio_id "42" with no strategy gives
        // trackAppOpened("42", AUDIO).
        if (handled) {
            if (strategy != null) {
                appElement = strategy.getDescription();
                mediaType = strategy.getType();
            }
            if (!trackingEventAlreadyDone) navigator.trackAppOpened(appElement, mediaType);
        }
        return handled;
    }

    /**
     * Shared by the audio and comment-audio branches. It always clears the pending audio id, even
     * when the id came from the Intent, so a stale pending audio cannot reopen later.
     */
    private static void loadAudioInfo(String id,
            GaltetroApplication app,
            Context context,
            boolean goAnyway,
            NavigatorView navigator,
            boolean goToComment) {
        navigator.showLoading();
        GaltetroJobManager.getInstance(app).addJob(new GetAudioInfoJob(context, id, goAnyway, goToComment));
        app.saveAudioId(null);
    }

    /**
     * Reports the destination the app was opened to, following the same precedence as
     * {@link #handleIntent} but without consuming any extra.
     */
    public void trackOpenAppDestination(final Intent intent,
                                        final GaltetroApplication app,
                                        final NavigatorMainActivityStrategy strategy) {

        // Mirrors handleIntent's precedence, so the reported destination matches what handleIntent
        // will open. It must run while the extras are still present, because handleIntent removes
        // them.
        if (strategy != null) {
            navigationAction
                    .withDestination(strategy.getScreenTag(), strategy.getDescription())
                    .execute();
        } else if (intent.hasExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY")) {
            final NavigatorMainActivityStrategy strategyExtra =
                    intent.getParcelableExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY");
            if (strategyExtra != null) {
                navigationAction
                        .withDestination(strategyExtra.getScreenTag(), strategyExtra.getDescription())
                        .execute();
            }
        } else if (intent.hasExtra("EXTRA_INIT_NAVIGATOR_STRATEGY")) {
            final NavigatorMainActivityStrategy strategyExtra =
                    intent.getParcelableExtra("EXTRA_INIT_NAVIGATOR_STRATEGY");
            if (strategyExtra != null) {
                navigationAction
                        .withDestination(strategyExtra.getScreenTag(), strategyExtra.getDescription())
                        .execute();
            }
        } else if (app.getPremiumCardHandler() != null) {
            final PremiumCardHandler premiumCard = app.getPremiumCardHandler();
            navigationAction
                    .withDestination(premiumCard.getTrackingTag(), premiumCard.getCampaign())
                    .execute();
        } else if (intent.hasExtra("audio_id")) {
            final String id = intent.getStringExtra("audio_id");
            navigationAction
                    .setDestinationFields(AudioInfoActivity.LAUNCHER.getScreenName(), id, MediaType.AUDIO)
                    .execute();
        } else if (!TextUtils.isEmpty(app.getPendingAudioId())) {
            navigationAction
                    .setDestinationFields(AudioInfoActivity.LAUNCHER.getScreenName(), app.getPendingAudioId(), MediaType.AUDIO)
                    .execute();
        } else if (intent.hasExtra("podcast_id")) {
            final String id = intent.getStringExtra("podcast_id");
            navigationAction
                    .setDestinationFields(PodcastFragment.Companion.getScreenName(), id, MediaType.PODCAST)
                    .execute();
        } else if (!TextUtils.isEmpty(app.getPendingPodcastId())) {
            navigationAction
                    .setDestinationFields(PodcastFragment.Companion.getScreenName(), app.getPendingPodcastId(), MediaType.PODCAST)
                    .execute();
        } else if (intent.hasExtra("playlist_id")) {
            final String id = intent.getStringExtra("playlist_id");
            navigationAction
                    .setDestinationFields("list_detail", id, MediaType.LIST)
                    .execute();
        } else if (!TextUtils.isEmpty(app.getPendingPlaylistId())) {
            navigationAction
                    .setDestinationFields("list_detail", app.getPendingPlaylistId(), MediaType.LIST)
                    .execute();
        } else if (intent.hasExtra("search_link")) {
            final String searchQuery = intent.getStringExtra("search_link");
            navigationAction
                    .withDestination("search_results", searchQuery)
                    .execute();
        } else if (intent.hasExtra("favourite_link")) {
            navigationAction
                    .withDestination("FavouriteAudioListFragment", null)
                    .execute();
        } else if (!TextUtils.isEmpty(app.getPendingSearch())) {
            navigationAction
                    .withDestination("search_results", app.getPendingSearch())
                    .execute();
        } else if (intent.hasExtra("show_download")) {
            navigationAction
                    .withDestination("my_galtetro", null)
                    .execute();
        } else if (intent.hasExtra("radio_id_extra")) {
            final long radioId = intent.getLongExtra("radio_id_extra", 0);
            navigationAction
                    .setDestinationFields("radio_player", String.valueOf(radioId), MediaType.RADIO)
                    .execute();
        } else if (intent.hasExtra("subscription_id")) {
            final long subscriptionId = intent.getLongExtra("subscription_id", 0);
            final boolean download = intent.getBooleanExtra("download_extra", false);
            if (download)
                navigationAction
                        .withDestination("DownloadAudio", String.valueOf(subscriptionId))
                        .execute();
            else
                navigationAction
                        .withDestination(PodcastFragment.Companion.getScreenName(), String.valueOf(subscriptionId))
                        .execute();
        } else if (intent.hasExtra("show_ranking")) {
            navigationAction
                    .withDestination("PodcastRankingFragment", null)
                    .execute();
        } else if (intent.hasExtra("url_extra")) {
            final String url = intent.getStringExtra("url_extra");
            navigationAction
                    .withDestination("WebViewFragment", url)
                    .execute();
        } else if (intent.hasExtra("show_surprise")) {
            navigationAction
                    .withDestination("surprise_me", null)
                    .execute();
        } else if (intent.hasExtra("magazine")) {
            navigationAction
                    .withDestination("MagazineFragment", null)
                    .execute();
        } else if (intent.hasExtra("topics")) {
            navigationAction
                    .withDestination("categories", null)
                    .execute();
        } else if (intent.hasExtra("dailymix")) {
            navigationAction
                    .setDestinationFields("list_detail", String.valueOf(PlaylistRepository.IDS.getDailyMixId()), MediaType.LIST)
                    .execute();
        } else if (intent.hasExtra("comment")) {
            final long commentId = intent.getLongExtra("comment", 0);
            navigationAction
                    .withDestination("CommentActivity", String.valueOf(commentId))
                    .execute();
        } else if (intent.hasExtra("comment_podcast_id")) {
            final String podcastId = intent.getStringExtra("comment_podcast_id");
            navigationAction
                    .withDestination(PodcastFragment.Companion.getScreenName(), String.valueOf(podcastId))
                    .execute();
        } else if (intent.hasExtra("comment_audio_id")) {
            navigationAction
                    .withDestination("CommentActivity", null)
                    .execute();
        } else if (intent.hasExtra("show_home")) {
            navigationAction
                    .withDestination("home", null)
                    .execute();
        } else if (intent.hasExtra("go_to_premium_section")) {
            navigationAction
                    .withDestination("tab_card_premium_annual", null)
                    .execute();
        } else if (intent.hasExtra("go_to_create_smart_list_activity")) {
            navigationAction
                    .withDestination("SmartListActivity", null)
                    .execute();
        } else if (intent.hasExtra("go_to_settings")) {
            navigationAction
                    .withDestination("my_settings", null)
                    .execute();
        }
    }

    /**
     * Opens the audio, podcast or list referenced by a campaign referral of the form
     * {@code TYPE_id}.
     */
    public void dispatchCampaign(final Context context,
                                 final String campaignReferral,
                                 final NavigatorView navigator,
                                 final Boolean playAnyway) {
        // The prefix match is case-sensitive. A referral matching none of the three prefixes is
        // only logged. The id is everything after the first underscore, so "AUDIO_123" gives
        // "123". An empty id, as in "AUDIO_", does nothing and shows no loading indicator.
        Logger.log("pendingCampaignToDispatch campaignReferral " + campaignReferral);
        if (campaignReferral.startsWith("AUDIO_")) {
            String id = campaignReferral.substring(campaignReferral.indexOf("_") + 1);
            if (!TextUtils.isEmpty(id)) {
                navigator.showLoading();
                // The id must be decimal digits. Otherwise Long.parseLong throws
                // NumberFormatException to the caller before the loading indicator can be hidden.
                getAndSaveAudioUseCase.setAudioId(Long.parseLong(id))
                        .execute(
                                audio -> handleAudio(playAnyway, navigator, audio),
                                throwable -> handleAudioError(navigator, throwable)
                        );
            }
        } else if (campaignReferral.startsWith("PODCAST_")) {
            String id = campaignReferral.substring(campaignReferral.indexOf("_") + 1);
            if (!TextUtils.isEmpty(id)) {
                navigator.showLoading();
                // Configured with false as its second argument. Its error handler receives no
                // Throwable, which is why handlePodcastError takes only the navigator.
                podcastByIdUseCase.configure(Long.parseLong(id), false).subscribeWithHandlers(podcast -> handlePodcast(playAnyway, navigator, podcast), () -> handlePodcastError(navigator));
            }
        } else if (campaignReferral.startsWith("LIST_")) {
            String id = campaignReferral.substring(campaignReferral.indexOf("_") + 1);
            if (!TextUtils.isEmpty(id)) {
                navigator.showLoading();
                // The same digits-only rule applies as for audio. The playlist handler chooses
                // play or open from playAnyway.
                playlistByIdUseCase.withPlaylistId(Long.parseLong(id))
                        .execute(
                                playlist -> handlePlaylist(playAnyway, navigator, playlist),
                                throwable -> handlePlaylistError(navigator, throwable)
                        );
            }
        }
    }

    /**
     * Disposes only subscriptionRequest. Radio requests and jobs already queued are not cancelled
     * here.
     */
    public void release() {
        subscriptionRequest.dispose();
    }
}
