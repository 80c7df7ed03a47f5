/*
 * Displays one audio's details inside a host activity and forwards button taps and loader results
 * to an injected InfoAudioPresenter, which answers through the InfoAudioView callbacks to update
 * views, start playback or downloads, or close the screen. The audio and an optional source screen
 * arrive as fragment arguments. onActivityCreated hands them to the presenter and starts a cursor
 * loader keyed by the audio id; when it finishes, the first row replaces the presenter's audio.
 * EventBus events reach the fragment only between onStart and onStop. Several actions request
 * finish() on the activity and post playback 500 ms later on a Handler.
 */
package com.galtetro.app.ui.dialog.info;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.api.podcast.PodcastInfoJob;
import com.galtetro.app.listener.AddToLikeListener;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.PlayerState;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Screen;
import com.galtetro.app.model.Stat;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.dialog.AddToLikeDialog;
import com.galtetro.app.ui.dialog.support.SupportDialogs;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.info.InfoAudioPresenter;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.Injector;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

/**
 * Fragment that shows an audio's info.
 * Its buttons play, download, delete or add the audio to a list or queue.
 * You can also open the audio's podcast and subscribe to it from this fragment.
 */
public class InfoAudioFragment extends ParentFragment implements LoaderManager.LoaderCallbacks<Cursor>, InfoAudioPresenter.InfoAudioView {

    @BindView(R.id.downloadImage)
    ImageView mDownloadImage;
    @BindView(R.id.audio_image)
    ImageView mAudioImage;
    @BindView(R.id.audio_title_text)
    TextView mAudioTitle;
    @BindView(R.id.num_listened_text)
    TextView mListenedText;
    @BindView(R.id.category_text)
    TextView mCategoryText;
    @BindView(R.id.radioman_text)
    TextView mRadiomanText;
    @BindView(R.id.description_text)
    TextView mDescriptionText;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.playButton)
    TextView mPlayButton;
    @BindView(R.id.downloadButton)
    TextView mDownloadButton;
    @BindView(R.id.image_podcast_background)
    ImageView mPodcastImage;
    @BindView(R.id.podcast_title)
    TextView mPodcastTitle;
    @BindView(R.id.progress)
    View mProgressSpinner;
    @BindView(R.id.button_suscribe)
    TextView mSubscribeButton;
    @BindView(R.id.payButton)
    View mPayButton;
    @BindView(R.id.addButton)
    View mAddButton;
    @BindView(R.id.trashButton)
    View mTrashButton;
    @BindView(R.id.buttons)
    View mBottomButtons;
    @BindView(R.id.guaranteed_availability)
    TextView mGuaranteedAvailability;
    @BindView(R.id.podcastButtons)
    View mPodcastButtons;
    @BindView(R.id.support_text)
    TextView mSupportText;

    /**
     * Parsed from the "source_screen" argument and null when newInstance got no screen; a null
     * screen matches no case, so no screen-specific analytics or playlist events fire.
     */
    private Screen screen;

    @Inject
    InfoAudioPresenter presenter;
    @Inject
    SubscriptionNotificationDialog subscriptionDialog;

    /**
     * Kept from showLoading so hideLoading can dismiss it; it is reset to null afterwards, so a
     * second hideLoading does nothing.
     */
    private AlertDialog loadingDialog;

    /**
     * Last cursor delivered to onLoadFinished; onDestroyView closes it.
     */
    private Cursor cursor;

    /**
     * Audio from the arguments; it supplies the loader's id and the podcast id for the pay flow,
     * while the presenter may hold a newer copy built from the cursor.
     */
    private Audio audio;

    /**
     * Build a new instance of InfoAudioFragment
     */
    public static InfoAudioFragment newInstance(Audio audio,Screen screen) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("audio", audio);
        // The screen is stored by enum name so onActivityCreated can rebuild it with
        // Screen.valueOf; leaving the key out when screen is null keeps valueOf from ever
        // receiving a missing value.
        if (screen != null) {
            arguments.putString("source_screen",screen.name());
        }
        InfoAudioFragment fragment = new InfoAudioFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_dialog_content_layout, container, false);
        ButterKnife.bind(this, v);
        // A TextView must be selected for marquee ellipsizing to scroll, so this lets a long title
        // move if the layout asks for marquee.
        mAudioTitle.setSelected(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        audio = bundle.getParcelable("audio");
        // The key exists only when newInstance had a screen, so screen stays null otherwise.
        if(bundle.containsKey("source_screen")){
            screen = Screen.valueOf(bundle.getString("source_screen"));
        }
        Audio audio = getArguments().getParcelable("audio");
        presenter.setAudio(audio);
        // Only the SUBSCRIPTIONS source sets the flag; a null screen gives false.
        presenter.setFromSubscriptions(screen == Screen.SUBSCRIPTIONS);
        // Runs after the arguments are read because the loader needs the audio id; initLoader
        // reuses an existing loader with this id instead of starting a second one.
        loadAudio(this.audio);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Register and unregister are paired across onStart and onStop, so the onEventMainThread
        // handlers run only while the fragment is started.
        EventBus.getDefault().register(this);
        AppUtils.setToolbarTitle(getActivity(), getString(R.string.audio_info));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Restores the toolbar title changed in onStart.
        AppUtils.resetToolbarTitle(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursor != null)
            cursor.close();
    }

    @OnClick(R.id.playButton)
    public void onPlayClick() {
        // The Home usage event is sent only when the screen came from HOME; every source then
        // reaches the presenter.
        if(screen == Screen.HOME){
            AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_play);
        }
        // Network state is read at click time and passed in, leaving the offline decision to the
        // presenter.
        presenter.onPlayClick(AppUtils.isNetworkAvailable(getContext()));
    }

    @OnClick(R.id.addButton)
    public void onAddClick() {
        if(screen == Screen.HOME){
            AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_list);
        }
        presenter.onAddClick();
    }

    @OnClick(R.id.downloadButton)
    public void onDownloadClick() {
        if(screen == Screen.HOME){
            AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_download);
        }
        presenter.onDownloadClick();
    }

    @OnClick(R.id.podcastButtons)
    public void onPodcastClick() {
        if(screen == Screen.HOME){
            AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_podcast);
        }
        // Opening a podcast is tracked for every source, in addition to the Home event above.
        AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.open_podcast_from_audio);
        presenter.onPodcastClick();
    }

    @OnClick(R.id.trashButton)
    public void onTrashClick(){
        presenter.onTrashClick();
    }

    /**
     * Activate the loader to create the cursor with the audio data in the audio dialog fragment
     *
     * @param audio audio to show
     */
    public void loadAudio(Audio audio) {
        Bundle args = new Bundle();
        // The id is read back in onCreateLoader under the same "audio_id" key.
        args.putLong("audio_id", audio.getId());
        getLoaderManager().initLoader(R.id.loader_audio_dialog, args, this);
    }

    @Override
    public void setSupportVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the layout closes the gap when the text is hidden.
        mSupportText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSupportText(int originIcon) {
        // The argument is a string resource id, so setText(int) resolves it from resources.
        mSupportText.setText(originIcon);
    }

    @Override
    public void startDownload(Audio audio) {
        DownloadManager.startDownload(getContext(), audio);
    }

    @Override
    public void playAudio(Audio audio, boolean manualPlay) {
        if (screen == Screen.DAILY_MIX)
            AppUtils.trackEvent(getActivity(), Analytics.DAILY_MIX, R.string.play_audio_from_daily_mix);
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_popup);
        boolean isManual = manualPlay || screen == Screen.PODCAST;
        // The play call is posted 500 ms later on a Handler, and finish() is requested right
        // after, so the activity starts closing before the player is called.
        new Handler().postDelayed(() -> playAudioDelayed(audio, isManual), 500);
        getActivity().finish();
    }

    private void playAudioDelayed(Audio audio, boolean isManual) {
        PlayerManager.getInstance(getContext()).playAudio(getContext(), audio);
        // Removing the sticky PlayerState before posting SHOWING leaves SHOWING as the value later
        // subscribers receive.
        EventBus.getDefault().removeStickyEvent(PlayerState.class);
        EventBus.getDefault().postSticky(PlayerState.SHOWING);

        // A second 500 ms delay means the playlist action goes out about one second after the play
        // request.
        new Handler().postDelayed(() -> playFromPlaylist(audio), 500);
    }

    private void playFromPlaylist(Audio audio) {
        // Only playlists and daily mix sources post the action, and a null audio posts nothing.
        if ((screen == Screen.PLAYLISTS || screen == Screen.DAILY_MIX) && audio != null) {
            Action action = Action.PLAY_FROM_PLAYLIST;
            // The audio id travels with the posted action as its value.
            action.setValue(audio.getId());
            EventBus.getDefault().postSticky(action);
        }
    }

    @Override
    public void setContentDescriptions(long duration, int filesize) {
        mAddButton.setContentDescription(getString(R.string.add_audio_queue_content_description));
        // The number is joined directly to the resource text; a duration of 42 gives "42" followed
        // by the minutes string.
        mPlayButton.setContentDescription(String.valueOf(duration) + getString(R.string.minutes_content_description));
        mDownloadButton.setContentDescription(String.valueOf(filesize) + getString(R.string.size_content_description));
    }

    @Override
    public void confirmCancelDownload(final Audio audio) {
        // Nothing is cancelled unless the user confirms; the cancel button only closes the dialog.
        DialogUtils.createConfirmDialog(getActivity(), R.string.cancel_download, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                DownloadManager.cancelDownload(getActivity(), audio);
                // The presenter is told after DownloadManager cancels, so its state follows the
                // cancellation.
                presenter.onDownloadCancelled();
            }
        }).show();
    }

    @Override
    public void showPayButton() {
        // The pay button and the bottom action row are exclusive; each of these two methods shows
        // one and hides the other.
        mPayButton.setVisibility(View.VISIBLE);
        mBottomButtons.setVisibility(View.GONE);
    }

    @Override
    public void hidePayButton() {
        mPayButton.setVisibility(View.GONE);
        mBottomButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void downloadAudio(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.download_popup);
        // The screen closes only when DownloadManager.download returns true; on false it stays
        // open.
        if (DownloadManager.download(getActivity(), audio)) {
            getActivity().finish();
        }
    }

    @Override
    public void showPodcast(Podcast podcast) {
        getActivity().finish();
        // The podcast is left in MainActivity's static selectedPodcast (as the current audio info
        // screen leaves it) for the main screen after this activity has finished.
        MainActivity.selectedPodcast = podcast;
    }

    @Override
    public void loadAudioImage(String imageUrl) {
        // fit() resizes to the ImageView's measured bounds and centerCrop fills them; the
        // placeholder shows until the URL loads. loadAudioImageFile does the same from a local
        // file, and the presenter chooses which is called.
        Picasso.with(getActivity())
                .load(imageUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mAudioImage);
    }

    @Override
    public void loadAudioImageFile(File file) {
        Picasso.with(getActivity())
                .load(file)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mAudioImage);
    }

    @Override
    public void showGuaranteedAvailability() {
        mGuaranteedAvailability.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadPodcastImage(String imageUrl) {
        // Same loading as the audio image, aimed at the podcast background, with a local-file
        // variant below.
        Picasso.with(getActivity())
                .load(imageUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mPodcastImage);
    }

    @Override
    public void loadPodcastImageFile(File file) {
        Picasso.with(getActivity())
                .load(file)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mPodcastImage);
    }

    @Override
    public void showDownloadProgress(int progress) {
        // Turns the download button into a progress display: a progress of 37 shows "37%" in
        // orange on a transparent background, the content description is cleared and the trash
        // button is hidden.
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_downloading), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.info_dialog_button_transparent);
        mDownloadButton.setText(progress + "%");
        mDownloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_material_custom));
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setContentDescription(null);
        mDownloadButton.setVisibility(View.VISIBLE);
        mTrashButton.setVisibility(View.GONE);
    }

    @Override
    public void showDownloaded() {
        mDownloadImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_downloaded));
        mDownloadImage.setVisibility(View.GONE);
        // Once downloaded, both download controls are hidden and the trash button takes their
        // place.
        mDownloadButton.setVisibility(View.GONE);
        mTrashButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDownloadButton() {
        // Restores the download icon, grey background, white text and description that
        // showDownloadProgress replaced, and hides the trash button.
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_download), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.grey_dialog_button);
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setVisibility(View.VISIBLE);
        mDownloadButton.setContentDescription(getString(R.string.download_description));
        mDownloadButton.setTextColor(getResources().getColor(R.color.white));
        mTrashButton.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadError() {
        // Same as showDownloadButton except for the error icon.
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_download_error_white), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.grey_dialog_button);
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setVisibility(View.VISIBLE);
        mDownloadButton.setContentDescription(getString(R.string.download_description));
        mDownloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mTrashButton.setVisibility(View.GONE);
    }

    @Override
    public void playAudioAndFinish(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_popup);
        boolean isManual = screen == Screen.SUBSCRIPTIONS || screen == Screen.PODCAST;
        // Same deferral as playAudio: playback is posted 500 ms later while finish() is requested
        // at once; no playlist action follows.
        new Handler().postDelayed(() -> playAudioNow(audio, isManual), 500);
        getActivity().finish();
    }

    private void playAudioNow(Audio audio, boolean isManual) {
        // Matches playAudioDelayed without the follow-up playlist step.
        PlayerManager.getInstance(getContext()).playAudio(getContext(), audio);
        EventBus.getDefault().removeStickyEvent(PlayerState.class);
        EventBus.getDefault().postSticky(PlayerState.SHOWING);
    }

    @Override
    public void bindAudio(Audio audio) {
        mAudioTitle.setText(audio.getTitle());
        // The view count is turned into a string and formatted into the podcast_amount resource.
        mListenedText.setText(getString(R.string.podcast_amount, String.valueOf(audio.getNumviews())));
        mCategoryText.setText(audio.getSubcategory());
        mRadiomanText.setText(audio.getChanneltitle());
        mDescriptionText.setText(audio.getDescription());
        mDateText.setText(AppUtils.formatDate(audio.getUplodateTimestamp(), getActivity()));
        mPlayButton.setText(audio.getDuration());
        // The size is shown with a " M" suffix; a filesize of 12 reads "12 M".
        mDownloadButton.setText(audio.getFilesize() + " M");
        // The image choice and hosting flag go to the presenter, and onAudioBound is called last,
        // once the text views are filled.
        presenter.loadImage(audio.getImage());
        presenter.setHosted(audio.isHosted());
        presenter.onAudioBound(audio);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the id that loadAudio stored; the presenter builds the loader for that id.
        long idAudio = args.getLong("audio_id");
        return presenter.createLoader(id, idAudio);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            if (loader.getId() == R.id.loader_audio_dialog) {
                // Only a non-empty, open cursor is read, and Audio is built from its first row
                // after moveToFirst.
                if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
                    cursor.moveToFirst();
                    Audio audio = new Audio(cursor);
                    presenter.setAudio(audio);
                }
            }
            // The cursor is kept even when empty so onDestroyView can close it; any exception is
            // printed and swallowed, leaving the presenter's audio unchanged.
            this.cursor = cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here; the stored cursor is closed in onDestroyView.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * EventBus delivers events to onEventMainThread methods on the main thread, so the presenter
     * can update views directly.
     */
    public void onEventMainThread(PodcastInfoJob.Response response) {
        presenter.onPodcastInfo(response);
    }

    public void onEventMainThread(DeleteSubscriptionJob.Response response) {
        // The loading dialog is hidden and the presenter told whatever the outcome.
        hideLoading();
        presenter.onSubscriptionDeleted();
        // The toast shows unless the status is SUCCESS and the stat is not ERROR; a SUCCESS
        // response whose stat is ERROR still shows it.
        if (!(response.getStatus() == ResponseStatus.SUCCESS && response.getStat() != Stat.ERROR))
            showToast(R.string.player_connection_error);
    }

    @Override
    public void createPlaylist(Audio audio) {
        // Returns early when the fragment is detached, since every later step needs the activity.
        if (getActivity() == null)
            return;
        AppUtils.setToolbarTitle(getActivity(), getString(R.string.playlist_create));
        // AddToLikeDialog needs a ParentActivity; any other host gets only the title change.
        if (getActivity() instanceof ParentActivity) {
            AddToLikeDialog dialog = new AddToLikeDialog((ParentActivity) getActivity(), audio);
            dialog.show(new AddToLikeListener() {
                // On success the host, cast to AudioActivity, resets its presenter state; on
                // dismiss the toolbar title set above is restored.
                @Override
                public void onSuccess() {
                    ((AudioActivity)getActivity()).resetPresenterState();
                }

                @Override
                public void onDismiss() {
                    AppUtils.resetToolbarTitle(getActivity());
                }
            });
        }
    }

    @Override
    public Loader<Cursor> createAudioLoader(String s, String[] strings) {
        // Queries the ActiveAndroid content URI for the Audio table, passing the selection and
        // arguments straight through; the null projection asks for all columns and the null sort
        // order leaves ordering to the provider.
        return new CursorLoader(getActivity(), ContentProvider.createUri(Audio.class, null), null, s, strings, null);
    }

    @Override
    public void showAddAudioDialog(final Audio.Status status) {
        // The tapped item index is forwarded with the status captured when the dialog was built;
        // the cancel button only dismisses.
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(getString(R.string.add_audio_dialog_title))
                .setItems(R.array.add_audio_options, (dialog, which) -> onAddOptionSelected(status, dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void onAddOptionSelected(final Audio.Status status, DialogInterface dialog, int which) {
        // The dialog can outlive the fragment's attachment, so a detached fragment ignores the
        // selection.
        if (getActivity() == null) return;
        presenter.onAddOptionSelected(which, status, AppUtils.isNetworkAvailable((Context) getActivity()));
    }

    @Override
    public void showToast(int text) {
        // The argument is a string resource id resolved with getString.
        Toast.makeText(getContext(), getString(text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addToQueue(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.queue);
        // Enqueues without starting playback, shows the toast while the fragment is still
        // attached, then closes the screen.
        PlayerManager.getInstance(getActivity()).enqueueAudio(audio);
        showToast(R.string.audio_added_queue);
        getActivity().finish();
    }

    @Override
    public void injectDependencies() {
        // Fills the @Inject fields presenter and subscriptionDialog; they are unusable until this
        // has run.
        Injector.get(this).inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @OnClick(R.id.payButton)
    public void onPayClicked() {
        AppUtils.trackEventWithLabel(getContext(), Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_popup_audio, "");
        // The activity is finished first and the support dialogs are then shown on the
        // MainActivity instance for the argument audio's podcast, which is skipped when no
        // instance exists.
        if (getActivity() != null) {
            getActivity().finish();
        }
        if (MainActivity.getInstance() != null) {
            SupportDialogs.Companion.show(MainActivity.getInstance(), audio.getPodcastid());
        }
    }

    @OnClick(R.id.button_suscribe)
    public void onSubscribeButtonClicked() {
        // Offline taps only show a toast and never reach the presenter.
        if (AppUtils.isNetworkAvailable((Context) getActivity()))
            presenter.onSubscribeClick();
        else
            showToast(R.string.like_offline_error);

    }

    @Override
    public void showLoading() {
        // The returned dialog is stored so hideLoading can dismiss it.
        loadingDialog = DialogUtils.showLoadingDialog(getActivity(), R.string.dialog_loading);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showSubscriptionDialog(Podcast podcast) {
        // showDialog is called before buildAlert; the dialog receives the activity and its
        // inflater.
        subscriptionDialog.showDialog(getActivity(), podcast, getActivity().getLayoutInflater());
        subscriptionDialog.buildAlert();
    }

    @Override
    public void showNotSubscribed() {
        mSubscribeButton.setText(getString(R.string.podcast_not_suscribed));
        mSubscribeButton.setBackgroundResource(R.drawable.orange_button);
        // The Boolean tag records the shown state on the button itself: false here, true in
        // showSubscribed.
        mSubscribeButton.setTag(false);
    }

    @Override
    public void showSubscribed() {
        mSubscribeButton.setText(getString(R.string.podcast_suscribed));
        mSubscribeButton.setBackgroundResource(R.drawable.grey_button);
        mSubscribeButton.setTag(true);
    }

    @Override
    public void hideProgress() {
        // Hides the spinner that showLoadingState shows; the subscribe button and title return
        // only through showSubscribeButton.
        mProgressSpinner.setVisibility(View.GONE);
    }

    @Override
    public void showSubscribeButton() {
        mSubscribeButton.setVisibility(View.VISIBLE);
        mPodcastTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingState() {
        // While podcast info loads, the spinner replaces the subscribe button and podcast title.
        mSubscribeButton.setVisibility(View.GONE);
        mPodcastTitle.setVisibility(View.GONE);
        mProgressSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListenedText() {
        // Hides the view count line that bindAudio fills.
        mListenedText.setVisibility(View.GONE);
    }
}
