/*
 * Drives a full-screen car-mode player for one audio at a time. It reads the starting audio and
 * speed from the launching intent and wires large buttons and a seek bar to the shared
 * PlayerManager and PlayQueueManager singletons. It then redraws itself from EventBus events:
 * playback state arrives as PlaybackStatus, queue moves as Action, and fetched audios as
 * GetNextAudiosJob responses, all handled on the main thread. While the screen is started, a
 * self-reposting Runnable on a Handler polls position and duration every second. Bus registration
 * and the car-mode flag in AppSettings are paired between onStart and onStop.
 */
package com.galtetro.app.ui.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.GetNextAudiosJob;
import com.galtetro.app.api.audios.WriteInHistoryJob;
import com.galtetro.app.config.AppSettings;
import com.galtetro.app.listener.ActionListener;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.ErrorManager;
import app.playback3.PlayerManager;
import com.galtetro.app.player.PlayerState;
import app.playback3.PlaybackStatus;
import com.galtetro.app.player.model.ErrorType;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.ui.activity.BatchParentActivity;
import com.galtetro.app.ui.settings.activity.SettingsActivity;
import com.galtetro.app.util.AndroidVersion;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.widget.SpeedView;

import de.greenrobot.event.EventBus;

/**
 * Screen state lives in currentAudio, which the handlers read before touching the player. Most
 * controls first check PlayerService.areControlsLocked() and do nothing while it returns true.
 */
public class CarModeActivity extends BatchParentActivity implements View.OnTouchListener {

    private TextView podcastTitleView;
    private TextView audioTitleView;
    private TextView progressView;
    private TextView durationView;
    private SeekBar progressBar;
    private ImageView playPauseButton;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so the polling
     * loop and refreshAudioInfo runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * The audio the screen shows, replaced on queue moves and in onStart. It is null when the
     * intent carried none, or after a queue move when the queue reports no current audio.
     */
    private Audio currentAudio;
    /**
     * Set once a history job has been queued, so updateProgress queues at most one per activity
     * instance.
     */
    private boolean historyWritten;
    private View nextTrackButton;
    private View prevTrackButton;
    private View loadingView;
    private SpeedView speedView;
    /**
     * The error, wifi or playlist dialog currently shown. The wifi and playlist cases refuse to
     * open a second one while it is showing, and their button callbacks clear it.
     */
    private AlertDialog activeDialog;
    /**
     * Loading dialog created by showLoading, dismissed and cleared by a GetNextAudiosJob response
     * or a HIDE_LOADING action.
     */
    private ProgressDialog progressDialog;

    /**
     * Lets the user scrub: the position text follows the thumb, and polling pauses during the drag
     * so it cannot pull the thumb back. The seek is sent only on release.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Bar values are milliseconds once updateProgress has set the max to the duration, so
            // i formats straight to a time.
            if(!PlayerService.areControlsLocked())
                progressView.setText(AppUtils.formatMillis(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(!PlayerService.areControlsLocked())
                stopProgressUpdates();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to where the thumb was released, then resumes the one-second polling stopped
            // in onStartTrackingTouch and resets the partial event in UserPreferences.
            if(!PlayerService.areControlsLocked()) {
                PlayerManager.getInstance(CarModeActivity.this).seekTo(seekBar.getProgress());
                speedView.refresh();
                startProgressUpdates();
                new UserPreferences(CarModeActivity.this).resetPartialEvent();
            }
        }

    };

    /**
     * Single handler for every car-mode button, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.seek_next_30:
                    if(!PlayerService.areControlsLocked()) {
                        AppUtils.trackEvent(CarModeActivity.this, Analytics.AUDIO, R.string.next_30);
                        // Skips 30 s forward from the bar position, e.g. 120000 ms becomes 150000
                        // ms.
                        int progress = progressBar.getProgress() + 30000;
                        PlayerManager.getInstance(CarModeActivity.this).seekTo(progress);
                        new UserPreferences(CarModeActivity.this).resetPartialEvent();
                    }
                    break;
                case R.id.seek_prev_10:
                    if(!PlayerService.areControlsLocked()) {
                        AppUtils.trackEvent(CarModeActivity.this, Analytics.AUDIO, R.string.prev_10);
                        // Jumps 10 s back only when the result stays positive. At 7000 ms the
                        // target is -3000, so no seek happens, yet the partial event is still
                        // reset.
                        int progress = progressBar.getProgress() - 10000;
                        if (progress > 0)
                            PlayerManager.getInstance(CarModeActivity.this).seekTo(progress);
                        new UserPreferences(CarModeActivity.this).resetPartialEvent();

                    }
                    break;
                case R.id.play_pause_button:
                    // Analytics are sent only when starting from a non-playing state with an
                    // expired tracking session. The toggle itself is not gated by the control
                    // lock.
                    if(currentAudio != null){
                        if(PlayerManager.getInstance(CarModeActivity.this).getPlayerState() != PlayerState.PLAYING) {
                            UserPreferences pref = new UserPreferences(CarModeActivity.this);
                            if(pref.isTrackingSessionExpired()){
                                AppUtils.trackEventWithLabel(CarModeActivity.this, Analytics.AUDIO, R.string.play_from_player, getString(R.string.player_label));
                            }
                        }
                        PlayerManager.getInstance(CarModeActivity.this).playPause();
                    }
                    break;
                case R.id.back_normal_button:
                    finish();
                    break;
                case R.id.prev_track:
                    if(!PlayerService.areControlsLocked()) {
                        // Within the first 5000 ms the button goes to the previous queued audio;
                        // later it restarts the current one. At 3000 ms with a previous item it
                        // plays that item; at 3000 ms with none, or at 12000 ms, it seeks to 0.
                        int progress = PlayerManager.getInstance(CarModeActivity.this).getPosition(currentAudio.getId());
                        if(progress < 5000) {
                            // The previous audio is peeked before playPrevious so currentAudio and
                            // the titles can be updated immediately.
                            Audio audio = PlayQueueManager.getInstance(CarModeActivity.this).previousPeek();
                            if(audio != null) {
                                AppUtils.trackEventWithLabel(CarModeActivity.this, Analytics.AUDIO, R.string.play_from_queue, getString(R.string.player_label));
                                PlayerManager.getInstance(CarModeActivity.this).playPrevious();
                                currentAudio = audio;
                                refreshAudioInfo();
                            }
                            else
                                PlayerManager.getInstance(CarModeActivity.this).seekTo(0);

                        } else {
                            PlayerManager.getInstance(CarModeActivity.this).seekTo(0);
                        }
                    }
                    break;
                case R.id.next_track:
                    if (!PlayerService.areControlsLocked()) {
                        // With a next audio queued, it plays it and refreshes the screen right
                        // away; the inner break skips the fallback below.
                        Audio audio = PlayQueueManager.getInstance(CarModeActivity.this).peekNextAudio();
                        if(audio != null){
                            AppUtils.trackEventWithLabel(CarModeActivity.this, Analytics.AUDIO, R.string.play_from_queue, getString(R.string.player_label));
                            PlayerManager.getInstance(CarModeActivity.this).playNext();
                            currentAudio = audio;
                            refreshAudioInfo();
                            break;
                        }else{
                            // With nothing queued, playNext is still called when the IxriDor
                            // preference is on; currentAudio is left unchanged in this branch.
                            if(new UserPreferences(getApplicationContext()).isIxriDorEnabled(CarModeActivity.this))
                                PlayerManager.getInstance(CarModeActivity.this).playNext();
                        }
                    }
                    break;
                case R.id.speed_mode_audio:
                    if(!PlayerService.areControlsLocked()) {
                        // The label logs getNextSpeedFloat before speedView.onClick runs, i.e. the
                        // speed about to be selected.
                        AppUtils.trackEventWithLabel(CarModeActivity.this, Analytics.AUDIO, R.string.speed, String.valueOf(speedView.getNextSpeedFloat()));
                        speedView.onClick(v);
                    }
                    break;
            }
        }
    };

    /**
     * Requires intent extras holding a parcelable "audio" and a float "speed".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_mode);

        currentAudio = getIntent().getExtras().getParcelable("audio");

        // Without an audio, it returns before any view is bound or listener attached.
        if(currentAudio == null){
            return;
        }

        podcastTitleView = findViewById(R.id.podcast_title);
        audioTitleView = findViewById(R.id.audio_title);
        playPauseButton = findViewById(R.id.play_pause_button);
        progressView = findViewById(R.id.progress_text);
        durationView = findViewById(R.id.duration_text);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        loadingView = findViewById(R.id.progressBar);
        // Placeholder max of 100 until updateProgress learns the real duration in milliseconds and
        // replaces it.
        progressBar.setMax(100);
        nextTrackButton = findViewById(R.id.next_track);
        prevTrackButton = findViewById(R.id.prev_track);
        speedView = findViewById(R.id.speed_mode_audio);
        speedView.setSpeed(getIntent().getExtras().getFloat("speed"));
        // Speed changes reach the player through speedChangeListener. Clicks on the view go to
        // clickListener, whose speed_mode_audio case logs analytics and then calls
        // speedView.onClick itself.
        speedView.setOnSpeedChanged(speedChangeListener);
        speedView.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        findViewById(R.id.back_normal_button).setOnClickListener(clickListener);
        findViewById(R.id.seek_prev_10).setOnClickListener(clickListener);
        findViewById(R.id.seek_next_30).setOnClickListener(clickListener);
        nextTrackButton.setOnClickListener(clickListener);
        prevTrackButton.setOnClickListener(clickListener);
        refreshAudioInfo();
    }

    /**
     * Returns false so touches are never consumed and normal click handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Restarts polling and bus registration undone by onStop, and marks car mode active in
        // AppSettings.
        startProgressUpdates();
        EventBus.getDefault().register(this);
        AppSettings.getInstance().setCarModeActive(true);

        // Playback may have moved on while the screen was stopped, so the queue's current audio
        // replaces currentAudio when their ids differ.
        Audio audio = PlayQueueManager.getInstance(this).currentAudioOrNull();
        if (audio != null && currentAudio != null && !audio.getId().equals(currentAudio.getId())) {
            currentAudio = audio;
            refreshAudioInfo();
        }

        AppUtils.trackScreen(this, getString(R.string.car_mode));
    }

    /**
     * Mirror of onStart: stops polling, leaves the bus and clears the car-mode flag, so no ticks
     * or events reach the hidden screen.
     */
    @Override
    public void onStop(){
        super.onStop();

        stopProgressUpdates();
        EventBus.getDefault().unregister(this);
        AppSettings.getInstance().setCarModeActive(false);

        AppUtils.onScreenStop(this);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * play=true means audio is playing, so the pause icon and playing styles are shown; either way
     * the loading spinner is hidden and the button made visible.
     */
    private void updatePlayButton(boolean play){
        playPauseButton.setImageResource(play ? R.drawable.ic_av_pause_car : R.drawable.ic_av_play_arrow_car);
        playPauseButton.setContentDescription(getString(play ? R.string.pause_description : R.string.play_description));
        playPauseButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        // Up to HONEYCOMB_MR2, the old drawable's bounds are captured and applied to the
        // replacement so it keeps the bar's size. The thumb is swapped only on newer versions.
        if (AndroidVersion.sdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Rect bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(getResources().getDrawable(play ? R.drawable.listened_progress : R.drawable.listened_pause_progress));
            progressBar.getProgressDrawable().setBounds(bounds);
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(play ? R.drawable.listened_progress : R.drawable.listened_pause_progress));
            progressBar.setThumb(getResources().getDrawable(play ? R.drawable.player_seekbar_thumb : R.drawable.player_seekbar_paused_thumb));
        }

    }

    /** Updates the UI based on the current state (play/pause). */
    public void onEventMainThread(PlaybackStatus audioState) {
        // Statuses for other audios, or without a state, are ignored, as is everything when no
        // audio is shown.
        if (currentAudio == null) return;
        if (audioState.getAudioId() == currentAudio.getId() && audioState.getState() != null) {
            switch (audioState.getState()){
                case PLAYING:
                    // Playback is running, so any lingering error or wifi dialog is closed.
                    if(activeDialog != null && activeDialog.isShowing())
                        activeDialog.dismiss();
                    updatePlayButton(true);
                    updateNextButton();
                    break;
                // While preparing, a spinner replaces the play button until a later state calls
                // updatePlayButton.
                case PREPARED:
                case INITIALIZED:
                    loadingView.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.INVISIBLE);
                    break;
                case SPEED_CHANGED:
                    speedView.setSpeed(audioState.getSpeed());
                    break;
                case PAUSE:
                case STOP:
                    updatePlayButton(false);
                    break;
                case ERROR:
                    updatePlayButton(false);
                    // Falls back to audio_link_down when the status carries no error. The dialog
                    // cannot be cancelled, so it stays until its positive button clears
                    // ErrorManager.
                    activeDialog = DialogUtils.showErrorDialog(this, audioState.getError() != null ? audioState.getError().getErrorRes() : R.string.audio_link_down,
                            new DialogCallback() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    ErrorManager.INSTANCE.clear();
                                    updatePlayButton(false);
                                }
                            });
                    activeDialog.setCancelable(false);
                    break;
                case LISTEN_WIFI:
                    // Keeps a single dialog on screen: the event is dropped while another dialog
                    // is showing.
                    if(activeDialog != null && activeDialog.isShowing()) {
                        return;
                    }
                    activeDialog = DialogUtils.showWifiDialog(this, wifiDialogListener);
                    break;
                case LISTEN_WIFI_PLAYLIST:
                    if(activeDialog != null && activeDialog.isShowing()) {
                        return;
                    }
                    activeDialog = DialogUtils.showPlaylistDialog(this, playlistDialogListener);
                    break;
                case BUFFERING:
                    // Buffering arrives as a percentage and is scaled to the bar's max. With a max
                    // of 600000 ms, 25 gives 150000; before the duration is known the max is 100,
                    // so 25 stays 25.
                    int progress = Math.round(progressBar.getMax() * (audioState.getProgress() / 100f));
                    progressBar.setSecondaryProgress(progress);
                    break;
                default:
                    // Any other state shows the play icon.
                    updatePlayButton(false);
                    break;
            }
        }
    }

    /**
     * Callback of get next audios. Dismisses the progress dialog, shows a Toast on a connection
     * error and otherwise adds the received audios to the queue.
     */
    public void onEventMainThread(GetNextAudiosJob.Response response) {
        // May end the loading dialog opened by the playlist dialog's positive action.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (response.getStatus() == ResponseStatus.CONNECTION_ERROR) {
            Toast.makeText(this, getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();

        } else {
            if (response.getData() != null) {
                // A null data list is skipped; otherwise the audios are appended with both flags
                // passed as false.
                PlayQueueManager.getInstance(this).addAudios(response.getData(), false, false);
            }
        }
    }

    /**
     * Event bus action events. When the audio changes to the next or previous one or an audio is added,
     * update the information of the player; also handles loading more audios and hiding the loading dialog.
     */
    public void onEventMainThread(Action action) {
        switch(action) {
            case PREVIOUS:
            case NEXT:
                // The player has already moved, so the queue's current audio is read back. A null
                // result leaves the titles untouched but sets currentAudio to null.
                currentAudio = PlayQueueManager.getInstance(this).currentAudioOrNull();
                if(currentAudio != null) {
                    refreshAudioInfo();
                }
                break;
            case AUDIO_ADDED:
                Audio audio = PlayQueueManager.getInstance(this).currentAudioOrNull();
                // Refreshes only when the queue's current audio is new to the screen, comparing
                // ids with equals.
                if (audio != null && (currentAudio == null || !audio.getId().equals(currentAudio.getId()))) {
                    currentAudio = audio;
                    refreshAudioInfo();
                }
                break;
            case LOAD_MORE_AUDIOS:
                // On wifi only the loading dialog appears; otherwise a continuous-playback
                // confirmation dialog is shown.
                if(AppUtils.isWifiConnected(this)) {
                    showLoading();
                }else{
                    DialogUtils.showConfirmDialog(this, R.string.continuous_playback_title, R.string.load_more_audios, R.string.ok, R.string.cancel, new DialogCallback(){
                        @Override
                        public void onPositive(DialogInterface dialogInterface) {
                            super.onPositive(dialogInterface);
                        }
                    }).show();
                }
                // Removing the sticky event keeps the bus from handing this LOAD_MORE_AUDIOS to
                // later sticky subscribers.
                EventBus.getDefault().removeStickyEvent(action);
                break;
            case HIDE_LOADING:
                if(progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
        }
    }

    /* Report progress every 1 second. */
    private Runnable progressUpdater = new Runnable() {
        // Each run reposts itself, so the loop continues until stopProgressUpdates removes it.
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000); // repeat in 1 second
        }
    };

    private void startProgressUpdates() {
        // Removing pending runs first keeps a single loop alive even when called repeatedly, e.g.
        // from onStart and again after a seek.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000); // initial delay
    }

    /** What to do each time we update the progress. */
    private void updateProgress() {
        if(currentAudio == null)
            return;

        // Current position of the playback, in millis.
        int progress = PlayerManager.getInstance(this).getPosition(currentAudio.getId());

        // Duration of the playback. May be 0 at the beginning of the playback.
        int duration = PlayerManager.getInstance(this).getAudioDuration(currentAudio.getId());
        // The max switches to milliseconds only once a positive duration is reported, and the
        // duration label is rewritten only when that value changes.
        if (duration > 0 && progressBar.getMax() != duration) {
            progressBar.setMax(duration);
            durationView.setText(AppUtils.formatMillis(duration));
        }

        progressBar.setProgress(progress);
        progressView.setText(AppUtils.formatMillis(progress));

        // Based on position, not listening time: passing 300000 ms (five minutes), including by
        // seeking, queues a WriteInHistoryJob for currentAudio.
        if(!historyWritten && progress > 300000) {
            GaltetroJobManager.getInstance(this).addJob(new WriteInHistoryJob(this, currentAudio));
            historyWritten = true;
        }
    }

    /**
     * Deferred through the handler so it runs after the current message. It redraws the titles,
     * then replays the player's current state as a synthetic PlaybackStatus through
     * onEventMainThread, so buttons, spinner and dialogs follow the same path as real events.
     */
    public void refreshAudioInfo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(currentAudio != null){
                    audioTitleView.setText(currentAudio.getTitle());
                    podcastTitleView.setText(currentAudio.getPodcasttitle());
                    PlayerState event = PlayerManager.getInstance(CarModeActivity.this).getPlayerState();
                    ErrorType errorType = PlayerService.getErrorType();
                    onEventMainThread(new PlaybackStatus(currentAudio.getId(), event, errorType));
                }
            }
        });
    }

    /**
     * Shows progressDialog with a message.
     */
    public void showLoading() {
        // Each call creates a new dialog and stores it in progressDialog. It cannot be cancelled,
        // so it stays until a response or HIDE_LOADING dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(com.galtetro.app.R.string.dialog_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Listener of the wifi dialog: opens the settings, plays the audio anyway or just removes the dialog.
     */
    private DialogCallback wifiDialogListener = new DialogCallback() {
        // Every button clears activeDialog so a later LISTEN_WIFI status can show the dialog
        // again.
        @Override
        public void onNegative(DialogInterface dialogInterface) {
            activeDialog = null;
        }
        @Override
        public void onNeutral(DialogInterface dialogInterface) {
            Intent settings = new Intent(CarModeActivity.this, SettingsActivity.class);
            startActivity(settings);
            activeDialog = null;
        }
        @Override
        public void onPositive(DialogInterface dialogInterface) {
            // Plays currentAudio anyway through PlayerManager.playAudio.
            if (currentAudio != null) {
                PlayerManager.getInstance(CarModeActivity.this).playAudio(CarModeActivity.this, currentAudio);
            }
            activeDialog = null;
        }
    };

    /**
     * Listener of the playlist dialog: opens the settings, loads the next audios or just removes the dialog.
     */
    private DialogCallback playlistDialogListener = new DialogCallback() {
        @Override
        public void onNegative(DialogInterface dialogInterface) {
            activeDialog = null;
        }
        @Override
        public void onNeutral(DialogInterface dialogInterface) {
            Intent settings = new Intent(CarModeActivity.this, SettingsActivity.class);
            startActivity(settings);
            activeDialog = null;
        }
        @Override
        public void onPositive(DialogInterface dialogInterface) {
            if (currentAudio != null) {
                // Requests the audios that follow currentAudio and shows the loading dialog; the
                // GetNextAudiosJob response handler dismisses it and queues the results.
                GetNextAudiosJob job = new GetNextAudiosJob(CarModeActivity.this, currentAudio);
                GaltetroJobManager.getInstance(CarModeActivity.this).addJob(job);
                showLoading();
            }
            activeDialog = null;
        }
    };

    /**
     * Updates next button with the corresponding state
     */
    public void updateNextButton() {
        // With IxriDor on, next is always enabled and clickable. Otherwise only clickability
        // follows hasNextAudio, and the enabled state is left as it was.
        if(new UserPreferences(CarModeActivity.this).isIxriDorEnabled(CarModeActivity.this)){
            nextTrackButton.setEnabled(true);
            nextTrackButton.setClickable(true);
        }else {
            nextTrackButton.setClickable(PlayQueueManager.getInstance(this).hasNextAudio());
        }
    }

    /**
     * Listener to set selected speed to mediaPlayer.
     */
    ActionListener speedChangeListener = new ActionListener() {
        @Override
        public void onAction(Action action) {
            // Fires when the speed view reports a change and pushes its current value to the
            // player.
            PlayerManager.getInstance(CarModeActivity.this).setSpeed(speedView.getSpeedValue());
        }
    };
}
