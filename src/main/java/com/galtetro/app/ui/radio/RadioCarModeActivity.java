/*
 * Car-mode screen for one radio passed as the "radio" parcelable extra. It shows the title and
 * subcategory and a large play/pause control. Between onStart and onStop it listens on the default
 * EventBus. Player events for this radio switch between a progress bar and the play/pause icon and
 * can raise an error dialog or a wifi dialog. updateRadioInfo fills in the first display by asking
 * PlayerManager for its current state and passing it to the same event handler. The play button
 * asks PlayerManager to play the radio, and the back button finishes the screen.
 */
package com.galtetro.app.ui.radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.PlayerState;
import com.galtetro.app.model.Radio;
import com.galtetro.app.player.ErrorManager;
import com.galtetro.app.player.PlayerEvent;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.activity.BatchParentActivity;
import com.galtetro.app.ui.settings.activity.SettingsActivity;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.AppUtils;

import de.greenrobot.event.EventBus;

public class RadioCarModeActivity extends BatchParentActivity implements View.OnTouchListener {

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Assigned in the constructor and passed to the wifi dialog; every button on it clears the
     * dialog field.
     */
    private DialogCallback dialogListener;
    /**
     * Holds the dialog currently shown, so a later event can dismiss it or avoid opening a second
     * one.
     */
    private AlertDialog dialog;
    private TextView titleView;
    private TextView categoryView;
    private ImageView playPauseButton;
    private View progressBar;
    private Radio radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_car_mode);

        // Assumes the intent has extras. With no radio the method returns before looking up any
        // views, which leaves them null; the event handler's radio check keeps them from being
        // used.
        radio = getIntent().getExtras().getParcelable("radio");
        if (radio == null) return;

        titleView = findViewById(R.id.radioTitle);
        categoryView = findViewById(R.id.radioCategory);
        playPauseButton = findViewById(R.id.play_pause_button);
        progressBar = findViewById(R.id.progressBar);

        playPauseButton.setOnClickListener(clickListener);
        findViewById(R.id.back_normal_button).setOnClickListener(clickListener);

        updateRadioInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and unregistered in onStop, so player events reach this
        // screen only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(PlayerState playerState) {
        if (playerState == PlayerState.RADIO_PLAYING) {
            // Logs the PlayerManager's current id with this radio's id, or an empty string when
            // there is no radio.
            AppUtils.trackAnalyticsAction(this, Analytics.RADIO, PlayerManager.getInstance(Cache.getContext()).getCurrentId(), radio != null ? String.valueOf(radio.getId()) : "");
        }
    }

    public void onEventMainThread(PlayerEvent event) {
        // Drops events for other radios and events without a state, so the views are only changed
        // for this screen's radio.
        if (radio == null || event.getId() != radio.getId() || event.getState() == null) return;

        switch (event.getState()) {
            case BUFFERING:
            case PREPARED: {
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's layout space while the spinner shows, so the layout
                // does not jump.
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            }
            case PLAYING: {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                updatePlayState(true);
                break;
            }
            case PAUSE:
                updatePlayState(false);
                break;
            case STOP:
                updatePlayState(false);
                break;
            case UNINITIALIZED: {
                updatePlayState(false);
                break;
            }
            case ERROR: {
                updatePlayState(false);
                // An earlier dialog is dismissed before being replaced, so only one dialog is kept
                // in the field.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = DialogUtils.showErrorDialog(this, R.string.radio_playback_error, new DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Accepting the error clears ErrorManager's stored state and sets the
                        // button back to play.
                        ErrorManager.INSTANCE.clear();
                        updatePlayState(false);
                    }
                });
                // Not cancelable, so the error can only be left through its positive button, which
                // runs the reset above.
                dialog.setCancelable(false);
                break;
            }
            case LISTEN_WIFI: {
                // Repeated LISTEN_WIFI events do not stack dialogs while one is already showing.
                if (dialog == null || !dialog.isShowing())
                    dialog = DialogUtils.showWifiDialog(this, dialogListener);
                progressBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                // Any other state is shown like loading: spinner visible, button hidden.
                progressBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void updatePlayState(boolean play) {
        // GONE, unlike INVISIBLE in the loading states, removes the spinner from the layout once a
        // final state is known.
        progressBar.setVisibility(View.GONE);
        playPauseButton.setImageResource(play ? R.drawable.ic_av_pause_car : R.drawable.ic_av_play_arrow_car);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    private void updateRadioInfo() {
        // Posted to the handler, so it runs after onCreate returns, on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(radio.getTitle());
                categoryView.setText(radio.getSubcategory());

                // This is com.galtetro.app.player.PlayerState, not the imported
                // com.galtetro.app.model.PlayerState handled by the other overload.
                com.galtetro.app.player.PlayerState playerState = PlayerManager.getInstance(RadioCarModeActivity.this).getPlayerState();
                // Builds an event with this radio's own id, so it passes the id check in
                // onEventMainThread and sets the first visible state.
                RadioCarModeActivity.this.onEventMainThread(new PlayerEvent(radio.getId(), playerState));
            }
        });
    }

    /**
     * Initialized as a field before the constructor body runs, so it is ready when onCreate
     * attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_pause_button: {
                    if (radio == null) return;
                    // Requests playback of this radio and passes a string resource naming the
                    // player as the source.
                    PlayerManager.getInstance(RadioCarModeActivity.this).playRadio(radio, getString(R.string.play_radio_from_player));
                    break;
                }
                case R.id.back_normal_button:
                    finish();
                    break;
            }
        }
    };

    public RadioCarModeActivity() {
        // Each branch sets dialog to null, so a later LISTEN_WIFI event can show the wifi dialog
        // again. Neutral opens settings, negative only clears the field, and positive forces
        // playback of the radio.
        dialogListener = new DialogCallback() {
            @Override
            public void onNeutral(DialogInterface dialog) {
                Intent intent = new Intent(RadioCarModeActivity.this, SettingsActivity.class);
                RadioCarModeActivity.this.startActivity(intent);
                RadioCarModeActivity.this.dialog = null;
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                RadioCarModeActivity.this.dialog = null;
            }

            @Override
            public void onPositive(DialogInterface dialog) {
                if (radio != null) PlayerManager.getInstance(RadioCarModeActivity.this).forcePlayRadio(radio);
                RadioCarModeActivity.this.dialog = null;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
