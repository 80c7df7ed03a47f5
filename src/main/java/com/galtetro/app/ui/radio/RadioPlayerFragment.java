/*
 * Shows one radio's name and artwork with a play/pause button that follows player events,
 * horizontal lists of favourite and top radios, and either a display ad or a companion banner in
 * the same slot. Two cursor loaders read the favourite and top tables. Each non-empty result is
 * copied into a high-priority job whose run posts the list to the adapter through the handler.
 * Player, banner and promo events arrive through EventBus only between onStart and onStop, and
 * onStart replays the current player state to cover what was missed. Ads are refreshed when the
 * panel expands or the fragment resumes with the player expanded, and paused when the panel
 * collapses or hides or the fragment pauses.
 */
package com.galtetro.app.ui.radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.R;
import com.galtetro.app.adapters.RadioListAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.radio.FavouritesRadiosJob;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.RadioTop;
import com.galtetro.app.model.UserInfoAdType;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.jobs.PriorityJob;
import com.galtetro.app.player.ErrorManager;
import com.galtetro.app.player.PlayerEvent;
import com.galtetro.app.player.PlayerHost;
import app.playback3.PlayerManager;
import com.galtetro.app.player.PlayerState;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.player.PlaylistFragment;
import com.galtetro.app.ui.settings.SettingsActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FragmentNavigator;
import logging.Logger;
import com.galtetro.app.util.SpacingItemDecoration;
import com.galtetro.app.widget.CompanionWebView;
import com.galtetro.app.widget.SleepView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for radio playback.
 */
public class RadioPlayerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener {

    @BindView(R.id.favouritesList)
    RecyclerView mRecyclerView;
    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.player_button)
    ImageView mPlayerButton;

    @BindView(R.id.audio_img)
    ImageView mCurrentAudioImage;

    @BindView(R.id.progressBar)
    View mProgressBar;

    @BindView(R.id.car_mode_button)
    View mCarButton;

    @BindView(R.id.currentAudioLayout)
    View mCurrentAudioLayout;

    @BindView(R.id.sleep_button)
    SleepView mSleepView;

    @BindView(R.id.radioName)
    TextView mRadioName;

    @BindView(R.id.audio_title)
    TextView mCurrentAudio;

    @BindView(R.id.companion_web_container)
    ViewGroup mCompanionWebViewContainer;

    @BindView(R.id.banner_admob)
    LinearLayout mBannerContainer;

    /**
     * Radio shown and controlled here, taken from the "radio" argument in onCreate or from
     * setRadio; while it is null, player events and the car-mode button do nothing.
     */
    private Radio radio;
    /**
     * Set when the user confirms the error dialog and cleared by any non-ERROR event for this
     * radio, so onStart does not replay an ERROR state and reopen a dialog the user already
     * closed.
     */
    private boolean errorDismissed;
    private LinearLayoutManager layoutManager;
    private RadioListAdapter adapter;
    /**
     * The error or Wi-Fi dialog currently tracked; a new error dialog first dismisses it, while
     * the Wi-Fi prompt is only opened when none is showing.
     */
    private AlertDialog dialog;
    /**
     * Created by loadDisplayAd, which destroys the previous instance before replacing it;
     * onDestroyView destroys it and nulls it, which turns pauseAd and resumeAd into no-ops.
     */
    private PublisherAdView adView;
    /**
     * Last banner passed to onEventMainThread(VastBanner); updateAds compares against it by
     * reference to avoid reloading the same banner.
     */
    private VastBanner companionBanner;

    /**
     * Bound to the looper of the thread that creates the fragment, so adapter updates posted by
     * the jobs run on that thread whatever thread runs the job.
     */
    private Handler handler = new Handler();

    /**
     * Stores the radio and the play flag as arguments, which the framework restores when it
     * re-creates the fragment.
     */
    public static RadioPlayerFragment newInstance(Radio radio, boolean play) {
        Bundle args = new Bundle();
        args.putParcelable("radio", radio);
        args.putBoolean("play", play);
        RadioPlayerFragment fragment = new RadioPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            radio = getArguments().getParcelable("radio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_radio_player, container, false);
        ButterKnife.bind(this, view);
        // Marquee scrolling of a TextView only runs while it is selected or focused, so selecting
        // it lets a long radio name scroll.
        mRadioName.setSelected(true);

        mPlayerButton.setOnClickListener(this);
        mCarButton.setOnClickListener(this);
        mCurrentAudioLayout.setOnClickListener(this);

        mSleepView.setOnClickListener(this);

        // Fills the header now that the views exist; a setRadio call made before this point only
        // stored the radio.
        showRadioInfo(radio);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new RadioListAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(itemClickListener);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.content_padding)));
        mRecyclerView.addOnScrollListener(scrollListener);
        // The mini bar for the queued audio is shown only when the play queue has a current item;
        // otherwise it is gone, along with its click target that opens the player.
        if (PlayQueueManager.getInstance(getActivity()).currentAudioOrNull() != null) {
            mCurrentAudioLayout.setVisibility(View.VISIBLE);
            mCurrentAudio.setText(PlayQueueManager.getInstance(getActivity()).currentAudioOrNull().getTitle());
            Picasso.with(getActivity())
                    .load(PlayQueueManager.getInstance(getActivity()).currentAudioOrNull().getImage())
                    .into(mCurrentAudioImage);
        } else {
            mCurrentAudioLayout.setVisibility(View.GONE);
        }
        // Both loaders report back to this fragment; their IDs select the query in onCreateLoader
        // and the job type in onLoadFinished.
        getLoaderManager().initLoader(R.id.favourites_radios_player, null, this);
        getLoaderManager().initLoader(R.id.top_radios_player, null, this);
        // Runs at LOW priority, behind the HIGH-priority jobs that hand the cursors' lists to the
        // adapter.
        GaltetroJobManager.getInstance(getActivity()).addJob(new FavouritesRadiosJob(getActivity(), Priority.LOW));
    }

    @Override public void onResume() {
        super.onResume();
        PlayerHost playerHost = FragmentNavigator.findListener(this, PlayerHost.class);
        // Ads are touched only when the host reports an expanded player; with the panel collapsed
        // the ad stays paused.
        if (playerHost != null && playerHost.isPlayerExpanded()) {
            updateAds();
        }
    }

    @Override public void onPause() {
        super.onPause();
        PlayerHost playerHost = FragmentNavigator.findListener(this, PlayerHost.class);
        if (playerHost != null && playerHost.isPlayerExpanded()) {
            pauseAd();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs with the views, so the scroll listener is removed and the ad is destroyed before
        // the bound views go away.
        super.onDestroyView();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Prefers a banner from the player that differs from the one already shown; otherwise loads a
     * display ad when there is no banner or it is not a companion. When the player's banner is the
     * same companion already shown, nothing changes.
     */
    public void updateAds(){
        VastBanner companionBanner = PlayerManager.getInstance(getActivity()).getCompanionBanner();
        if (companionBanner != null && companionBanner != this.companionBanner){
            onEventMainThread(companionBanner);
        } else if(companionBanner == null || !companionBanner.isCompanion()) {
            loadDisplayAd();
        }
    }

    private void showRadioInfo(Radio mRadio) {

        // A null radio leaves the header as it is; the view null checks let setRadio call this
        // before onCreateView.
        if (mRadio == null)
            return;

        if (mImage != null)
            Picasso.with(getActivity())
                    .load(mRadio.getImage())
                    .into(mImage);
        if (mRadioName != null) mRadioName.setText(mRadio.getTitle());
    }


    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault()
                .register(this);
        // Builds an event with this radio's ID from the player's current state, so the button
        // matches playback after events were missed while unregistered.
        if (radio != null && radio.getId() != null) {
            PlayerState state = PlayerManager.getInstance(getActivity())
                    .getState();
            // skip radio error state if dismiss the error dialog
            if (state != PlayerState.ERROR || !errorDismissed)
                onEventMainThread(new PlayerEvent(radio.getId(), state));
        }
    }

    @Override public void onStop() {
        super.onStop();
        AppUtils.hideKeyboard(getActivity());
        EventBus.getDefault()
                .unregister(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_button:
            case R.id.player_play_button:
                PlayerManager.getInstance(getActivity())
                        .togglePlayback(radio, getString(R.string.play_radio_from_player));
                break;
            case R.id.car_mode_button:
                if (radio != null && radio.getId() != null) {
                    Intent carIntent = new Intent(getActivity(), RadioCarModeActivity.class);
                    carIntent.putExtra("radio", radio);
                    startActivity(carIntent);
                }
                break;
            case R.id.currentAudioLayout:
                ((MainActivity) getActivity()).openPlayer();
                break;
            case R.id.sleep_button:
                mSleepView.nextSleepValue();
                // Converts the sleep value from minutes to milliseconds; for example 15 becomes 15
                // * 1000 * 60 = 900000.
                int timeLeft = mSleepView.getSleepValue() * 1000 * 60;
                PlayerManager.getInstance(getActivity())
                        .setSleepTimer(timeLeft);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(PlayerEvent event) {
        // Events for other radios, or events without a state, are ignored. Stop-like, playing and
        // error states set the button through updatePlayButton and return; PREPARED, BUFFERING,
        // LISTEN_WIFI and states not listed fall through to show the spinner in place of the
        // button.
        if (radio != null && radio.getId() != null && radio.getId().equals(event.getRadioId())) {
            if (event.getState() == null) return;
            Logger.debug("RADIO UI State: " + event.getState().name());
            if (event.getState() != PlayerState.ERROR)
                errorDismissed = false;
            switch (event.getState()) {
                case UNINITIALIZED:
                    updatePlayButton(false);
                    return;
                case PREPARED:
                case BUFFERING:
                    break;
                case PLAYING:
                    // Reaching PLAYING closes a leftover error or Wi-Fi dialog.
                    if(dialog != null && dialog.isShowing()) dialog.dismiss();
                    updatePlayButton(true);
                    return;
                case PAUSE:
                    updatePlayButton(false);
                    return;
                case ERROR:
                    updatePlayButton(false);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // close any previously open dialog
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();

                        // The message is chosen from connectivity at the moment of the error.
                        // Confirming resets the shared error manager and sets errorDismissed, so
                        // onStart will not reopen the dialog.
                        dialog = DialogUtils.showErrorDialog(activity, AppUtils.isNetworkAvailable(activity) ? R.string.radio_playback_error : R.string.player_radio_no_connection_error, new DialogCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                ErrorManager.INSTANCE.reset();
                                updatePlayButton(false);
                                errorDismissed = true;
                            }
                        });
                        // Back presses and outside taps cannot close it.
                        dialog.setCancelable(false);
                    }
                    return;
                case LISTEN_WIFI:
                    if(getActivity() != null) {
                        // The Wi-Fi prompt is not stacked over an open dialog; each of its buttons
                        // clears the field in dialogListener.
                        if(dialog == null || !dialog.isShowing()) {
                            dialog = DialogUtils.showWifiDialog(getActivity(), dialogListener);
                        }
                    }
                    break;
                case STOP:
                case COMPLETED:
                    updatePlayButton(false);
                    return;
                default:
                    break;
            }
            // Reached only by the fall-through states: the spinner replaces the button until a
            // later state calls updatePlayButton.
            mProgressBar.setVisibility(View.VISIBLE);
            mPlayerButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always hides the spinner and shows the button; true selects the pause icon and its
     * background, false the play icon and the orange background.
     */
    private void updatePlayButton(boolean showPause) {
        mProgressBar.setVisibility(View.GONE);
        mPlayerButton.setImageResource(showPause ? R.drawable.player_pause : R.drawable.player_play);
        mPlayerButton.setBackgroundResource(showPause ? R.drawable.radio_play_button : R.drawable.radio_play_button_orange);
        
        // getString throws IllegalStateException when the fragment is not attached; in that case
        // fixed literal labels are used instead.
        try {
            mPlayerButton.setContentDescription(showPause ? getString(R.string.pause_description) : getString(R.string.play_description));
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mPlayerButton.setContentDescription(showPause ? "Pausar" : "Reproducir");
        }
        mPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Can be called on a live fragment to switch radios; later player events are matched against
     * the new radio's ID.
     */
    public void setRadio(Radio radio) {
        this.radio = radio;
        showRadioInfo(radio);
    }

    // radio list methods
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri query;
        // Both queries use the application context and sort rows by _id ascending; any other ID
        // yields null.
        switch (id) {
            case R.id.top_radios_player:
                return new CursorLoader(getActivity().getApplication(), ContentProvider.createUri(RadioTop.class, null), null, null, null, "_id ASC");
            case R.id.favourites_radios_player:
                query = ContentProvider.createUri(RadioLike.class, null);
                return new CursorLoader(getActivity().getApplication(), query, null, null, null, "_id ASC");
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Either loader being reset clears the whole adapter, favourites and top alike.
        if (adapter != null) adapter.clear();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rows are copied in the job constructors, here on the main thread while the loader still
        // holds the cursor open; only the hand-off to the adapter waits for the job to run. An
        // empty top result leaves the top list unchanged.
        int id = loader.getId();
        switch (id) {
            case R.id.top_radios_player:
                if (cursor != null && cursor.getCount() > 0) {
                    GaltetroJobManager.getInstance(getActivity()).addJob(new TopRadiosJob(cursor));
                }
                break;
            case R.id.favourites_radios_player:
                if (cursor != null && cursor.getCount() > 0) {
                    GaltetroJobManager.getInstance(getActivity()).addJob(new FavouriteRadiosJob(cursor));
                } else {
                    // if there are no favorites to show just set an empty list
                    adapter.setFavouriteRadios(new ArrayList<>());
                }
                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {}

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Collapsing or hiding the panel pauses the display ad; expanding refreshes ads, which may
        // swap in a companion banner.
        switch (newState) {
            case COLLAPSED:
            case HIDDEN:
                pauseAd();
                break;
            case EXPANDED:
                updateAds();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the parent from scrolling while this horizontal list is dragged or settling and
     * re-enables it when idle; the parent fragment must be a PlaylistFragment or the cast throws.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ((PlaylistFragment)getParentFragment()).enableScrolling();
            } else {
                ((PlaylistFragment)getParentFragment()).disableScrolling();
            }
        }
    };
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adapter items carry their Radio as the view tag; an item without a tag is ignored.
            Radio radio = (Radio) v.getTag();
            if (radio != null) {
                PlayerManager.getInstance(getActivity())
                        .playRadio(radio, getString(R.string.play_radio_from_player));
            }
        }
    };

    /**
     * Every button clears the dialog field so a later LISTEN_WIFI event can prompt again. Positive
     * plays the current radio over mobile data, neutral opens settings, negative only clears the
     * field.
     */
    private DialogCallback dialogListener = new DialogCallback() {
        @Override
        public void onNeutral(DialogInterface dialog) {
            Intent activity = new Intent(getActivity(), SettingsActivity.class);
            getActivity().startActivity(activity);
            RadioPlayerFragment.this.dialog = null;
        }

        @Override
        public void onNegative(DialogInterface dialog) {
            RadioPlayerFragment.this.dialog = null;
        }

        @Override
        public void onPositive(DialogInterface dialog) {
            if (radio != null) PlayerManager.getInstance(getActivity())
                    .playOverMobileData(radio);
            RadioPlayerFragment.this.dialog = null;
        }
    };

    /**
     * Reads the cursor when created, in onLoadFinished on the main thread, where the loader still
     * keeps it open (it closes it once newer data is delivered), and posts the list to the adapter
     * through the handler.
     */
    private class FavouriteRadiosJob extends PriorityJob {

        /**
         * Filled completely in the constructor, before the job is queued.
         */
        private final List<Radio> radios = new ArrayList<>();

        protected FavouriteRadiosJob(Cursor cursor) {
            super(Priority.HIGH);
            // Starts before the first row, so all rows are taken even from a redelivered cursor.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                radios.add(new RadioLike(cursor).getRadio());
            }
        }

        @Override
        public void onRun() throws Throwable {
            // Posts instead of calling the adapter directly, so the list is applied on the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setFavouriteRadios(radios);
                }
            });
        }
    }

    /**
     * Same pattern for the top table, but moveToFirst followed by a do-while reads the first row
     * unconditionally, so the cursor must be non-empty, as onLoadFinished ensures.
     */
    private class TopRadiosJob extends PriorityJob {

        private final List<Radio> radios = new ArrayList<>();

        protected TopRadiosJob(Cursor cursor) {
            super(Priority.HIGH);
            cursor.moveToFirst();
            do {
                radios.add(new RadioTop(cursor).getRadio());
            } while (cursor.moveToNext());
        }

        @Override
        public void onRun() throws Throwable {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setTopRadios(radios);
                }
            });
        }
    }

    /**
     * Does nothing while detached or while the player holds a companion banner. When preferences
     * allow display ads it builds a new medium-rectangle ad, makes it the container's only child,
     * hides the companion container and resumes it; otherwise the banner container is hidden.
     */
    private void loadDisplayAd() {
        if (getActivity() != null) {
            VastBanner companion = PlayerManager.getInstance(getActivity()).getCompanionBanner();
            if (companion == null || !companion.isCompanion()) {
                if (new UserPreferences(getActivity()).shouldDisplayAd(UserInfoAdType.DISPLAY)) {
                    // Destroy any previous ad
                    if (adView != null) adView.destroy();

                    adView = new PublisherAdView(getActivity());
                    adView.setAdUnitId(DisplayAdInfo.getRadioAid());
                    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    // The view stays in the container either way; the listener only shows it on a
                    // successful load and hides it on failure.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.debug("adload failed error " + errorCode);
                            if (adView != null) adView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            if (adView != null) adView.setVisibility(View.VISIBLE);
                        }
                    });
                    adView.loadAd(adRequest);
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(adView);
                    mBannerContainer.setVisibility(View.VISIBLE);
                    mCompanionWebViewContainer.setVisibility(View.GONE);
                    resumeAd();
                } else {
                    mBannerContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    private void pauseAd() {
        if(adView != null) adView.pause();
    }

    private void resumeAd() {
        // Resumes only while display ads are still allowed, so an ad created before the user opted
        // out stays paused.
        if(getActivity() != null && new UserPreferences(getActivity()).shouldDisplayAd(UserInfoAdType.DISPLAY) && adView != null) adView.resume();
    }


    /**
     * Runs only when display ads are allowed. It records the banner and tries to render it; on
     * success the companion replaces the display ad, which is paused. If rendering fails the
     * display ad stays as it was, though companionBanner already holds the new banner.
     */
    public void onEventMainThread(VastBanner companion) {
        if(new UserPreferences(getContext()).shouldDisplayAd(UserInfoAdType.DISPLAY)) {
            companionBanner = companion;
            CompanionWebView companionWebView = getCompanionView();
            boolean loaded = companionWebView != null && companionWebView.loadBanner(companion);
            if (loaded) {
                mCompanionWebViewContainer.setVisibility(View.VISIBLE);
                mBannerContainer.setVisibility(View.GONE);
                pauseAd();
            }
        }
    }

    public void onEventMainThread(com.galtetro.app.model.PlayerState state) {
        // PROMO_END closes the companion view and, once it has closed, resumes and shows the
        // display banner; RADIO_PLAYING reports a playback to analytics with the radio ID, or an
        // empty string when there is no radio.
        if (state == com.galtetro.app.model.PlayerState.PROMO_END) {
            CompanionWebView companionWebView = getCompanionView();
            if (companionWebView != null) companionWebView.close(() -> showBanner());
        } else if (state == com.galtetro.app.model.PlayerState.RADIO_PLAYING) {
            AppUtils.trackPlayback(getActivity(), Analytics.RADIO, PlayerManager.getInstance(getContext()).getPlaybackSource(), radio != null ? String.valueOf(radio.getId()) : "");
        }
    }

    private void showBanner() {
        resumeAd();
        mBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the companion view on first use as the container's only child and reuses it
     * afterwards; returns null when the first child is another kind of view or when creation
     * throws.
     */
    private CompanionWebView getCompanionView() {
        try {
            if (mCompanionWebViewContainer.getChildCount() == 0) {
                CompanionWebView companionWebView = new CompanionWebView(getContext());
                mCompanionWebViewContainer.addView(companionWebView);
                return companionWebView;
            } else if (mCompanionWebViewContainer.getChildAt(0) instanceof CompanionWebView) {
                return (CompanionWebView) mCompanionWebViewContainer.getChildAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
