/*
 * Shows one audio's details and, in player mode, drives its playback through a bound
 * PlayerService. newInstance packs the audio and the mode into arguments, onActivityCreated reads
 * them, and onStart and onResume fill the views, bind to the service and, in player mode, start a
 * polling Task that copies the service's position and buffer onto the seek bar. Button clicks
 * become Messenger messages to the service, the service replies through IncomingHandler, and Otto
 * bus events update the download state. The PlayList singleton, pausepos with its
 * SharedPreferences copy, and the single loading dialog are shared across these paths. onPause
 * undoes the bus, the binding and the Task, and onStop cancels the remaining tasks and callbacks.
 */
package com.galtetro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import androidx.mediarouter.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.sample.castcompanionlibrary.cast.AudioCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.DownloadChangedEvent;
import com.galtetro.app.bus.LoadAudioFromDbEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.PlaybackStatus;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.explore.PodcastActivity;
import com.galtetro.app.explore.RelatedActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.util.DeepLinkRouter;
import com.galtetro.app.utils.GaltetroUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*
 * UI related operations for manipulating the audio
 */

public class PlayerFragment extends Fragment implements PlayList.OnPlayingAudioChangedListener {
    /**
     * Name of the SharedPreferences file that pause() writes the millisecond position
     * "currentPosAudio" into and that changeImage2 reads back to restore the seek bar after the
     * screen is rebuilt.
     */
    public static final String PREFS_NAME = "GaltetroApp";

    private static final String TAG = "PlayerFragment";

	/**
	 * Argument keys written by newInstance and read in onActivityCreated; showInfo reuses them to
	 * open another PlayerActivity in info mode.
	 */
	public static final String EXTRA_AUDIO = "extra_audio";
    public static final String EXTRA_SHOW_PLAYER = "extra_show_player";

	/**
	 * The seek bar works in milliseconds: its max is set to the duration in seconds times 1000,
	 * and its progress comes from the service's position in milliseconds.
	 */
	private SeekBar seekBar;
    private TextView timePosition;
    private TextView title;
    private TextView description;
    private TextView subtitle;
    private Button podcast;
    private TextView numviews;
    private TextView numlikes;
    private TextView filesize;
    private ImageView audioCover;
    private TextView timeDuration;

    /**
     * Only one of start and pause is visible at a time; start(), pause(), the Task, the error
     * dialogs and the wifi dialog swap them.
     */
    private ImageView start;
    private ImageView pause;
    private LinearLayout playerLayout;
    private View seekLayout;
    private RelativeLayout controlsLayout;

    private ImageView toggleArrow;
    private ImageView toggleArrow2;
    private LinearLayout descLayout;
    private TextView toggleText;
    private ImageView playAudio;
    private ImageView downloadAudio;
    private ImageView downloading;
    private TextView audioInfoDownload;
    private View mFakeButton;

    /**
     * Created only by showAds when the user is not premium, so every lifecycle call checks it for
     * null first.
     */
    private PublisherAdView adView;

	private DataManager dataManager;
    private LoginManager loginManager;

    /**
     * At most one is kept here; accepting the continuous-play dialog cancels the previous one
     * before starting a new one, and onStop cancels it.
     */
    private NextAudiosTask nextAudiosTask;

    /**
     * The PlayList singleton, assigned in onActivityCreated and also reassigned by showInfo.
     */
    private PlayList playlist;

    /**
     * The audio shown on screen. In player mode refreshAudioInfo, resumePlayer and
     * getCurrentPosition replace it with the playlist's current audio, and each replacement is
     * passed on to the host PlayerActivity.
     */
    private Audio audio;

    /**
     * True shows seek bar, controls and the player title; false shows only the audio info with a
     * play button. playAudio switches it to true in place.
     */
    private boolean showPlayer;

    /**
     * The one ProgressDialog used by showLoading and showLoading2sec; a new dialog replaces the
     * field, and hideLoading dismisses whatever it holds at that moment.
     */
    private ProgressDialog dialog;

    /**
     * Read once in onActivityCreated. A DOWN status makes the click listener show the host's
     * server-down message instead of network actions, and nextAudios only offers more audios when
     * it is null, UP or has a null status.
     */
    private ServerStatusResponse mServerStatus;

    /**
     * -1 means no pending seek. pause() and resumePlayer store a millisecond position here,
     * start() seeks to it when it is zero or more and then resets it to -1, and the seek bar
     * listener reads and writes it.
     */
    private int pausepos = -1;

    /**
     * Last whole second written to timePosition, so the text changes only when the second changes:
     * 12400 ms and 12900 ms both give 12, so the second of those polls writes nothing.
     */
    private int currtime = 0;

    /**
     * Set by showErrorAudio and cleared by its OK button or by nextAudios; while true, nextAudios
     * clears it instead of offering related audios.
     */
    private Boolean lastError = false;

    /**
     * The running polling Task in player mode. It is stopped and cancelled before a new one is
     * made and in onPause, so only one loop polls at a time.
     */
    private Task task;

    /**
     * Started by showPlayer in player mode and cancelled in onStop.
     */
    private CheckPremium checkPremium;

    /**
     * Set true by doBindService as soon as bindService is called and false by doUnbindService;
     * sendMessageToService needs both this and a non-null mService, which only exists once
     * onServiceConnected has run.
     */
    private boolean mIsBound;
    private Messenger mService;

    /**
     * Reply Messenger wrapping IncomingHandler; it goes out as replyTo on the register, unregister
     * and every command message so the service can send status codes back.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Connection handed to bindService. On connect it wraps the binder into mService and registers
     * mMessenger as a client; a RemoteException during registration is caught with no further
     * action.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            Log.d(TAG, "Attached.");
            try {
                // Register this fragment as a client of the service
                Message msg = Message.obtain(null, PlayerService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        // Clearing mService makes sendMessageToService skip sends until a new connection arrives;
        // mIsBound is left as it is.
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            Log.d(TAG, "Disconnected.");
        }
    };
    /**
     * Hidden from onCreateView until the cast manager reports detected devices.
     */
    private MediaRouteButton mRouteButton;
    private AudioCastManager mCastManager;
    /**
     * Holds this fragment only weakly; it is added to the cast manager in onStart and removed in
     * onStop.
     */
    private PlayerVideoCastConsumer mCastConsumer = new PlayerVideoCastConsumer(this);

    /**
     * Packs the mode and the audio into the argument bundle, which Android keeps when it recreates
     * the fragment, so onActivityCreated can always read them back. The audio goes in with
     * putSerializable, so it is stored as a Serializable.
     */
    public static PlayerFragment newInstance(boolean showPlayer, Audio audio) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_PLAYER, showPlayer);
        args.putSerializable(EXTRA_AUDIO, audio);
        PlayerFragment f = new PlayerFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Inflates the layout, keeps references to the views, routes every control to the shared
     * clickListener and attaches the media route button to the cast manager when one exists. No
     * playback state is read here; that starts in onActivityCreated and onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeLis);

        timePosition = view.findViewById(R.id.timePosition);
        title = view.findViewById(R.id.audioInfoTitle);
        description = view.findViewById(R.id.audioInfoDescription);
        subtitle = view.findViewById(R.id.audioInfoSubtitle);
        podcast = view.findViewById(R.id.audioInfoPodcast);
        numviews = view.findViewById(R.id.numviews);
        numlikes = view.findViewById(R.id.numlikes);
        filesize = view.findViewById(R.id.filesize);
        audioCover = view.findViewById(R.id.audioCover);
        timeDuration = view.findViewById(R.id.timeDuration);
        start = view.findViewById(R.id.btnPlay);
        pause = view.findViewById(R.id.btnPause);
        playerLayout = view.findViewById(R.id.linearLayout1);
        seekLayout = view.findViewById(R.id.barLayout);
        controlsLayout = view.findViewById(R.id.controls);
        mFakeButton = view.findViewById(R.id.fake_button);
        mRouteButton = view.findViewById(R.id.media_route);

        descLayout = view.findViewById(R.id.descriptionLayout);
        toggleArrow = view.findViewById(R.id.toggleArrow);
        toggleArrow2 = view.findViewById(R.id.toggleArrow2);
        toggleText = view.findViewById(R.id.toggleText);
        playAudio = view.findViewById(R.id.play_audio);
        downloadAudio = view.findViewById(R.id.download_audio);
        downloading = view.findViewById(R.id.downloading);
        audioInfoDownload = view.findViewById(R.id.audioInfoDownload);

        // Same view id as mRouteButton; it is only attached when audioCastManager() returns a
        // manager rather than null.
        MediaRouteButton mediaRoute = view.findViewById(R.id.media_route);
        AudioCastManager castManager = audioCastManager();
        if(castManager != null) {
            castManager.addMediaRouterButton(mediaRoute);
        }

        view.findViewById(R.id.show_podcast).setOnClickListener(clickListener);
        view.findViewById(R.id.audioInfoPodcast).setOnClickListener(clickListener);
        view.findViewById(R.id.audioInfoSuscribe).setOnClickListener(clickListener);
        view.findViewById(R.id.btnMinus30).setOnClickListener(clickListener);
        view.findViewById(R.id.btnPre).setOnClickListener(clickListener);
        view.findViewById(R.id.btnPlay).setOnClickListener(clickListener);
        view.findViewById(R.id.btnPause).setOnClickListener(clickListener);
        view.findViewById(R.id.btnNext).setOnClickListener(clickListener);
        view.findViewById(R.id.btnMore30).setOnClickListener(clickListener);
        view.findViewById(R.id.toggle_description).setOnClickListener(clickListener);
        view.findViewById(R.id.toggle_description2).setOnClickListener(clickListener);
        view.findViewById(R.id.like_audio).setOnClickListener(clickListener);
        view.findViewById(R.id.numlikes).setOnClickListener(clickListener);
        view.findViewById(R.id.share_audio).setOnClickListener(clickListener);
        view.findViewById(R.id.show_related).setOnClickListener(clickListener);
        downloadAudio.setOnClickListener(clickListener);
        playAudio.setOnClickListener(clickListener);

        // The cast button starts hidden; onStart and PlayerVideoCastConsumer show it later when
        // devices are detected.
        showOrHideCastButton(false);

        return view;
    }

    /**
     * Reads server status, cast manager and the arguments, builds the data and login managers,
     * then applies the mode. It must run before onStart, because refreshAudioInfo uses playlist
     * and audio set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mServerStatus = GaltetroApplication.getServerStatusResponse();
        mCastManager = audioCastManager();

        // getArguments() is only filled when the fragment comes from newInstance; without it these
        // reads fail.
        audio = (Audio) getArguments().getSerializable(EXTRA_AUDIO);
        showPlayer = getArguments().getBoolean(EXTRA_SHOW_PLAYER);

        dataManager = new DataManager(getActivity());
        loginManager = new LoginManager(getActivity());
        setHasOptionsMenu(true);

        playlist = PlayList.getInstance();

        // The host activity is cast to ActionBarActivity for its support action bar title.
        showPlayer((ActionBarActivity) getActivity());

        // In player mode a pending wifi-error flag on PlayerService is consumed, reset to false
        // first so the wifi-only dialog is shown once per flag.
        if (showPlayer) {
            if (PlayerService.isWifiError) {
                PlayerService.isWifiError = false;
                showOnlyListenWifi();
            } else if (PlayerService.lastError && !lastError) {
            } else if (PlayList.getInstance().isEndPlaylist()) {
            } else {
            }
        }
    }

    /**
     * Switches between the info layout and the player layout and sets the matching action bar
     * title. Only player mode starts CheckPremium, so ads can only appear in player mode.
     */
    private void showPlayer(ActionBarActivity activity) {
        if (showPlayer) {
            playAudio.setVisibility(View.GONE);

            if (playerLayout != null) {
                playerLayout.setVisibility(View.VISIBLE);
            }

            if (controlsLayout != null) {
                controlsLayout.setVisibility(View.VISIBLE);
            }

            seekLayout.setVisibility(View.VISIBLE);

            activity.getSupportActionBar().setTitle(R.string.player_title_player);

            // Check now if its premium
            checkPremium = new CheckPremium();
            // From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside Task and
            // NextAudiosTask instead of queueing behind them on the default serial executor; the
            // same split is used wherever a task starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                checkPremium.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                checkPremium.execute();
            }
        } else {
            playAudio.setVisibility(View.VISIBLE);

            if (playerLayout != null) {
                playerLayout.setVisibility(View.GONE);
            }

            if (controlsLayout != null) {
                controlsLayout.setVisibility(View.GONE);
            }

            seekLayout.setVisibility(View.GONE);

            activity.getSupportActionBar().setTitle(R.string.player_title_info);
        }
    }

    /**
     * Refreshes the shown info, then registers the cast consumer and shows the route button only
     * when at least one cast device is detected.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshAudioInfo();

        if(mCastManager!=null) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
            showOrHideCastButton(mCastManager.getDevicesDetected() >0);
        }
    }

    /**
     * Chooses which audio to show and fills the texts. In player mode the playlist's current audio
     * replaces a different or null one; otherwise the argument audio stays, and a null audio falls
     * back to the playlist's first audio. The host is cast to PlayerActivity, and the activity is
     * told of every choice.
     */
    private void refreshAudioInfo() {
        PlayerActivity activity = (PlayerActivity) getActivity();
        if (activity != null) {
            // Change audio if we have to show player and the audio is different
            if (showPlayer && (audio == null || !audio.equals(playlist.getActualAudio()))) {
                audio = playlist.getActualAudio();
            }

            activity.setCurrentAudio(audio);
            Audio first = playlist.getFirstAudio();

            // Nothing is drawn when there is no audio at all, or when player mode has an empty
            // playlist.
            if ((audio == null && first == null) || (playlist.getAudios().size() < 1 && showPlayer)) {
                // Don't show anything
            } else {
                Log.d(TAG, "No hay audio");
                if (audio == null) {
                    audio = first;
                    activity.setCurrentAudio(audio);
                }

                // changeImage2 loads the cover and restores the saved position onto the seek bar
                // before the texts are filled.
                changeImage2(audio);
                Log.d(TAG, "entro en el");
                if (showPlayer) {

                }

                title.setText(audio.getTitle());
                subtitle.setText("Publicado " + audio.getDatetext() + " por " + audio.getUsername());
                description.setText(audio.getDescription());
                podcast.setText(audio.getPodcasttitle());
                numlikes.setText("" + audio.getNumlikes());
                numviews.setText("" + audio.getNumviews());
                filesize.setText("Tamaño: " + audio.getFilesize() + " MB");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        BusProvider.getInstance().register(this);

        if (audio == null) {
            getActivity().finish();
        } else {
            // The result arrives later as a LoadAudioFromDbEvent, handled by onLoadAudioFromDb.
            DatabaseHelper.getInstance().getAudioAsync(audio.getId());
            resumePlayer(false);
        }
    }

    /**
     * Mirrors onResume: pauses the ad, leaves the bus, unbinds and stops the polling Task.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
        BusProvider.getInstance().unregister(this);

        doUnbindService();

        if (task != null) {
            // stop() comes first so that when cancel(true) interrupts the Task's sleep, the caught
            // InterruptedException leads the loop back to a false running flag and it ends.
            task.stop();
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Dismisses the loading dialog, cancels NextAudiosTask and CheckPremium, drops any pending
     * cover load and removes the cast consumer, so no callback touches the views after the screen
     * stops.
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop");

        // Just in case
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        if (nextAudiosTask != null) {
            nextAudiosTask.cancel(true);
            nextAudiosTask = null;
        }

        if (checkPremium != null) {
            checkPremium.cancel(true);
            checkPremium = null;
        }

        // Cancel picasso
        Picasso.with(getActivity().getApplication()).cancelRequest(audioCover);

        if(mCastManager!=null) {
            mCastManager.removeVideoCastConsumer(mCastConsumer);
        }
    }

    /**
     * Destroys the ad view, then unbinds again; doUnbindService does nothing once mIsBound is
     * false, and any Throwable is logged rather than thrown.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroyView();

        try {
            doUnbindService();
        } catch (Throwable t) {
            Log.e("MainActivity", "Failed to unbind from the service", t);
        }
    }

    /**
     * Applies only events whose id matches the shown audio, copying the new state and redrawing
     * the download indicators.
     */
    @Subscribe
    public void onDownloadComplete(DownloadChangedEvent event) {
        if (audio != null && audio.getId() == event.id) {
            audio.setDownloadstate(event.state);
            showDownloadState();
        }
    }

    /**
     * Copies only the download state and saved play position from the database copy onto the shown
     * audio; the shown object itself is kept. The event's id is not compared with the shown audio.
     */
    @Subscribe
    public void onLoadAudioFromDb(LoadAudioFromDbEvent event) {
        if (audio != null) {
            Audio dbAudio = event.audio;
            audio.setDownloadstate(dbAudio.getDownloadstate());
            audio.setPlayPosition(dbAudio.getPlayPosition());
            showDownloadState();
        }
    }

    /**
     * Only CHANGED is handled, posted through mHandler onto the main thread. When the now-playing
     * id differs from the shown audio and a radio is current, the radio screen opens and this
     * activity finishes; every other status is ignored.
     */
    @Subscribe
    public void onPlaybackStatus(final PlaybackStatus status) {
        switch (status.getStatus()) {
            case CHANGED:
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audio != null && status.getPlaying().getId() != audio.getId() && PlayList.getInstance().getCurrentRadio() != null) {
                            Intent intent = DeepLinkRouter.radioIntent(getActivity(), PlayList.getInstance().getCurrentRadio().getId(), false);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
            }
            break;
            default: break;
        }
    }

    /**
     * The route button follows the flag directly. The fake button follows it only when the screen
     * density is above 1.5; at 1.5 or below, for example a density of exactly 1.5, it is always
     * gone.
     */
    private void showOrHideCastButton(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;

        float density = getResources().getDisplayMetrics().density;
        if(mFakeButton != null) {
            if (density <= 1.5) {
                mFakeButton.setVisibility(View.GONE);
            } else {
                mFakeButton.setVisibility(visibility);
            }
        }

        mRouteButton.setVisibility(visibility);
    }

    /**
     * Binds to the service and, in player mode, handles the end or emptiness of the playlist,
     * restores a paused position and restarts the polling Task; the download indicators are
     * redrawn in both modes. seekTo true also sends the restored position to the service.
     */
    private void resumePlayer(boolean seekTo) {
        Activity activity = getActivity();
        if (activity != null) {
            CheckIfServiceIsRunning();

            if (showPlayer) {
                // At the end of the playlist, related audios are offered through nextAudios unless
                // PlayerService reports a last error, in which case the error dialog shows.
                if (PlayList.getInstance().isEndPlaylist()) {
                    // Playlist has finished but we should have more audios
                    if (!PlayerService.lastError) {
                        nextAudios();
                    } else {
                        // Put in error mode
                        showErrorAudio();
                    }
                }

                // An empty playlist in player mode closes the screen and skips the rest of this
                // call.
                if (playlist.size() < 1) {
                    activity.finish();
                    return;
                }

                // Restores the pause point. The playlist keeps it in milliseconds, but a saved
                // play position on the audio, in seconds, wins when positive: 95 becomes 95000 ms.
                if (playlist.isWasPaused()) {
                    audio = playlist.getActualAudio();
                    ((PlayerActivity) activity).setCurrentAudio(audio);

                    Log.d(TAG, "Was paused");
                    changeImage();
                    int currpos = playlist.getPausePos();

                    if (audio != null && audio.getPlayPosition() > 0) {
                        currpos = audio.getPlayPosition() * 1000;
                    }

                    // Kept so the next start() seeks there.
                    pausepos = currpos;

                    if (seekTo) {
                        // Right after binding, mService is usually still null, so
                        // sendMessageToService skips this seek until onServiceConnected has run.
                        seekTo(currpos);
                    }

                    seekBar.setProgress(currpos);
                    // The buffer percentage is scaled to the bar's max, multiplying before
                    // dividing so integer division keeps precision: 40 percent of 600000 gives
                    // 240000.
                    int bufpos = getBufferPercentage() * seekBar.getMax() / 100;
                    seekBar.setSecondaryProgress(bufpos);


                    // Back to whole seconds; timePosition changes only when the second differs
                    // from currtime.
                    currpos = currpos / 1000;
                    if (currpos != currtime) {
                        currtime = currpos;
                        timePosition.setText(Audio.secondsToHMS(currpos));
                    }
                } else {
                    Log.d(TAG, "no esta pause");
                }

                // Any older Task is stopped and cancelled before the new one starts.
                if (this.task != null) {
                    this.task.stop();
                    this.task.cancel(true);
                    this.task = null;
                }

                this.task = new Task();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    this.task.execute();
                }
            }

            showDownloadState();
        }
    }

    /**
     * Hides all three indicators, then shows the one that matches the audio's download state; any
     * other state leaves them all hidden. audio must not be null here.
     */
    private void showDownloadState() {
        Activity activity = getActivity();
        if (activity != null) {
            downloading.setVisibility(View.INVISIBLE);
            downloadAudio.setVisibility(View.INVISIBLE);
            audioInfoDownload.setVisibility(View.INVISIBLE);

            // 0: not downloaded, 1: downloading, 2: downloaded, 3: download error
            switch (audio.getDownloadstate()) {
                case Audio.ONLINE:
                    downloadAudio.setVisibility(View.VISIBLE);
                    Picasso.with(activity.getApplication()).load(R.drawable.ic_action_download).into(downloadAudio);
                    break;
                case Audio.DOWNLOADING:
                    downloading.setVisibility(View.VISIBLE);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) downloading.getBackground();
                    // The animation start is posted to the view's queue so it runs once the view
                    // is attached, rather than during the current layout pass.
                    downloading.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                    break;
                case Audio.DOWNLOADED:
                    audioInfoDownload.setVisibility(View.VISIBLE);
                    break;
                case Audio.ERROR:
                    downloadAudio.setVisibility(View.VISIBLE);
                    Picasso.with(activity.getApplication()).load(R.drawable.ic_action_error).into(downloadAudio);
                    break;
                default:
                    break;
            }
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

    /**
     * Queues the audio for download through dataManager with the session id, sent as a one-item
     * list of its id in decimal, marks it DOWNLOADING locally, and calls resumePlayer(true) so the
     * indicators redraw and, in player mode, the paused position is re-sent.
     */
    private void downloadAudio() {
        Toast.makeText(getActivity(), "Descargando en MIS AUDIOS", Toast.LENGTH_LONG).show();
        downloadAudio.setVisibility(View.GONE);

        EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("audio", "download player", TAG, null).build());

        ArrayList<String> audioIDs = new ArrayList<String>();
        audioIDs.add(Long.toString(audio.getId()));
        dataManager.addToPending(loginManager.getSessionID(), audioIDs, "true", null);

        dataManager.getPrefs();

        audio.setDownloadstate(Audio.DOWNLOADING);
        resumePlayer(true);
    }

    /**
     * When something other than radio is playing, a warning dialog offers playing this audio at
     * once or inserting it after the current one. Otherwise the audio plays at once when the
     * playlist has ended or is empty, and is inserted next in all other cases.
     */
    private void checkPlayListSize() {
        if (PlayerService.isPlaying() && !PlayList.getInstance().isPlayingRadio()) {
            GaltetroUtils.showWarningPlayListDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playAudio();
                        }
                    }
                    , null
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refresh audio from the database
                            if(audio != null) {
                                // The database copy is preferred when found, so the inserted audio
                                // carries its stored state; if the lookup returns null the
                                // in-memory audio is used.
                                Audio a = DatabaseHelper.getInstance().getAudio(audio.getId());
                                if(a != null) {
                                    audio = a;
                                }

                                PlayList.getInstance().addNextToCurrent(getActivity(), audio);
                            }
                        }
                    }
                    , audio);
        } else if (audio != null) {
            if (PlayList.getInstance().isEndPlaylist() || PlayList.getInstance().isEmpty()) {
                PlayList.getInstance().play(audio, getActivity());
            } else {
                Audio a = DatabaseHelper.getInstance().getAudio(audio.getId());
                if(a != null) {
                    audio = a;
                }

                PlayList.getInstance().addNextToCurrent(getActivity(), audio);
            }
        }
    }

    /**
     * Switches this screen into player mode in place: plays the audio through the playlist, flips
     * the flag for the activity and here, redraws layout and info, restores state with a seek,
     * sends the start command and rebuilds the options menu.
     */
    private void playAudio() {
        ActionBarActivity activity = (ActionBarActivity) getActivity();

        if (activity != null) {
            PlayList.getInstance().play(audio, activity);
            ((PlayerActivity) activity).setShowPlayer(true);
            showPlayer = true;
            showPlayer(activity);
            refreshAudioInfo();
            resumePlayer(true);

            start(null);
            getActivity().supportInvalidateOptionsMenu();
        }
    }
	
	/**
	 * Falls back to the playlist's current audio when none is shown, then sends its share URL
	 * through an ACTION_SEND chooser. Any exception shows an error dialog unless the activity is
	 * finishing; with no audio at all nothing happens.
	 */
	public void shareAudio(View v){
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("player", "share", "share", null).build());
		if(audio==null){
			audio= PlayList.getInstance().getActualAudio();
            ((PlayerActivity) getActivity()).setCurrentAudio(audio);
		}
		
		if(audio!=null){
			try{		
		        Intent share = new Intent(android.content.Intent.ACTION_SEND);
		        share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, audio.getShareurl());
		        startActivity(Intent.createChooser(share, "Compartir audio"));
			}catch(Exception e1){
				if(!getActivity().isFinishing()){
					AlertDialog alertDialog=new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Error al compartir");
					alertDialog.setMessage("No ha sido posible compartir el audio");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					      // DO NOTHING
						}
					});
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
				}
			}
		}
	}

    /**
     * Toggle description view
     * @param v
     */
    public void toggleDescription(View v){
		// The two arrows and the label follow the description's visibility, so they always show
		// the next action; the starting state comes from the layout.
		if (descLayout.getVisibility() == View.VISIBLE) {
			descLayout.setVisibility(View.GONE);
			toggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_down));
			toggleArrow2.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_down));
			toggleText.setText("VER DETALLES");
		} else {
			descLayout.setVisibility(View.VISIBLE);
			toggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_up));
			toggleArrow2.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_up));
			toggleText.setText("ESCONDER DETALLES");
		}
	}

	/**
	 * Offers to queue related audios only when the server is not known to be down, no error flag
	 * is set, automatic delete is off, the device is online, suggestions are enabled, the activity
	 * is alive, and it is on wifi or not limited to wifi. An error flag or automatic delete only
	 * clears lastError.
	 */
	private void nextAudios(){
        // Only when the server is not down
        if((mServerStatus==null || mServerStatus.getStatus() == ServerStatus.UP || mServerStatus.getStatus() == null)){
            if(lastError || dataManager.isAutomaticDelete()) {
                lastError = false;
            } else {
                if (dataManager.isOnline()) {
                    dataManager.getPrefs();
                    if (dataManager.isPlaylistsuggestionPref()) {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && (dataManager.isWifi() || !dataManager.isListenOnlyWifi())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Reproducción continua");
                            builder.setMessage("¿Quieres que añadamos a cola de reproducción más audios relacionados? ");
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting shows the loading dialog and starts a fresh
                                    // NextAudiosTask, cancelling any one still running.
                                    showLoading();

                                    if (nextAudiosTask != null) {
                                        nextAudiosTask.cancel(true);
                                    }

                                    nextAudiosTask = new NextAudiosTask();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        nextAudiosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                    } else {
                                        nextAudiosTask.execute();
                                    }
                                }
                            });

                            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining saves the play position; with automatic delete on,
                                    // it moves the playlist back to index 0 when it has audios and
                                    // closes the activity.
                                    PlayList.getInstance().notifySaveCurrentPlayPosition();
                                    if(dataManager.isAutomaticDelete()) {
                                        if (PlayList.getInstance().size() > 0) {
                                            PlayList.getInstance().setNowPlaying(0);
                                        }

                                        getActivity().finish();
                                    }
                                }
                            });
                            builder.setIcon(R.drawable.icon);
                            // show() can throw when the activity's window is gone; the
                            // RuntimeException is printed instead of crashing.
                            try{
                                builder.show();
                            }catch(RuntimeException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
	}

    /**
     * Marks the playlist's now-playing index as failed and sets lastError before showing the
     * dialog; its OK button clears the flag. A BadTokenException from a window that is no longer
     * valid is caught.
     */
    protected void showErrorAudio() {
        try{
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                playlist.setError(playlist.getNowPlaying());
                lastError = true;

                AlertDialog alertDialog=new AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Error de reproducción");
                alertDialog.setMessage("No hemos podido reproducir el audio.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lastError = false;
                    }
                });

                alertDialog.setIcon(R.drawable.icon);
                alertDialog.show();
            }
        }catch(WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the buttons to the play state, then offers three choices: start anyway sends start
     * with forcePlay 1, waiting for wifi does nothing, and disabling opens the settings screen of
     * MyGaltetroActivity with CLEAR_TOP.
     */
    protected void showOnlyListenWifi() {
        try{
            start.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);

            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                GaltetroUtils.showOnlyListenWifiDialog(getActivity()
                    , //Start anyway
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start(null, 1);
                        }
                    }
                    , //Start on wifi
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }
                    , //Disable only wifi
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), MyGaltetroActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SETTINGS_INDEX);
                            startActivity(intent);
                        }
                    });

            }
        }catch(WindowManager.BadTokenException e){
        }
    }

    /**
     * Same as showLoading but dismissed after 1500 ms. An older dialog is dismissed only if still
     * showing; the delayed hideLoading acts on whatever dialog the field holds when it fires.
     */
    public void showLoading2sec(){
        if (dialog != null) {
            if (dialog.isShowing()) {
                hideLoading();
            } else {
                Log.d(TAG, "showLoading_isShowing");
            }

            Log.d(TAG, "showLoading2");
        }

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = ProgressDialog.show(activity, "", "cargando...", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 1500);
        }
    }

    /**
     * Load the image for a new arriving audio
     */
    public void changeImage() {
        // Redraws everything for the current audio after a track change: loads the cover without
        // Picasso's memory cache, sets the duration, resets the bar to 0 with the new max and
        // fills the texts. The image string must not be null.
        if(audio == null) {
            Log.d(TAG, "changeImagenull");
        } else {
            Activity activity = getActivity();
            if(activity != null) {
                String imgurl = audio.getImage();
                Log.d(TAG, "changeImage: " + audio.getImage());

                // Anything not starting with "http:" or "https:" is loaded as a local file path.
                if (imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
                    Picasso.with(activity.getApplication()).load(imgurl).skipMemoryCache().into(audioCover);
                } else {
                    Picasso.with(activity.getApplication()).load(new File(audio.getImage())).skipMemoryCache().into(audioCover);
                }

                timeDuration.setText(Audio.secondsToHMS(audio.getDuration()));
                setSeekBarMax();

                title.setText(audio.getTitle());
                subtitle.setText("Publicado " + audio.getDatetext() + " por "
                        + audio.getUsername());
                description.setText(audio.getDescription());
                podcast.setText(audio.getPodcasttitle());

                numlikes.setText("" + audio.getNumlikes());
                numviews.setText("" + audio.getNumviews());
                filesize.setText("Tamaño: " + audio.getFilesize() + " MB");
            }
        }
    }

    /**
     * Draws the given audio rather than the field, with normal caching, and restores the last
     * saved position from preferences. A saved 125400 ms gives 125 s; with a 120 s duration that
     * is past the end and becomes 0. The missing value -1 divides to 0 under integer truncation.
     */
    public void changeImage2(Audio audio) {
        Activity activity = getActivity();
        if(activity != null) {
            Log.d(TAG, "changeImage2");
            if (audio == null) {
                Log.d(TAG, "changeImagenull");
            } else {
                String imgurl = audio.getImage();
                Log.d(TAG, "changeImage: " + audio.getImage());


                if (imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
                    Picasso.with(activity.getApplication()).load(imgurl).into(audioCover);
                } else {
                    Picasso.with(activity.getApplication()).load(new File(audio.getImage())).into(audioCover);
                }

                timeDuration.setText(Audio.secondsToHMS(audio.getDuration()));
                SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                int savedpos = settings.getInt("currentPosAudio", -1) / 1000;
                Log.d(TAG, "From prefs: " + savedpos + ", " + settings.getInt("currentPosAudio", -1));
                if(savedpos > audio.getDuration()) { savedpos = 0; }
                timePosition.setText(Audio.secondsToHMS(savedpos));
                seekBar.setMax(audio.getDuration()*1000);
                // The bar is restored at whole-second steps because savedpos was truncated to
                // seconds.
                seekBar.setProgress(savedpos * 1000);
            }
        }
    }

    /**
     * Opens the podcast screen with the podcast id cast to int and its title; audio must not be
     * null.
     */
    public void showPodcast(View v){
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("infoAudio", "go podcast", "go podcast", null).build());

        Intent intent = new Intent(getActivity() , PodcastActivity.class);
        intent.putExtra("podcastid", (int) audio.getPodcastid());
        intent.putExtra("extra_podcast_title", audio.getPodcasttitle());
        Log.d(TAG, "idpodcast: " + audio.getPodcastid());
        startActivity(intent);
	}

    /**
     * Opens the related-audios screen with the audio id cast to int, its subcategory and title;
     * audio must not be null.
     */
    public void showRelated(View v){
        Intent intent = new Intent(getActivity(), RelatedActivity.class);
        intent.putExtra("audioid", (int) audio.getId());
        intent.putExtra("subcategoryId", audio.getSubcategoryid());
        intent.putExtra("audioTitle", audio.getTitle());
        startActivity(intent);
    }

    /**
     * Registered users get the subscription sent and a toast; anonymous users are sent to the
     * subscriptions screen of MyGaltetroActivity and this activity finishes.
     */
    public void subscribePodcast(View v){
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("infoAudio", "subscribe", "subscribe", null).build());

        if(!loginManager.isAnonymous()) {
            dataManager.addSuscription(loginManager.getSessionID(), audio.getPodcastid());

            Toast toast1 = Toast.makeText(getActivity(), "Podcast añadido a tus suscripciones" , Toast.LENGTH_SHORT);
            toast1.show();
        } else {
            Intent intent = new Intent(getActivity(), MyGaltetroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SUBSCRIPTIONS_INDEX);
            startActivity(intent);
            getActivity().finish();
        }
	}

    /**
     * Only registered users send a like; anonymous users only see a message asking them to
     * register.
     */
    public void likeAudio(View v){
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("infoAudio", "like", "like", null).build());

        String message;
        if(!loginManager.isAnonymous()) {
            dataManager.addToLike(loginManager.getSessionID(), audio.getId());
            message = "Te gusta este audio";
        } else {
            message = "Debes registrarte para guardar los audios que te gustan";
        }

        Toast toast1 = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast1.show();
	}

    /**
     * Only binds; with BIND_AUTO_CREATE the service is created if it is not running.
     */
    private void CheckIfServiceIsRunning() {
        doBindService();
    }

    /**
     * Sends the operation as what and the value as arg1, with replyTo set. It sends nothing while
     * unbound or before onServiceConnected, and a RemoteException is caught with no further
     * action.
     */
    private void sendMessageToService(int operation, int intvaluetosend) {
        if(mIsBound && mService!=null) {
            try {
                Message msg = Message.obtain(null, operation, intvaluetosend, 0);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * mIsBound is set right after bindService, before the connection arrives, and is not checked
     * first, so each call binds again with the same connection.
     */
    void doBindService() {
        Activity activity = getActivity();
        if(activity != null) {
            activity.bindService(new Intent(getActivity(), PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
            Log.d(TAG, "Binding.");
        }
    }

    /**
     * Runs only while bound and attached to an activity; if the activity is gone, mIsBound stays
     * true.
     */
    void doUnbindService() {
        if (mIsBound) {
            Activity activity = getActivity();
            if(activity != null) {
                // Sending MSG_UNREGISTER_CLIENT before unbindService lets the service drop this reply
                // Messenger. Without it the service could keep replying to a gone fragment.
                if (mService != null) {
                    try {
                        // Unregister this fragment as a client of the service
                        Message msg = Message.obtain(null, PlayerService.MSG_UNREGISTER_CLIENT);
                        msg.replyTo = mMessenger;
                        mService.send(msg);
                    } catch (RemoteException e) {
                    }
                }
                getActivity().unbindService(mConnection);
                mIsBound = false;
                Log.d(TAG, "Unbinding.");
            }
        }
    }

    /**
     * Builds a banner only when Play services are available, replacing the contents of adLayout.
     * On JELLY_BEAN_MR1 the view is added but no ad is requested. getView() must not be null here.
     */
    private void showAds() {
        Activity activity = getActivity();
        if(activity != null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
                int status = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(getActivity());
                if (status == ConnectionResult.SUCCESS) {
                    adView = new PublisherAdView(activity);
                    adView.setAdUnitId("YOUR_AD_UNIT_ID");
                    adView.setAdSizes(AdSize.BANNER);

                    LinearLayout layout = getView().findViewById(R.id.adLayout);
                    layout.removeAllViews();
                    layout.addView(adView);

                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        adView.loadAd(adRequest);
                    }
                }
            }
        }
    }

    /**
     * Created with the fragment's Messenger, so it runs on the thread that built the fragment and
     * can touch views. Each status code maps to one UI action: 1 shows loading and refreshes info,
     * 2 hides loading, 3 and 4 show the error dialogs, 5 pauses, 6 offers more audios, 7 shows the
     * wifi dialog; any other code goes to the default handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "MSG!!! " + msg.what);
            switch (msg.what) {
                case 3:
                    showConnectionError();
                    break;
                case 4:
                    showErrorAudio();
                    break;
                case 1:
                    showLoading();
                    refreshAudioInfo();
                    break;
                case 2:
                    hideLoading();
                    break;
                case 5:
                    pause(null);
                    break;
                case 6:
                    nextAudios();
                    break;
                case 7:
                    showOnlyListenWifi();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public void goPrevious(View v) {
        // getCurrentPosition can also swap in the playlist's current audio and schedule a redraw.
        int pos = getCurrentPosition();
        Log.d(TAG, "position; " + pos);
        // Within the first 5 s, MSG_PLAY_PREVIOUS is sent to the service. Later the track restarts at 0
        // instead. For example, at 3200 ms the code sends it, and at 12000 ms it seeks to 0.
        if (pos<5000) {
            sendMessageToService(PlayerService.MSG_PLAY_PREVIOUS, 0);
        } else {
            seekTo(0);
        }
    }

    public void goMinus30(View v) {
        // Past 30 s, MSG_SEEK_MINUS30 goes to the service. Otherwise the code seeks to 0, so for example
        // at 20000 ms it rewinds to the start and never below it.
        if (getCurrentPosition()>30000) {
            sendMessageToService(PlayerService.MSG_SEEK_MINUS30, 0);
        } else {
            seekTo(0);
        }
    }

    public void goMore30(View v) {
        int pos = getCurrentPosition();
        // For example, with a 600000 ms duration, positions below 570000 send MSG_SEEK_MORE30. From
        // 570000 on, the code seeks to the end.
        if (pos<getDuration()-30000) {
            // Each jump is done by the service; the fragment only chooses between the message and
            // a direct seek to the duration.
            sendMessageToService(PlayerService.MSG_SEEK_MORE30, 0);
        } else {
            seekTo(getDuration());
        }
    }

    public void goNext(View V) {
        // Moving to the next track is left entirely to the service; NextAudiosTask also calls this
        // with a null view.
        sendMessageToService(PlayerService.MSG_PLAY_NEXT, 0);
    }

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getBufferPercentage() {
		// Reads PlayerService's static getter directly instead of messaging the bound service.
		return PlayerService.getBufferPercentage();
	}

	/**
	 * Returns the service's position in milliseconds, or 0 without an activity or playlist. As a
	 * side effect, when the playlist's current audio is a different object, by reference, it
	 * becomes the shown audio and changeImage is posted through mHandler, since the polling Task
	 * calls this from its background thread.
	 */
	public int getCurrentPosition() {
        int i = 0;
        Activity activity = getActivity();

        if(activity != null && playlist != null) {
            Audio newAudio = playlist.getActualAudio();
            if (newAudio != null && newAudio != audio) {
                audio = newAudio;
                ((PlayerActivity) activity).setCurrentAudio(audio);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getCurrentPosition EXECUTION");
                        changeImage();
                    }
                });
            }
            i = PlayerService.getCurrentPosition();
        }

		return i;
	}

	public int getDuration() {
		return PlayerService.getDuration();
	}

	public boolean isPlaying() {
		return PlayerService.isPlaying();
	}

	/**
	 * Shows the play button, sends the pause command and records the position in pausepos, in the
	 * playlist with the paused flag, and in preferences for changeImage2 to restore later.
	 */
	public void pause(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            start.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);

            sendMessageToService(PlayerService.MSG_PAUSE_PLAYER, 0);

            pausepos = getCurrentPosition();
            playlist.setPausePos(pausepos);
            playlist.setWasPaused(true);

            //store curr pos so that activity, when finished, sets this pos after restarting
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            ed.putInt("currentPosAudio", PlayerService.getCurrentPosition());
            ed.putLong("current_audio_id", 0);
            // commit() writes synchronously, so the values are stored before pause returns.
            ed.commit();
        }
	}

	public void paused() {
	}

	public void seekTo(int pos) {
        // The position travels as arg1, in milliseconds.
        sendMessageToService(PlayerService.MSG_SEEKTO_PLAYER, pos);
	}

	public void start(View v) {
        // Normal start, with forcePlay 0; only the wifi dialog passes 1.
        start(v, 0);
	}

    /**
     * Clears the playlist's paused state, sends start with forcePlay as arg1, then seeks to any
     * pending pausepos and clears it. With pausepos 95000 the service gets start, then a seek to
     * 95000, and pausepos becomes -1.
     */
    public void start(View v, int forcePlay) {
        Log.d(TAG, "-----start");

        start.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        playlist.setWasPaused(false);
        playlist.setPausePos(0);

        sendMessageToService(PlayerService.MSG_START_PLAYER, forcePlay);

        if (pausepos >= 0) {
            seekTo(pausepos);
            pausepos = -1;
        }
    }

    /**
     * Progress goes to 0 before the max changes, and the max is in milliseconds: a 245 s audio
     * gives 245000. audio must not be null.
     */
    private void setSeekBarMax() {
        seekBar.setProgress(0);
        seekBar.setMax(audio.getDuration() * 1000);
        Log.d(TAG, "BarMax: " + seekBar.getMax());
    }

    /**
     * Ignores the given index and audio and redraws from the field audio.
     */
    @Override
    public void onPlayingAudioChangedListener(int index, Audio audio, boolean forcePlay) {
        Log.d(TAG, "he ejecutado esto");

        setSeekBarMax();
        changeImage();
    }

    /**
     * Opens another PlayerActivity in info mode for the shown audio, or for the playlist's first
     * audio when none is shown.
     */
    public void showInfo(View v){
        Activity activity = getActivity();
        if (activity != null) {
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("player", "info", "info", null).build());
            Intent intent = new Intent(activity, PlayerActivity.class);
            if(audio == null) {
                playlist = PlayList.getInstance();
                intent.putExtra(PlayerFragment.EXTRA_AUDIO, playlist.getFirstAudio());
            } else {
                intent.putExtra(PlayerFragment.EXTRA_AUDIO, audio);
            }
            intent.putExtra(PlayerFragment.EXTRA_SHOW_PLAYER, false);
            startActivity(intent);
        }
    }

    /**
     * Replaces the shown audio and tells the host activity; the views are not redrawn here.
     */
    public void setAudio(Audio audio) {
        this.audio = audio;

        Activity activity = getActivity();
        if (activity != null) {
            ((PlayerActivity) activity).setCurrentAudio(audio);
        }
    }

	/**
	 * Same as showLoading2sec but dismissed after 30000 ms, or sooner by the service's hide
	 * message.
	 */
	public void showLoading(){
		if (dialog != null) {
            if (dialog.isShowing()) {
                hideLoading();
            } else {
                Log.d(TAG, "showLoading_isShowing");
            }

            Log.d(TAG, "showLoading2");
        }

		Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = ProgressDialog.show(activity, "", "cargando...", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 30000);
        }
	}

    /**
     * Any exception from dismissing, for example when the window is already detached, is printed;
     * the field keeps the dismissed dialog.
     */
    public void hideLoading() {
        try {
            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog shows only while the activity is not finishing, but the buttons are reset to the
     * play state in either case once an activity exists.
     */
    protected void showConnectionError(){
        try{
            Activity activity = getActivity();
            if(activity != null) {
                if (!activity.isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("Error de conexión");
                    alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // DO NOTHING
                        }
                    });
                    alertDialog.setIcon(R.drawable.icon);
                    alertDialog.show();
                }

                start.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
        }catch(WindowManager.BadTokenException e){
        }
    }

	/**
	 * One listener for every control, dispatched by view id. Network-backed actions check
	 * mServerStatus first and, when it is DOWN, pass its message to the host's serverDown, which
	 * requires the host to be a GaltetroActivity; play, share and the transport buttons skip that
	 * check.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	    		case R.id.show_podcast:
	    			// In this case, show message
	    			if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
	    			}else{
	    				showPodcast(v);
	    			}
	    			break;
                case R.id.toggle_description:
                    toggleDescription(v);
                    break;
                case R.id.toggle_description2:
                    toggleDescription(v);
                    break;
                case R.id.like_audio:
                    // In this case, show message
                    if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
                    }else{
                        likeAudio(v);
                    }
                    break;
                case R.id.numlikes:
                    // In this case, show message
                    if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
                    }else{
                        likeAudio(v);
                    }
                    break;
	    		case R.id.show_related:
	    			// In this case, show message
	    			if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
	    			}else{
	    				showRelated(v);
	    			}
	    			break;
                case R.id.audioInfoPodcast:
                    // In this case, show message
                    if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
                    }else{
                        showPodcast(v);
                    }
                    break;
	    		case R.id.audioInfoSuscribe:
	    			// In this case, show message
	    			if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
	    			}else{
	    				subscribePodcast(v);
	    			}
	    			break;
	    		case R.id.download_audio:
	    			// In this case, show message
	    			if(mServerStatus!=null && mServerStatus.getStatus()==ServerStatus.DOWN) {
                        ((GaltetroActivity) getActivity()).serverDown(mServerStatus.getMessage(), false);
	    			}else{	
                        downloadAudio();
	    			}
	    			break;
                case R.id.play_audio:
                    checkPlayListSize();
                    break;
	    		case R.id.share_audio:
	    			shareAudio(v);
	    			break;
	    		case R.id.btnPre:
	    			goPrevious(v);
	    			break;
	    		case R.id.btnNext:
					goNext(v);
	    			break;
	    		case R.id.btnPlay:
	    			start(v);
	    			break;
	    		case R.id.btnPause:
	    			pause(v);
	    			break;
	    		case R.id.btnMinus30:
	    			goMinus30(v);
	    			break;
	    		case R.id.btnMore30:
					goMore30(v);
	    			break;
	    		default:
	    			break;
			}
		}
	};

    /**
     * Built with the fragment on the main thread; used to post UI work from the polling Task and
     * bus events, and for the delayed dialog dismissals.
     */
    private Handler mHandler = new Handler();

	/**
	 * Dragging pauses playback and clears pausepos; on release while casting the bar just seeks,
	 * while pausepos is -1 playback starts and seeks to the drop point, and otherwise the drop
	 * point only replaces pausepos. Paused at 30000 and dropped at 90000, the next start seeks to
	 * 90000.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "Dropped at " + seekBar.getProgress() + ", pausepos:" + pausepos);

            if(mCastManager!=null && mCastManager.isConnected()) {
                seekTo(seekBar.getProgress());
            }
            else if (pausepos<0) {
                    start(null);
                    seekTo(seekBar.getProgress());
            } else {
                pausepos = seekBar.getProgress();
            }
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(isPlaying()) {
                pause(null);
                pausepos = -1;
            }
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        if(fromUser) {
	            // Only user drags write the time here; during playback the Task writes it.
	            timePosition.setText(Audio.secondsToHMS(progress/1000));
	        }
		}
	};

    /*
     * Runs the service to update the seek bar
     * and the time position (pt, pause time)
     */
	private class Task extends AsyncTask<Void, String, Void> {
        /**
         * Cleared by stop(); both the polling loop and onProgressUpdate check it.
         */
        private boolean running;
        
    	public Task() {
    		running = true;
    	}
    	
    	@Override
        protected void onPreExecute() {
    		// Sets the buttons once before polling starts, so they match the player without
    		// waiting for the first update.
    		if (isPlaying()) {
                start.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            } else {
                start.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
        }

    	@Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName("PlayerFragment:Task");
    		int currpos, bufpos;
            int cont = 0;
    		while(running) {
	    		try {
	    			boolean isPlaying = isPlaying();
	
	    			if(isPlaying) {
    	                currpos = getCurrentPosition();
    	                seekBar.setProgress(currpos);
    	                // A max of 0 means no max has been set yet; setSeekBarMax sets it and also
    	                // resets progress to 0.
    	                if(seekBar.getMax() == 0) setSeekBarMax();
    	                bufpos = getBufferPercentage() * seekBar.getMax() / 100;
    	                seekBar.setSecondaryProgress(bufpos);

    	                currpos = currpos / 1000;

    	                if (currpos != currtime) {
    	                    currtime = currpos;
    	                    publishProgress(Audio.secondsToHMS(currpos));
    	                }

    	                publishProgress("is-playing");
		    			Thread.sleep(500);
	    			} else {
	    				publishProgress("not-playing");
                        if(cont < 5) {
                            Thread.sleep(500);
                            cont++;
                        } else {
                            Thread.sleep(1000);
                        }
	    			}
	    		} catch (InterruptedException e) {
				e.printStackTrace();
	    		}
    		}
			return null;
    	}
    	
		@Override
        protected void onProgressUpdate(String... values) {
    		if(running){
				if (values[0].equals("not-playing") && start.getVisibility()!=View.VISIBLE) {
	                start.setVisibility(View.VISIBLE);
	                pause.setVisibility(View.GONE);
	            }else{
	            	if (values[0].equals("is-playing") && start.getVisibility()!=View.GONE) {
		                start.setVisibility(View.GONE);
		                pause.setVisibility(View.VISIBLE);
		            }else{
		            	if (!values[0].equals("is-playing") && !values[0].equals("not-playing"))	timePosition.setText(values[0]);
					}
	            }
        	}
        }
    	
    	public void stop() {
    		running = false;
    	}
    }

    /**
     * The weak reference keeps the cast manager holding this consumer from keeping the fragment
     * alive; once the fragment is collected, the callback does nothing.
     */
    static class PlayerVideoCastConsumer extends VideoCastConsumerImpl {

        private final WeakReference<PlayerFragment> mParent;

        public PlayerVideoCastConsumer(PlayerFragment parent) {
            mParent = new WeakReference<PlayerFragment>(parent);
        }

        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            PlayerFragment parent = mParent.get();
            if(parent!=null) {
                parent.showOrHideCastButton(castPresent);
            }
        }
    }

    /*
     * Queues related audios after the last one and goes to the next audio
     */
	private class NextAudiosTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Fetches the audios that follow the playlist's last one. An empty playlist plays the
		 * whole list; otherwise only audios whose id is not already in the playlist are queued, so
		 * with ids 1, 2, 3 and fetched 3, 4, 5 only 4 and 5 are queued. A null list is skipped in
		 * the queue branch.
		 */
		@Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName("PlayerFragment:NextAudiosTask");
            
    		Activity activity = getActivity();
    		if(activity != null) {
    			Audio lastAudio = playlist.getLastAudio();
	    		if ( lastAudio != null ){
	    			ArrayList<Audio> audios = dataManager.getNextAudios(lastAudio.getId());
	    			if(playlist.getAudios().size() == 0) {
                        playlist.play(audios,activity);
	    			} else {
	    				ArrayList<Audio> audiosAux = new ArrayList<Audio>();
	    				if (audios != null) {
		    				for (Audio audio: audios) {
                                if (playlist.getAudio(audio.getId()) == null) {
		    						audiosAux.add(audio);
		    					}
		    				}
	    					
		    				playlist.queue(audiosAux, activity);
	    				}
	    			}
	    		}
    		}
    		
    		return null;
    	}
    	
		@Override
        protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
    		Activity activity = getActivity();
    		if(activity != null) {
				if (playlist.hasNext()) {
					goNext(null);
					hideLoading();
					Intent i = new Intent(activity, PlaylistActivity.class);
					startActivity(i);
				}else{
					hideLoading();
				}
    		}
    	}
    }

    /*
     * Checks whether the current user is premium and shows ads otherwise
     */
    private class CheckPremium extends AsyncTask<Void, Void, Void> {

        /**
         * Asks the server at most once per 24 hours and only when online: a last check 30 hours
         * ago is before the cutoff and is refreshed, one 10 hours ago is not. The stored
         * last-check date must not be null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName("PlayerFragment:CheckPremium");

            Date lastPremiumCheck = loginManager.getLastPremiumCheck();
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.HOUR, -24); // Re-check at most once every 24 hours
            Date expire = maxDate.getTime();

            if(dataManager.isOnline() && lastPremiumCheck.before(expire)) {
                try {
                    Boolean isPremium = dataManager.isPremium(loginManager.getSessionID());
                    loginManager.setIsPremium(isPremium);
                    loginManager.setLastPremiumCheck();
                } catch (Exception e) {
                    // On error, keep the premium status from the last successful check
                    Log.e(TAG, "Premium check failed", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Activity activity = getActivity();
            if (!loginManager.isPremium() && activity != null) {
                int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH || orientation == 0 || orientation == 2) {
                    showAds();
                }
            }
        }
    }

	/** The Cast Companion Library's manager that the old screens cast with, or null when it is not there. */
	private static AudioCastManager audioCastManager() {
		// A CastException becomes null, and every caller checks for null before using the manager.
		try {
			return AudioCastManager.getInstance();
		} catch (com.google.sample.castcompanionlibrary.cast.exceptions.CastException e) {
			return null;
		}
	}
}
