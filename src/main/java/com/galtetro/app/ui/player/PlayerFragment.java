/*
 * Drives the expanded player screen for one audio at a time: the audio id from the arguments, or
 * later from the play queue, feeds a CursorLoader whose result starts the podcast and subscription
 * loaders in turn. Playback state arrives as EventBus events, registered sticky in
 * onActivityCreated and unregistered in onDestroyView, and sets the play button, the spinner, the
 * seek bar and any error or Wi-Fi dialog. While the sliding panel is expanded, a self-rescheduling
 * Handler runnable polls PlayerManager once a second for position and duration, and the display or
 * companion ad is shown. The fields audioId, currentAudio, podcast, dialog and playRequested are
 * shared by the click, loader and event paths, so each path reads what the others last wrote.
 */
package com.galtetro.app.ui.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.GetNextAudiosJob;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.api.podcast.PodcastInfoJob;
import com.galtetro.app.config.AppSettings;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.listener.ActionListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.core.common.model.PlaybackEngine;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.RateAudioEvent;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.model.UserInfoAdType;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.ErrorManager;
import com.galtetro.app.player.PlayerHost;
import app.playback3.PlayerManager;
import com.galtetro.app.player.PlayerState;
import app.playback3.PlaybackStatus;
import com.galtetro.app.player.model.ErrorType;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog;
import com.galtetro.app.ui.settings.activity.SettingsActivity;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AdUtils;
import com.galtetro.app.util.AndroidVersion;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FragmentNavigator;
import logging.Logger;
import com.galtetro.app.widget.CompanionWebView;
import com.galtetro.app.widget.DownloadImageView;
import com.galtetro.app.widget.SleepView;
import com.galtetro.app.widget.SpeedView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import java.io.File;

public class PlayerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Argument key for the audio id; newInstance writes it and onActivityCreated reads it back.
     */
    private static final String AUDIO_ID = "audio_id";
    /**
     * Bundle key for the podcast id; loadPodcast writes it into the loader arguments and
     * onCreateLoader reads it for the podcast loader.
     */
    private static final String PODCAST_ID = "id";

    /**
     * Id that the audio loader queries and that PlaybackStatus events are matched against. The
     * track buttons, onStart and the queue Action events change it, and each of them restarts the
     * loader right after, so the query and the event filter follow the same audio.
     */
    private long audioId;

    /**
     * Last audio row delivered by the audio loader. It is null until the first load finishes,
     * which is why the click handlers and showAd check it first.
     */
    private Audio currentAudio;
    /**
     * Filled by the podcast loader after bindAudio. While it is still null, a tap on the podcast
     * area does nothing.
     */
    private Podcast podcast;

    private Picasso picasso;

    /**
     * The single playback-related dialog (download error, Wi-Fi, error). Handlers check isShowing
     * before opening another one, and every button callback sets this back to null so that the
     * next prompt can appear.
     */
    private AlertDialog dialog;
    /**
     * Progress dialog shown while a subscribe, unsubscribe or next-audios request runs;
     * hideLoadingDialog dismisses it and clears the field.
     */
    private AlertDialog loadingDialog;

    /**
     * True once the user has accepted a Wi-Fi or download-error prompt. While it is set, later
     * DOWNLOAD_ERROR or LISTEN_WIFI events clear the audio straight away instead of prompting
     * again. bindAudio and AUDIO_ADDED reset it to false, so each new audio asks again.
     */
    private boolean playRequested;
    /**
     * Display ad currently placed in the banner container. showAd destroys it and builds a new one
     * on each call, and it is set to null if setup throws.
     */
    private PublisherAdView adView;

    /**
     * Handle returned by scheduleClose for a companion ad. It is disposed when a new companion
     * banner is bound, so an older close timer cannot hide the new one.
     */
    private Disposable companionSubscription;
    /**
     * Companion banner last bound. refreshBanner compares it by reference, so the same banner
     * instance is not bound twice.
     */
    private VastBanner vastBanner;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * fragment. It runs the progress ticks and the deferred UI resets and panel updates.
     */
    private Handler handler = new Handler();

    /**
     * Injected in onCreate. Its subscribe call returns a stream that the subscribe button consumes
     * with success and error callbacks.
     */
    @Inject
    PodcastSubscriber subscriptionRepository;

    @BindView(R.id.player_frame) View mainView;
    @BindView(R.id.companion_web_container) ViewGroup mCompanionWebViewContainer;
    @BindView(R.id.banner_admob) LinearLayout mBannerContainer;
    @BindView(R.id.audio_title) TextView mAudioTitle;
    @BindView(R.id.podcast_title) TextView mPodcastTitle;
    @BindView(R.id.podcast_image) ImageView mPodcastImage;
    @BindView(R.id.play_pause) ImageView mPlayPause;
    @BindView(R.id.progress_bar) SeekBar mProgressBar;
    @BindView(R.id.speed_button) SpeedView mSpeedButton;
    @BindView(R.id.duration_text) TextView mDurationText;
    @BindView(R.id.progress_text) TextView mProgressText;
    @BindView(R.id.progressBar) View mProgressView;
    @BindView(R.id.download_button) DownloadImageView mDownloadButton;
    @BindView(R.id.sleep_button) SleepView mSleepText;
    @BindView(R.id.next_track) View mNextTrack;
    @BindView(R.id.prev_track) View mPreviousTrack;
    @BindView(R.id.podcastLayout) View mPodcastLayout;
    @BindView(R.id.button_suscribe) TextView mSubscribeButton;
    @BindView(R.id.car_mode_button) View mCarModeButton;

    /**
     * Injected in onCreate; onSubscribed shows it after a successful subscription.
     */
    @Inject
    SubscriptionNotificationDialog subscriptionDialog;

    /**
     * Stores the id in the fragment arguments rather than a field, because the framework restores
     * arguments when it recreates the fragment and onActivityCreated reads the id from there.
     */
    public static PlayerFragment newInstance(long audioId) {
        Bundle arguments = new Bundle();
        arguments.putLong(AUDIO_ID, audioId);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before any view is created or event is received, so
        // subscriptionRepository and subscriptionDialog are set by the time the click and event
        // handlers use them.
        super.onCreate(savedInstanceState);
        ((GaltetroApplication) getActivity().getApplication())
                .getComponent(getActivity()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        ButterKnife.bind(this, view);

        mPlayPause.setOnClickListener(clickListener);
        mProgressBar.setOnSeekBarChangeListener(seekBarListener);

        // A max of 100 is only the starting value. updateProgress later sets the max to the
        // duration in milliseconds, after which progress, seeking and the position text all work
        // in milliseconds.
        mProgressBar.setMax(100);
        // The touch handler only toggles scrolling of the parent list and returns false, so the
        // SeekBar still receives and handles every touch.
        mProgressBar.setOnTouchListener((v, event) -> onSeekTouch(v, event));
        mProgressView.setVisibility(View.GONE);

        mSpeedButton.setOnSpeedChanged(actionListener);
        mSpeedButton.setOnClickListener(clickListener);

        // The speed button starts hidden when the playback engine has no speed support. bindAudio
        // and applyPanelState make it visible again only when support is reported.
        if(!PlayerManager.getInstance(getActivity()).isSpeedSupported()){
            mSpeedButton.setVisibility(View.GONE);
        }

        // The sleep, seek and track buttons all share clickListener, which dispatches on the view
        // id.
        view.findViewById(R.id.sleep_button).setOnClickListener(clickListener);
        mDownloadButton.setOnClickListener(clickListener);
        view.findViewById(R.id.seek_prev_10).setOnClickListener(clickListener);
        view.findViewById(R.id.seek_next_30).setOnClickListener(clickListener);
        mNextTrack.setOnClickListener(clickListener);
        mPreviousTrack.setOnClickListener(clickListener);
        mSubscribeButton.setOnClickListener(clickListener);
        mCarModeButton.setOnClickListener(clickListener);
        mPodcastLayout.setOnClickListener(clickListener);
        mAudioTitle.setOnClickListener(clickListener);

        return view;
    }

    // Keeps the parent list from scrolling while the seek bar is being touched
    private boolean onSeekTouch(View v, MotionEvent event){
        // Only acts when the seek bar is not focused and on API level Honeycomb or later. Down,
        // move and hover-enter or hover-move count as the start of a touch; up, cancel, hover-exit
        // and outside count as its end.
        if (!mProgressBar.isFocused() && AndroidVersion.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                    || event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                // The parent fragment is cast to PlaylistFragment, so this relies on the player
                // being nested inside that fragment whenever there is a parent.
                if (getParentFragment() != null) ((PlaylistFragment) getParentFragment()).disableScrolling();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_HOVER_EXIT
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (getParentFragment() != null) ((PlaylistFragment) getParentFragment()).enableScrolling();
            }
        }
        // Returning false leaves the event unconsumed, so the seek bar's own drag handling and
        // seekBarListener still run.
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audio_title:
                    // The sliding panel state is read so that a tap made while the panel is being
                    // dragged does not open the audio detail screen.
                    SlidingUpPanelLayout.PanelState panelState = ((PlayerHost) getActivity()).getSlidingLayout().getPanelState();
                    if (currentAudio != null && panelState != SlidingUpPanelLayout.PanelState.DRAGGING) {
                        startActivity(AudioActivity.Companion.createIntent(getContext(), currentAudio));
                    }
                    break;
                case R.id.button_suscribe:
                    UserPreferences preferences = new UserPreferences((getActivity()));
                    if (AppUtils.isConnected(getActivity())) {
                        // check boolean tag
                        if (mSubscribeButton == null || mSubscribeButton.getTag() == null) {
                            Toast.makeText(getActivity(), getString(R.string.like_offline_error), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean podcastSuscribed =  (Boolean) mSubscribeButton.getTag();
                            // Reads the podcast row from the ActiveAndroid table by the current
                            // audio's podcast id, separately from the podcast field. When no row
                            // exists, no request is made and no dialog is shown.
                            Podcast podcast = new Select().from(Podcast.class).where("_id=?", currentAudio.getPodcastid())
                                    .executeSingle();
                            if (podcast != null) {
                                // The loading dialog stays up until a
                                // DeleteSubscriptionJob.Response event arrives or the subscribe
                                // stream calls back; each of these paths calls hideLoadingDialog.
                                showLoadingDialog();
                                if (podcastSuscribed) {
                                    // Unsubscribing runs as a queued job, and its outcome comes
                                    // back as DeleteSubscriptionJob.Response on the EventBus.
                                    GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteSubscriptionJob(getActivity(), podcast, DeleteSubscriptionJob.Source.PLAYER));
                                } else {
                                    AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.subscribe_player);
                                    // Subscribing uses the session from SessionProvider. Success
                                    // goes to onSubscribed and failure to onSubscribeError, both
                                    // defined on this listener.
                                    subscriptionRepository.subscribe(podcast, SessionProvider.getInstance(getActivity()).getSession(getActivity()))
                                            .subscribe(subscription -> onSubscribed(subscription), e -> onSubscribeError(e));
                                }
                            }

                        }
                    }
                    break;
                case R.id.car_mode_button:
                    // The car mode screen receives the current audio and the current speed as a
                    // float, so it can continue at the same rate.
                    Intent i = new Intent(PlayerFragment.this.getActivity(), CarModeActivity.class);
                    i.putExtra("audio", currentAudio);
                    i.putExtra("speed", PlayerFragment.this.mSpeedButton.getSpeedFloat());
                    PlayerFragment.this.getActivity().startActivity(i);
                    break;
                case R.id.podcastLayout:
                    if (podcast != null) {
                        ((MainActivity) getActivity()).hidePlayer();
                        ((MainActivity) getActivity()).openPodcast(podcast, false, false);
                    }
                    break;

                case R.id.registerButton:
                    SessionProvider.getInstance(PlayerFragment.this.getActivity()).showRegistration(PlayerFragment.this.getActivity());
                    break;

                case R.id.seek_prev_10:
                    // Both seek buttons and the track and speed buttons ignore taps while
                    // PlayerService reports playback as locked.
                    if (!PlayerService.isPlaybackLocked()) {
                        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.prev_10);
                        PlayerManager.getInstance(getActivity()).seekPrevious();
                        // resetPartialEvent follows every manual seek, both here and after a
                        // seek-bar drag.
                        new UserPreferences(getContext()).resetPartialEvent();
                    }
                    break;
                case R.id.seek_next_30:
                    if (!PlayerService.isPlaybackLocked()) {
                        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.next_30);
                        PlayerManager.getInstance(getActivity()).seekNext();
                        new UserPreferences(getContext()).resetPartialEvent();
                    }
                    break;
                case R.id.download_button:
                    if (currentAudio != null) {
                        if (mDownloadButton.isEnabled()) {

                            if (currentAudio.getStatusForView() == Audio.Status.DOWNLOADING) {
                                DialogUtils.createConfirmDialog(getActivity(), R.string.cancel_download, R.string.ok, R.string.cancel,
                                        new DialogCallback() {
                                            @Override
                                            public void onPositive(DialogInterface dialogInterface) {
                                                DownloadManager.cancelDownload(getActivity(), currentAudio);
                                            }
                                        })
                                        .show();

                            } else {
                                AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.download_player);
                                DownloadManager.download(getActivity(), currentAudio);

                            }
                        }
                    }

                    break;
                case R.id.sleep_button:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.timer);
                    // advance steps the sleep view to its next value, which is in minutes; it is
                    // converted to milliseconds for the timer. For example, 15 becomes 15 * 60 *
                    // 1000 = 900000, and 0 gives 0.
                    mSleepText.advance();
                    int milliSeconds = mSleepText.getSleepValue() * 60 * 1000;
                    PlayerManager.getInstance(getActivity()).setSleepTimer(milliSeconds);
                    break;
                case R.id.prev_track:
                    if (!PlayerService.isPlaybackLocked()) {
                        // Within the first 5000 ms a tap moves to the previous queued audio; after
                        // that it rewinds the current one. For example, at 3200 ms with a previous
                        // item the previous audio plays, while at 12000 ms it seeks to 0.
                        if (PlayerManager.getInstance(getActivity()).getPosition(audioId) < 5000) {
                            Audio prevAudio = PlayQueueManager.getInstance(getActivity()).previousPeek();
                            if (prevAudio != null) {
                                AppUtils.trackEventWithLabel(getActivity(), Analytics.AUDIO, R.string.play_from_queue, getString(R.string.player_label));
                                PlayerManager.getInstance(getActivity()).playPrevious();

                                // audioId is updated before the loader restarts so the new query
                                // selects the previous audio's row. restartLoader drops the cursor
                                // that was cached for the old id.
                                audioId = prevAudio.getId();
                                getLoaderManager().restartLoader(R.id.loader_player_audio, null, PlayerFragment.this);

                                // The buffer bar belonged to the audio being left, so it is
                                // cleared until BUFFERING events arrive for the new one.
                                mProgressBar.setSecondaryProgress(0);

                            } else {
                                // With no previous audio in the queue, the tap behaves like a late
                                // tap: the bar and text are zeroed at once instead of waiting for
                                // the next timer tick.
                                mProgressBar.setProgress(0);
                                mProgressText.setText(AppUtils.formatMillis(0));
                                PlayerManager.getInstance(getActivity()).seekTo(0);
                            }

                        } else {
                            mProgressBar.setProgress(0);
                            mProgressText.setText(AppUtils.formatMillis(0));
                            PlayerManager.getInstance(getActivity()).seekTo(0);
                        }

                    }
                    break;

                case R.id.next_track:
                    if (!PlayerService.isPlaybackLocked()) {
                        PlayQueueManager playerQueue = PlayQueueManager.getInstance(getActivity());
                        // hasNextAudio is checked first, but peekNextAudio can still return null.
                        // In that case playNext runs only when the user preference checked below
                        // is enabled, and neither audioId nor the loader changes.
                        if (playerQueue.hasNextAudio()) {
                            AppUtils.trackEventWithLabel(getActivity(), Analytics.AUDIO, R.string.play_from_queue, getString(R.string.player_label));
                            Audio nextAudio = playerQueue.peekNextAudio();

                            if (nextAudio != null) {
                                PlayerManager.getInstance(getActivity()).playNext();

                                // Same order as the previous-track branch: set the id, then
                                // restart the loader, so the UI rebinds to the next audio.
                                audioId = nextAudio.getId();
                                getLoaderManager().restartLoader(R.id.loader_player_audio, null, PlayerFragment.this);

                                mProgressBar.setSecondaryProgress(0);

                            } else {
                                UserPreferences userPreferences = new UserPreferences(getActivity());
                                if (userPreferences.isIxriDorEnabled(getActivity())) {
                                    PlayerManager.getInstance(getActivity()).playNext();
                                }
                            }
                        }
                    }
                    break;

                case R.id.play_pause:
                    if (currentAudio != null) {
                        // The play analytics event is sent only when starting from a non-playing
                        // state with an expired tracking session. playPause itself toggles in
                        // every case.
                        if (PlayerManager.getInstance(getActivity()).getPlayerState() != PlayerState.PLAYING && new UserPreferences(getActivity()).isTrackingSessionExpired()) {
                            AppUtils.trackEventWithLabel(getActivity(), Analytics.AUDIO, R.string.play_from_player, getString(R.string.player_label));
                        }
                        PlayerManager.getInstance(getActivity()).playPause();
                    }
                    break;

                case R.id.speed_button:
                    if (!PlayerService.isPlaybackLocked()) {
                        // The native engine below API 23 (M) cannot change speed, so an info
                        // dialog is shown and the speed stays as it is.
                        if (new UserPreferences(getActivity()).getCurrentEngine() == PlaybackEngine.NATIVE
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            DialogUtils.showInfoDialog(getActivity(), R.string.speed_change_not_available, R.string.ok);
                        } else {
                            AppUtils.trackEventWithLabel(getActivity(), Analytics.AUDIO, R.string.speed,
                                    String.valueOf(mSpeedButton.getNextSpeedFloat()));
                            mSpeedButton.onClick(v);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Rx callbacks can arrive after the fragment is detached. The loading dialog is hidden in
        // every case, but the toast is shown only while the fragment is still attached.
        private void onSubscribeError(Throwable e) {
            hideLoadingDialog();
            if (getActivity() != null && isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
            }
        }

        private void onSubscribed(Subscription subscription) {
            hideLoadingDialog();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Uses the podcast field filled by the podcast loader, not the row the click handler
            // read locally.
            subscriptionDialog.showDialog(getActivity(), podcast, getActivity().getLayoutInflater());
            subscriptionDialog.buildAlert();
        }
    };

    /**
     * SpeedView calls this when its speed changes, and the new value is passed on to
     * PlayerManager.
     */
    ActionListener actionListener = new ActionListener() {

        @Override
        public void onAction(Action action) {
            PlayerManager.getInstance(getActivity()).setSpeed(mSpeedButton.getSpeedValue());
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Once the max equals the duration, progress is a position in milliseconds, so the
            // text shows the dragged position live while the finger moves.
            if (!PlayerService.isPlaybackLocked()) {
                mProgressText.setText(AppUtils.formatMillis(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!PlayerService.isPlaybackLocked()) {
                // The tick runnable is removed during a drag so periodic updates do not pull the
                // thumb back to the playing position.
                stopProgressTimer();
                if (getParentFragment() != null)
                    ((PlaylistFragment) getParentFragment()).disableScrolling();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!PlayerService.isPlaybackLocked()) {
                // On release the player seeks to the dragged position in milliseconds. Ticks then
                // resume through startProgressTimer, which posts only if PlayerManager is playing.
                PlayerManager.getInstance(getActivity()).seekTo(seekBar.getProgress());
                new UserPreferences(getContext()).resetPartialEvent();
                startProgressTimer();
                if (getParentFragment() != null)
                    ((PlaylistFragment) getParentFragment()).enableScrolling();
            }
        }
    };

    /**
     * Tick runnable: it refreshes the progress only while PlayerService reports PLAYING.
     * Exceptions are caught and printed so that a failing update does not end the tick chain.
     */
    private Runnable progressTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (PlayerService.getPlayerState() == PlayerState.PLAYING) {
                    updateProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // It reschedules itself whatever the state, so ticks continue through pauses. Only
            // removeCallbacks in stopProgressTimer, the COMPLETED case or the restart in
            // startProgressTimer ends or replaces the chain.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picasso is obtained with the application context, not the activity.
        picasso = Picasso.with(getActivity().getApplication());

        // The reset is posted, not run inline, so the placeholder image and empty titles are
        // applied after the current work and before the loader result normally binds real values.
        handler.post(() -> resetPlayerUi());

        audioId = getArguments().getLong(AUDIO_ID);

        // restartLoader is used rather than initLoader, so a recreated fragment queries the audio
        // again instead of reusing a cursor loaded for an earlier id.
        getLoaderManager().restartLoader(R.id.loader_player_audio, null, this); // init audio
        // Sticky registration delivers the latest sticky event of each type handled here right
        // away, in addition to later posts.
        EventBus.getDefault().registerSticky(this);
    }

    private void resetPlayerUi() {
        // The service keeps the sleep time in milliseconds, and integer division turns it into
        // whole minutes. For example, 1800000 becomes 30, and 90000 becomes 1 because the
        // remainder is dropped.
        int milliSeconds = PlayerService.getSleepTime();
        int minutes = milliSeconds / (60 * 1000);
        mSleepText.setSleepValue(minutes);
        picasso.load(R.drawable.image_placeholder).into(mPodcastImage);

        mAudioTitle.setText("");
        mPodcastTitle.setText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer and the SHOWING sticky event are started only when the host reports the player
        // panel as expanded. Collapsed starts wait for onPanelExpanded.
        if (((PlayerHost) getActivity()).isPlayerExpanded()) {
            startProgressTimer();
            EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.SHOWING);
        }

        // Reload when the queue's current audio is not the one shown.
        Audio audio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
        // The queue may have moved on while the fragment was stopped. If its current audio differs
        // from the one shown, the id is switched and the loader restarted.
        if (audio != null && !audio.equals(currentAudio)) {
            audioId = audio.getId();
            getLoaderManager().restartLoader(R.id.loader_player_audio, null, this);
        }

        // Refreshes once right away so the bar and text are not stale for up to a second before
        // the first tick.
        if (currentAudio != null) {
            updateProgress();
        }

        // Speed is read back from PlayerManager because it can change while this fragment is
        // stopped.
        mSpeedButton.setSpeed(PlayerManager.getInstance(getActivity()).getSpeed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is looked up through the parent chain, and the banner is refreshed only while
        // the player panel is expanded.
        PlayerHost host = FragmentNavigator.findParent(this, PlayerHost.class);
        if (host != null && host.isPlayerExpanded()) {
            refreshBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerHost host = FragmentNavigator.findParent(this, PlayerHost.class);
        if (host != null && host.isPlayerExpanded()) {
            // The ad is paused only when expanded, which matches the resume path in onResume.
            pauseAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer stops on every stop, and NOT_SHOWING is posted sticky so that subscribers
        // registering later still see that the player is not visible.
        stopProgressTimer();
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.NOT_SHOWING);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, paired with registerSticky in onActivityCreated, keeps events from
        // reaching handlers that touch the destroyed views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A banner different from the one already bound goes to the companion path. When there is no
     * banner, or the banner is not a companion, the display ad is shown. When the same companion
     * instance is still bound, nothing happens.
     */
    public void refreshBanner() {
        VastBanner vastBanner = PlayerManager.getInstance(getActivity()).getBanner();
        if (vastBanner != null && vastBanner != this.vastBanner) {
            onEventMainThread(vastBanner);

        } else if (vastBanner == null || !vastBanner.isCompanion()) {
            showAd();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Three loaders share this callback: the audio by audioId, the subscription by the current
        // audio's podcast, and the podcast by the id in args. Any other id returns null.
        switch (id) {
            case R.id.loader_player_audio:
                String[] audioWhere = { String.valueOf(audioId) };

                return new CursorLoader(getActivity().getApplication(),
                        ContentProvider.createUri(Audio.class, null), null,
                        "_id=?", audioWhere, null);

            case R.id.podcast_subscribed:
                // Reads currentAudio, so this loader has to start after an audio has loaded;
                // handleLoadResult restarts it only after setting currentAudio.
                String[] subscriptionWhere = { String.valueOf(currentAudio.getPodcastid()) };
                return new CursorLoader(getActivity(), ContentProvider.createUri(Subscription.class, null),
                        null, "podcast = ?", subscriptionWhere, null);

            case R.id.loader_player_podcast:
                // The podcast id comes from the args bundle built by loadPodcast. The same id is
                // used both in the content URI and in the selection.
                long podcastId = args.getLong(PODCAST_ID);

                String[] podcastWhere = { String.valueOf(podcastId) };

                return new CursorLoader(getActivity().getApplication(),
                        ContentProvider.createUri(Podcast.class, podcastId), null,
                        "_id=?", podcastWhere, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadResult(loader, data);
    }

    /**
     * Routes each cursor by loader id. An empty cursor from the audio or podcast loader leaves the
     * fields unchanged; an empty one from the subscription loader shows the unsubscribed state.
     */
    public void handleLoadResult(Loader<Cursor> loader, Cursor data) {
        Audio audio;

        switch (loader.getId()) {
            case R.id.loader_player_audio:
                if (data != null && data.moveToFirst()) {
                    audio = new Audio(data);

                    // When the shown audio changes to a different id, the tracking session is
                    // saved before the new audio replaces it.
                    if (currentAudio != null && !currentAudio.getId().equals(audio.getId())) {
                        new UserPreferences(getContext()).saveTrackingSession();
                    }

                    // If the same audio reloads, for example after its row changes, the views are
                    // not rebound. The download button is refreshed only when the cached flag has
                    // gone from true to false, and the field takes the fresh row.
                    if (currentAudio != null && currentAudio.getId().equals(audio.getId())) {
                        if (currentAudio.isCached() && !audio.isCached()) {
                            mDownloadButton.setStatus(audio.getStatusForView());
                        }

                        currentAudio = audio;

                    } else {
                        // A new audio is bound only while the fragment has an activity. Binding
                        // queues a podcast info job and restarts the subscription loader, which
                        // depends on the new currentAudio.
                        FragmentActivity act = getActivity();

                        if (act != null) {
                            currentAudio = audio;

                            bindAudio(currentAudio);
                            GaltetroJobManager.getInstance(act).addJob(
                                    new PodcastInfoJob(act, currentAudio.getPodcastid()));

                            getLoaderManager().restartLoader(R.id.podcast_subscribed, null, this);
                        }
                    }
                }

                break;
            case R.id.loader_player_podcast:
                if (data != null && data.moveToFirst()) {
                    podcast = new Podcast(data);
                }
                break;
            case R.id.podcast_subscribed:
                // A subscription row that is not marked deleted means subscribed. The Boolean tag
                // written here is what the subscribe button reads to decide between subscribing
                // and unsubscribing.
                if (data != null && data.getCount() > 0) {
                    boolean isSuscribed = false;
                    data.moveToFirst();
                    Subscription subscription = new Subscription(data);
                    if (!subscription.isDeleted())
                        isSuscribed = true;
                    if (isSuscribed) {
                        mSubscribeButton.setText(getString(R.string.podcast_suscribed));
                        mSubscribeButton.setBackgroundResource(R.drawable.orange_button);
                        mSubscribeButton.setTag(true);
                    } else {
                        mSubscribeButton.setText(getString(R.string.podcast_not_suscribed));
                        mSubscribeButton.setBackgroundResource(R.drawable.grey_button);
                        mSubscribeButton.setTag(false);

                    }
                } else {
                    // With no subscription row the podcast counts as unsubscribed, with the grey
                    // style and a false tag.
                    mSubscribeButton.setText(getString(R.string.podcast_not_suscribed));
                    mSubscribeButton.setBackgroundResource(R.drawable.grey_button);
                    mSubscribeButton.setTag(false);
                }
                break;
        }
    }

    /**
     * Play queue actions. After a skip the queue's current audio becomes the shown one, and the
     * loader is destroyed and re-initialised so it queries the new id.
     */
    public void onEventMainThread(Action action) {
        switch (action) {

            case PREVIOUS:
            case NEXT:
                Audio activeAudio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
                audioId = activeAudio.getId();
                getLoaderManager().destroyLoader(R.id.loader_player_audio);
                getLoaderManager().initLoader(R.id.loader_player_audio, null, this);

                break;
            case AUDIO_ADDED:
                Audio audioQueued = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();

                if (audioQueued != null) {
                    // The audio is reloaded only when the queue's current audio differs from the
                    // one shown. playRequested is cleared so that prompts for the new audio appear
                    // again.
                    if (!audioQueued.getId().equals(audioId)) {
                        audioId = audioQueued.getId();
                        playRequested = false;
                        getLoaderManager().restartLoader(R.id.loader_player_audio, null, this);
                    }
                }
                break;
            case SLEEP_DONE:
                // When the sleep timer ends, the sleep view is reset and the button switches back
                // to the play icon.
                mSleepText.reset();
                updatePlayState(false);
                break;
            case NOT_SEEKABLE:
                // The Snackbar is anchored on the fragment's root view.
                Snackbar.make(getView(), R.string.audio_not_seekable, Snackbar.LENGTH_LONG)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the display ad, hiding the container when there is no activity, no audio, a fan
     * subscription or no DISPLAY ad type. It returns early while a companion banner is active, and
     * each remaining call builds a new ad view and request.
     */
    private void showAd() {
        if (getActivity() != null) {
            if (currentAudio == null || currentAudio.hasFanSuscription(getContext())) {
                mBannerContainer.setVisibility(View.GONE);
                return;
            }

            VastBanner vastBanner = PlayerManager.getInstance(getActivity()).getBanner();
            if (vastBanner != null && vastBanner.isCompanion()) {
                return;
            }

            UserPreferences userPreferences = new UserPreferences(getActivity());
            if (userPreferences.hasAdType(UserInfoAdType.DISPLAY)) {
                if (adView != null) {
                    adView.destroy();
                }

                adView = new PublisherAdView(getActivity());
                adView.setAdUnitId(DisplayAdInfo.getPlayerAid());
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

                // Commas in the subcategory become spaces for the targeting value. For example,
                // "news,tech" becomes "news tech", and a missing audio or subcategory gives an
                // empty string.
                String targeting = currentAudio == null || currentAudio.getSubcategory() == null ?
                        "" : currentAudio.getSubcategory().replaceAll(",", " ");

                PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder()
                        .addCustomTargeting(AdUtils.AdLoader.getTargetingKey(), targeting);
                if (currentAudio != null && !TextUtils.isEmpty(currentAudio.getContentUrl())) {
                    requestBuilder.setContentUrl(currentAudio.getContentUrl());
                }
                try {
                    // The listener hides the ad view on load failure and shows it on success. It
                    // reads the adView field, so it acts on whichever view that field holds when
                    // it fires.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.error("adload failed error " + errorCode);
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            if (adView != null) {
                                adView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // The container becomes visible and the companion container is hidden before
                    // loading finishes. If any step throws, adView is set to null, so resumeAd
                    // below skips it.
                    adView.loadAd(requestBuilder.build());
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(adView);
                    mBannerContainer.setVisibility(View.VISIBLE);
                    mCompanionWebViewContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    adView = null;
                }
                resumeAd();
            } else {
                mBannerContainer.setVisibility(View.GONE);
            }
        } else {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resuming needs both the DISPLAY ad type and an existing ad view; otherwise nothing happens.
     */
    private void resumeAd() {
        if (getActivity() != null) {
            UserPreferences userPreferences = new UserPreferences(getActivity());
            if (userPreferences.hasAdType(UserInfoAdType.DISPLAY) && adView != null) {
                adView.resume();
            }
        }
    }

    /**
     * Pausing has no ad-type check; it acts on any existing ad view.
     */
    private void pauseAd() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Companion banners are handled only when DISPLAY ads are enabled. The banner is stored and
     * any pending close is disposed first. The display ad is hidden and paused only if
     * bindCompanion reports success.
     */
    public void onEventMainThread(VastBanner vastBanner) {
        if (new UserPreferences(getContext()).hasAdType(UserInfoAdType.DISPLAY)) {
            this.vastBanner = vastBanner;
            if (companionSubscription != null)
                companionSubscription.dispose();

            CompanionWebView webView = getCompanionView();
            if (webView != null && webView.bindCompanion(vastBanner)) {
                mCompanionWebViewContainer.setVisibility(View.VISIBLE);
                mBannerContainer.setVisibility(View.GONE);

                pauseAd();
            }
        }
    }

    /**
     * At the end of a promo, the companion view schedules its own close. The returned handle is
     * kept so that a newer banner can cancel it.
     */
    public void onEventMainThread(com.galtetro.app.model.PlayerState state) {
        if (state == com.galtetro.app.model.PlayerState.PROMO_END) {
            CompanionWebView webView = getCompanionView();
            if (webView != null) {
                companionSubscription = webView.scheduleClose(() -> onCompanionPromoEnd());
            }
        }
    }

    /**
     * Runs when the scheduled companion close fires and brings the display ad back.
     */
    private void onCompanionPromoEnd() {
        resumeAd();
        mBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the companion web view on first use as the container's only child. It returns null
     * if the first child is some other view or if creation throws, and callers skip their work in
     * that case.
     */
    private CompanionWebView getCompanionView() {
        CompanionWebView webView = null;
        try {
            if (mCompanionWebViewContainer.getChildCount() == 0) {
                webView = new CompanionWebView(getContext());
                mCompanionWebViewContainer.addView(webView);
            } else if (mCompanionWebViewContainer.getChildAt(0) instanceof CompanionWebView) {
                webView = (CompanionWebView) mCompanionWebViewContainer.getChildAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webView;
    }

    /**
     * Statuses for the shown audioId drive the UI. A null state for that id shows the play icon,
     * and NO_CONNECTION is handled whatever audio it names.
     */
    public void onEventMainThread(PlaybackStatus data) {

        if (data.getAudioId() == audioId && data.getState() != null) {
            switch (data.getState()) {
                case COMPLETED:
                    // Completion removes the tick runnable directly, so the bar stays at its last
                    // position.
                    handler.removeCallbacks(progressTimer);
                    updatePlayState(false);
                    break;
                case PLAYING:
                    updatePlayState(true);
                    startProgressTimer();
                    // Once playback starts, any open prompt is dismissed because it no longer
                    // applies.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new RateAudioEvent(RateAudioEvent.RateKind.AUDIO_LISTEN, null));
                    break;
                case PAUSE:
                    updatePlayState(false);
                    stopProgressTimer();
                    break;
                case STOP:
                    // A STOP carrying RETRY keeps the spinner visible while the player retries;
                    // any other STOP shows the play icon.
                    if (data.getError() == null || data.getError() != ErrorType.RETRY) {
                        updatePlayState(false);
                    } else {
                        mProgressView.setVisibility(View.VISIBLE);
                        mPlayPause.setVisibility(View.INVISIBLE);
                    }
                    break;
                case INITIALIZED:
                    // INITIALIZED and PREPARED both show the spinner in place of the play button
                    // until a later status replaces it.
                    mProgressView.setVisibility(View.VISIBLE);
                    mPlayPause.setVisibility(View.INVISIBLE);
                    break;
                case UNINITIALIZED:
                    updatePlayState(false);
                    break;
                case PREPARED:
                    mProgressView.setVisibility(View.VISIBLE);
                    mPlayPause.setVisibility(View.INVISIBLE);
                    break;
                case SPEED_CHANGED:
                    mSpeedButton.setSpeed(data.getSpeed());
                    break;
                case DOWNLOAD_ERROR:

                    // Once the user has accepted a prompt, a download error clears the audio
                    // directly. Otherwise a three-way dialog opens: positive clears the audio and
                    // sets playRequested, neutral starts a download, and negative only resets the
                    // button.
                    if (playRequested) {
                        if (currentAudio != null) {
                            PlayerManager.getInstance(getActivity()).clearAudio(getActivity(), currentAudio);
                        }
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null && (dialog == null || !dialog.isShowing())) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            dialog = DialogUtils.showChoiceDialog(activity,
                                    R.string.download_error_dialog_title, R.string.download_error_dialog,
                                    R.string.download_error_dialog_positive,
                                    R.string.download_error_dialog_negative, R.string.download_error_dialog_neutral,
                                    new DialogCallback() {
                                        @Override
                                        public void onPositive(DialogInterface dialog) {
                                            playRequested = true;
                                            PlayerManager.getInstance(getActivity()).clearAudio(getActivity(), currentAudio);
                                            PlayerFragment.this.dialog = null;
                                        }

                                        @Override
                                        public void onNeutral(DialogInterface dialog) {
                                            DownloadManager.download(getActivity(), currentAudio);
                                            PlayerFragment.this.dialog = null;
                                            updatePlayState(false);
                                        }

                                        @Override
                                        public void onNegative(DialogInterface dialog) {
                                            PlayerFragment.this.dialog = null;
                                            updatePlayState(false);
                                        }
                                    });
                            // The dialog is not cancelable, so one of its buttons is the way out,
                            // and each button sets the dialog field back to null.
                            dialog.setCancelable(false);
                        }
                    }
                    break;
                case BUFFERING:
                    // The buffer percentage is scaled to the current max. For example, with max
                    // 300000 and progress 40, round(300000 * 0.40) = 120000.
                    int buffer = Math.round(mProgressBar.getMax() * (data.getProgress() / 100.0f));
                    mProgressBar.setSecondaryProgress(buffer);
                    break;
                case ERROR:
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // When the status has no error, the link-down message is used. A resource
                        // id of 0 or less shows no dialog, but the play icon is still reset below.
                        int errorRes = data.getError() != null ? data.getError().getErrorRes() : R.string.audio_link_down;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (errorRes > 0) {
                            dialog = DialogUtils.showErrorDialog(activity, errorRes, new DialogCallback() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    // Acknowledging the error clears ErrorManager and resets the
                                    // button again.
                                    ErrorManager.INSTANCE.clear();
                                    PlayerFragment.this.updatePlayState(false);
                                }
                            });
                            dialog.setCancelable(false);
                        }
                    }
                    updatePlayState(false);
                    break;
                case LISTEN_WIFI:
                    // Same pattern as DOWNLOAD_ERROR: after acceptance the audio is cleared at
                    // once; otherwise the Wi-Fi dialog opens unless a dialog is already showing.
                    if (playRequested) {
                        if (currentAudio != null) {
                            PlayerManager.getInstance(getActivity()).clearAudio(getActivity(), currentAudio);
                        }
                    } else {
                        activity = getActivity();
                        if (activity != null && (dialog == null || !dialog.isShowing())) {
                            dialog = DialogUtils.showWifiDialog(activity, wifiListener);
                        }
                    }
                    break;
                case LISTEN_WIFI_PLAYLIST:
                    // The playlist variant prompts whatever the value of playRequested, but only
                    // when no dialog is showing.
                    activity = getActivity();
                    if (activity != null && (dialog == null || !dialog.isShowing())) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = DialogUtils.showWifiPlaylistDialog(activity, wifiPlaylistListener);
                    }
                    break;

                case NO_SPEED_PLAYBACK:
                    DialogUtils.showInfoDialog(getActivity(), R.string.speedplayback_no_compatible_title,
                            R.string.speedplayback_no_compatible, R.string.ok);
                    break;
                case DOWNLOAD_WIFI:
                    break;
                // Any state not listed shows the play icon.
                default:
                    updatePlayState(false);
                    break;
            }
        } else if (data.getAudioId() == audioId && data.getState() == null) {
            updatePlayState(false);
        } else if (data.getState() == PlayerState.NO_CONNECTION) {
            updatePlayState(false);
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.audio_offline_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result of the unsubscribe job. The loading dialog is hidden, and a failed status or an error
     * stat shows the connection toast.
     */
    public void onEventMainThread(DeleteSubscriptionJob.Response response) {
        hideLoadingDialog();
        if (response.getStatus() != ResponseStatus.SUCCESS || response.getStat() == Stat.ERROR) {
            Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of the job queued by the playlist Wi-Fi dialog; only the loading dialog it opened is
     * hidden.
     */
    public void onEventMainThread(GetNextAudiosJob.Response response) {
        hideLoadingDialog();
    }

    /**
     * The download button updates only for the shown audio. The sticky event is then removed so
     * that the next sticky registration does not deliver it again.
     */
    public void onEventMainThread(DownloadChangedEvent event) {
        if (currentAudio != null && event.audio.getId().equals(currentAudio.getId())) {
            mDownloadButton.setStatus(event.audio.getStatusForView());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Wi-Fi prompt buttons: negative opens settings, neutral stops playback, and positive clears
     * the current audio and sets playRequested so that the next LISTEN_WIFI does not prompt again.
     */
    private DialogCallback wifiListener = new DialogCallback() {

        @Override
        public void onNegative(DialogInterface dialog) {
            Intent i = new Intent(getActivity(), SettingsActivity.class);
            getActivity().startActivity(i);
            PlayerFragment.this.dialog = null;
        }

        @Override
        public void onNeutral(DialogInterface dialog) {
            PlayerFragment.this.dialog = null;
            PlayerManager.getInstance(getActivity()).stop();
        }

        @Override
        public void onPositive(DialogInterface dialog) {
            if (currentAudio != null) {
                PlayerManager.getInstance(getActivity()).clearAudio(getActivity(), currentAudio);
            }
            PlayerFragment.this.dialog = null;
            PlayerFragment.this.playRequested = true;
        }
    };

    /**
     * Playlist Wi-Fi prompt: positive queues a GetNextAudiosJob and shows the loading dialog,
     * which its Response event hides. It sets playRequested even when no job was queued.
     */
    private DialogCallback wifiPlaylistListener = new DialogCallback() {

        @Override
        public void onNegative(DialogInterface dialog) {
            Intent i = new Intent(getActivity(), SettingsActivity.class);
            getActivity().startActivity(i);
            PlayerFragment.this.dialog = null;
        }

        @Override
        public void onNeutral(DialogInterface dialog) {
            PlayerFragment.this.dialog = null;
            PlayerManager.getInstance(getActivity()).stop();
        }

        @Override
        public void onPositive(DialogInterface dialog) {
            if (currentAudio != null && getActivity() != null) {
                GetNextAudiosJob job = new GetNextAudiosJob(getActivity(),
                        currentAudio);
                GaltetroJobManager.getInstance(getActivity()).addJob(job);
                showLoadingDialog();
            }
            PlayerFragment.this.dialog = null;
            PlayerFragment.this.playRequested = true;
        }
    };

    /**
     * Shows play or pause with matching description and background, and replaces the spinner with
     * the button. The progress and thumb drawables switch between playing and paused styles.
     */
    private void updatePlayState(boolean isPlaying) {
        mPlayPause.setImageResource(isPlaying ? R.drawable.player_pause : R.drawable.player_play);
        mPlayPause.setContentDescription(
                getString(isPlaying ? R.string.pause_description : R.string.play_description));
        mPlayPause.setBackgroundResource(isPlaying ? R.drawable.radio_play_button : R.drawable.radio_play_button_orange);
        mPlayPause.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        if (AndroidVersion.SDK_VERSION <= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and older, the old drawable's bounds are copied onto the replacement so
            // that it draws at the same size; the thumb is left as it is there.
            Rect bounds = mProgressBar.getProgressDrawable().getBounds();
            mProgressBar.setProgressDrawable(getResources().getDrawable(
                    isPlaying ? R.drawable.listened_progress : R.drawable.listened_pause_progress));
            mProgressBar.getProgressDrawable().setBounds(bounds);
        } else {
            mProgressBar.setProgressDrawable(getResources().getDrawable(
                    isPlaying ? R.drawable.listened_progress : R.drawable.listened_pause_progress));
            mProgressBar.setThumb(getResources().getDrawable(
                    isPlaying ? R.drawable.player_seekbar_thumb : R.drawable.player_seekbar_paused_thumb));
        }
    }

    private void startProgressTimer() {
        Logger.debug("start timer");
        // Ticks start only while PLAYING. The PLAYING branch of the PlaybackStatus handler calls
        // this again once playback actually begins.
        if (PlayerManager.getInstance(getActivity()).getPlayerState() == PlayerState.PLAYING) {
            // Removing before posting keeps a single tick chain. Without it, repeated starts would
            // stack runnables and tick several times per second.
            handler.removeCallbacks(progressTimer);
            handler.post(progressTimer);
        }
    }

    /**
     * Safe to call repeatedly; removing a runnable that is not queued does nothing.
     */
    private void stopProgressTimer() {
        // The timer is stopped at any speed
        if (handler != null) {
            Logger.debug("stop timer");
            handler.removeCallbacks(progressTimer);
        }
    }

    /**
     * Position and duration are in milliseconds. The max changes only for a positive duration that
     * differs from it, so a duration of 0 leaves the old max in place, and later positions are set
     * against that max.
     */
    private void updateProgress() {
        int position = PlayerManager.getInstance(getActivity()).getPosition(audioId);
        int duration = PlayerManager.getInstance(getActivity()).getAudioDuration(audioId);

        if (duration > 0 && mProgressBar.getMax() != duration) {
            mProgressBar.setMax(duration);
            mDurationText.setText(AppUtils.formatMillis(duration));
        }

        if (mProgressBar != null) {
            mProgressBar.setProgress(position);
        }

        if (mProgressText != null) {
            mProgressText.setText(AppUtils.formatMillis(position));
        }
    }

    /**
     * Binds one audio to the views, starts the podcast loader and then replays the service's
     * current state through the status handler. playRequested is cleared first so that prompts for
     * this audio appear again.
     */
    private void bindAudio(Audio audio) {
        playRequested = false;
        if (audio.isHosted() && getContext() != null) {
            // Hosted audios get an icon after the title
            SpannableString ss = new SpannableString(audio.getTitle() + " ");
            Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_mini_with_margin_left);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // The trailing space added to the title is covered by the icon span, so the icon sits
            // right after the title text.
            ss.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAudioTitle.setText(ss);
        } else {
            mAudioTitle.setText(audio.getTitle());
        }

        mPodcastTitle.setText(audio.getPodcasttitle());
        // An image string without "http" is loaded as a local file and any other value as a URL.
        // The check reads currentAudio while the load reads audio; handleLoadResult passes
        // currentAudio, so both are the same object.
        if (!TextUtils.isEmpty(currentAudio.getImage()) && !currentAudio.getImage().contains("http")) {
            Picasso.with(getActivity())
                    .load(new File(audio.getImage()))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(mPodcastImage);
        } else {
            Picasso.with(getActivity())
                    .load(audio.getImage())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(mPodcastImage);

        }

        // Starts the podcast loader, whose result fills the podcast field used by the podcast
        // area's click.
        loadPodcast(audio.getPodcastid());
        mDownloadButton.setStatus(audio.getStatusForView());
        // The spinner shows until the synthetic state event below or a later PlaybackStatus sets
        // the play button.
        mProgressView.setVisibility(View.VISIBLE);
        mPlayPause.setVisibility(View.INVISIBLE);

        AppSettings settings = AppSettings.getInstance();
        // In car mode the speed and car mode buttons are hidden; outside it, car mode shows and
        // speed shows only when supported.
        if (settings != null && settings.isCarModeActive()) {
            mSpeedButton.setVisibility(View.GONE);
            mCarModeButton.setVisibility(View.GONE);

        } else {
            if (PlayerManager.getInstance(getActivity()).isSpeedSupported()) {
                mSpeedButton.setVisibility(View.VISIBLE);
            }
            mCarModeButton.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            PlayerState state = PlayerService.getState();
            ErrorType errorType = PlayerService.getErrorType();
            // A status built from the service's current state and error is fed through the normal
            // handler, so the new audio shows the right button, spinner or dialog without waiting
            // for the next event.
            onEventMainThread(new PlaybackStatus(audioId, state, errorType));
            // Applies the expanded or collapsed panel behaviour for the new audio, which starts or
            // stops ticks and the ad.
            schedulePanelState(((PlayerHost) getActivity()).isPlayerExpanded());
        }
    }

    private void loadPodcast(long id) {
        Bundle arguments = new Bundle();
        arguments.putLong(PODCAST_ID, id);
        // The loader is started only while the fragment is added; otherwise the podcast field
        // keeps its earlier value.
        if (isAdded()) {
            getLoaderManager().restartLoader(R.id.loader_player_podcast, arguments, this);
        }

    }

    /**
     * Nothing to release; no cursor is kept after handleLoadResult has copied it into model
     * objects.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Replaces the field without dismissing any loading dialog already held there.
     */
    public void showLoadingDialog() {
        loadingDialog = DialogUtils.showLoadingDialog(getActivity(), R.string.dialog_loading);
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Only the collapsed, expanded and hidden states act; dragging and other states are
        // ignored.
        switch (newState) {
            case COLLAPSED:
                onPanelCollapsed(panel);
                break;
            case EXPANDED:
                onPanelExpanded(panel);
                break;
            case HIDDEN:
                onPanelHidden(panel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Nothing here
    }

    public void onPanelCollapsed(View panel) {
        // The old PlayerState sticky event is removed before the new one is posted, so late
        // subscribers see only the latest visibility.
        EventBus.getDefault().removeStickyEvent(com.galtetro.app.model.PlayerState.class);
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.NOT_SHOWING);
        schedulePanelState(false);
    }

    public void onPanelExpanded(View panel) {
        EventBus.getDefault().removeStickyEvent(com.galtetro.app.model.PlayerState.class);
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.SHOWING);
        schedulePanelState(true);
    }

    /**
     * Hiding the panel pauses the ad and stops ticks but posts no visibility event.
     */
    public void onPanelHidden(View panel) {
        pauseAd();
        stopProgressTimer();
    }

    /**
     * Posting defers the ad and timer changes until after the current callback completes.
     */
    private void schedulePanelState(boolean state) {
        handler.post(() -> applyPanelState(state));
    }

    /**
     * true starts the ticks and shows the ad; false stops the ticks and pauses the ad. The
     * car-mode button visibility is then refreshed only while an activity is attached.
     */
    private void applyPanelState(boolean state) {
        if (state) {
            startProgressTimer();
            showAd();
        } else {
            stopProgressTimer();
            pauseAd();
        }

        if (getActivity() == null) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        if (settings != null && settings.isCarModeActive()) {
            mSpeedButton.setVisibility(View.GONE);
            mCarModeButton.setVisibility(View.GONE);

        } else {
            if (PlayerManager.getInstance(getActivity()).isSpeedSupported()) {
                mSpeedButton.setVisibility(View.VISIBLE);
            }
            mCarModeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the same path as a real tap, including the connection and tag checks in clickListener.
     */
    public void triggerSubscribe() {
        mSubscribeButton.performClick();
    }
}
