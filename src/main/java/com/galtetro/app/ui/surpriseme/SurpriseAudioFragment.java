/*
 * Shows one audio's details, its liked state and its download state, acting as the passive view
 * for SurpriseAudioPresenter: click handlers forward to the presenter, which calls back into the
 * show, load and open methods here. onActivityCreated reads the Audio passed through newInstance,
 * hands it to the presenter and starts two cursor loaders whose creation and results are also
 * delegated to the presenter. Podcast info comes back as a job response delivered over EventBus,
 * so it is received only between onStart and onStop. Likes, downloads, playback and sharing are
 * carried out here through job, download and player singletons.
 */
package com.galtetro.app.ui.surpriseme;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.api.audios.DeleteFromLikeJob;
import com.galtetro.app.api.podcast.PodcastInfoJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.listener.AddToLikeListener;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.Comment;
import com.galtetro.app.model.Podcast;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.dialog.AddToLikeDialog;
import com.galtetro.app.ui.dialog.support.SupportDialogs;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.surpriseme.SurpriseAudioPresenter;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.ui.widget.GaltetroListView;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives a plain Object that has to
 * be cast to Cursor; onCreateLoader only ever returns the presenter's Loader<Cursor>.
 */
public class SurpriseAudioFragment extends ParentFragment
        implements LoaderManager.LoaderCallbacks, SurpriseAudioPresenter.SurpriseAudioView {

    @BindView(R.id.audio_title_text)
    TextView mAudioTitle;
    @BindView(R.id.podcast_title)
    TextView mPodcastTitle;

    @BindView(R.id.audio_image)
    ImageView mAudioImage;
    @BindView(R.id.image_podcast_background)
    ImageView mPodcastImage;

    @BindView(R.id.description_text)
    TextView mDescriptionText;

    @BindView(R.id.text_num_comments)
    TextView mNumCommentsText;
    @BindView(R.id.text_num_likes)
    TextView mNumLikesText;
    @BindView(R.id.playButton)
    TextView mPlayButton;
    @BindView(R.id.downloadButton)
    TextView mDownloadButton;
    @BindView(R.id.addButton)
    View mAddButton;
    @BindView(R.id.share_button)
    View mShareButton;
    @BindView(R.id.heart_icon)
    ImageView mHeartIcon;
    @BindView(R.id.downloadImage)
    ImageView mDownloadImage;
    @BindView(R.id.payButton)
    View mPayButton;
    @BindView(R.id.buttons)
    View mBottomButtons;
    @BindView(R.id.support_text)
    TextView mSupportText;

    /**
     * Set from the arguments in onActivityCreated; onPayClicked reads it, so it is null before
     * then.
     */
    private Audio audio;
    /**
     * Action bar title captured when this fragment is hidden and put back when it is shown again;
     * null until the first hide.
     */
    private String actionBarTitle;

    @Inject
    SurpriseAudioPresenter presenter;
    @Inject
    UserPreferences preferences;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Both loaders report here; the loader is passed on with the cursor, so its id still tells
        // which query finished.
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * The way to create this fragment: onActivityCreated reads the Audio back from the "audio"
     * argument and cannot proceed without it.
     */
    public static SurpriseAudioFragment newInstance(Audio audio) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("audio", audio);
        SurpriseAudioFragment fragment = new SurpriseAudioFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_audio, container, false);
        ButterKnife.bind(this, view);
        // A TextView needs the selected state before marquee ellipsizing scrolls a long title.
        mAudioTitle.setSelected(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets the audio before the loaders start, because onCreateLoader asks the
        // presenter to build them.
        audio = getArguments().getParcelable("audio");
        presenter.setAudio(audio);
        // Both loaders share one bundle holding the audio id, which onCreateLoader reads back;
        // initLoader reuses an existing loader with the same id, so a recreated view reconnects
        // instead of starting a new query.
        Bundle bundle = new Bundle();
        bundle.putLong("audio_id", audio.getId());
        getLoaderManager().initLoader(R.id.audio_liked, bundle, this);
        getLoaderManager().initLoader(R.id.loader_audio_dialog, bundle, this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so PodcastInfoJob responses reach
        // onEventMainThread only while the fragment is started.
        EventBus.getDefault().register(this);
        AppUtils.setTitle(getActivity(), getString(R.string.surprise_select_audio));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart; unregistering also stops EventBus from holding a reference to the
        // stopped fragment.
        EventBus.getDefault().unregister(this);
        AppUtils.resetTitle(getActivity());
    }

    @Override
    public void showAudio(Audio audio) {
        // Counts become strings by concatenation with an empty string, and the file size gets a "
        // M" suffix, so 12 shows as "12 M".
        mAudioTitle.setText(audio.getTitle());
        mPodcastTitle.setText(getString(R.string.podcast_title, audio.getPodcasttitle()));
        mDescriptionText.setText(audio.getDescription());
        mNumCommentsText.setText(audio.getNumcomments() + "");
        mNumLikesText.setText(audio.getNumrecommends() + "");
        mPlayButton.setText(audio.getDuration());
        mDownloadButton.setText(audio.getFilesize() + " M");

        // Accessibility labels join the raw number with a localized suffix string, so 3 comments
        // reads as "3" followed by comments_content_description.
        mNumCommentsText.setContentDescription(String.valueOf(audio.getNumcomments()) + getString(R.string.comments_content_description));
        mNumLikesText.setContentDescription(String.valueOf(audio.getNumrecommends()) + getString(R.string.recommends_content_description));
        mAddButton.setContentDescription(getString(R.string.add_audio_queue_content_description));
        // Minutes come from integer division of the duration value, so 150 gives 2 and anything
        // under 60 gives 0.
        mPlayButton.setContentDescription(String.valueOf(audio.getDurationvalue() / 60) + getString(R.string.minutes_content_description));
        mDownloadButton.setContentDescription(String.valueOf(audio.getFilesize()) + getString(R.string.size_content_description));
        mShareButton.setContentDescription(getString(R.string.share_cotnent_description));

        presenter.updateLikes(audio.getNumrecommends());
        presenter.updateComments(audio.getNumcomments());

        // The two visibilities are exact complements: for a fans-only audio whose podcast the user
        // does not support only the pay button shows, and in every other case only the bottom
        // buttons show.
        mPayButton.setVisibility(audio.isFans() && !audio.isPodcastSupported(getContext()) ? View.VISIBLE : View.GONE);
        mBottomButtons.setVisibility(!audio.isFans() || audio.isPodcastSupported(getContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadAudioImage(String url) {
        // All four image loaders use Picasso with the same fit, center crop and avatar
        // placeholder; the url and File overloads differ only in the source given to load.
        Picasso.with(getContext()).load(url).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(mAudioImage);
    }

    @Override
    public void loadAudioImage(File file) {
        Picasso.with(getContext()).load(file).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(mAudioImage);
    }

    @Override
    public void loadPodcastImage(String url) {
        Picasso.with(getContext()).load(url).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(mPodcastImage);
    }

    @Override
    public void loadPodcastImage(File file) {
        Picasso.with(getContext()).load(file).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(mPodcastImage);
    }

    @Override
    public void showDownloading(String text) {
        // One of four download states; each sets the visibility of both mDownloadButton and
        // mDownloadImage, so switching between them in any order leaves a consistent look. While
        // downloading, the content description is cleared so the progress text itself is what gets
        // read.
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_downloading), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.info_dialog_button_transparent);
        mDownloadButton.setText(text);
        mDownloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_material_custom));
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setContentDescription(null);
        mDownloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSupportVisible(boolean visible) {
        mSupportText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSupportText(int textResId) {
        mSupportText.setText(textResId);
    }

    @Override
    public void showDownloaded() {
        // The downloaded state swaps the button for the static downloaded image.
        mDownloadImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_downloaded));
        mDownloadImage.setVisibility(View.VISIBLE);
        mDownloadButton.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadable() {
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_download), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.grey_dialog_button);
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setContentDescription(getString(R.string.download_description));
        mDownloadButton.setVisibility(View.VISIBLE);
        mDownloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void showDownloadError() {
        // Differs from showDownloadable only in its icon; both restore the grey background and
        // white text that showDownloading changed.
        mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_download_error_white), null, null, null);
        mDownloadButton.setBackgroundResource(R.drawable.grey_dialog_button);
        mDownloadImage.setVisibility(View.GONE);
        mDownloadButton.setContentDescription(getString(R.string.download_description));
        mDownloadButton.setVisibility(View.VISIBLE);
        mDownloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @OnClick(R.id.commentsButton)
    public void onCommentsClick() {
        presenter.onCommentsClicked();
    }

    @OnClick(R.id.addButton)
    public void onAddClick() {
        presenter.onAddClicked();
    }

    @OnClick(R.id.playButton)
    public void onPlayClick() {
        // Network availability is read at click time and handed to the presenter along with the
        // click.
        presenter.onPlayClicked(AppUtils.isNetworkAvailable(getActivity()));
    }

    @OnClick(R.id.downloadButton)
    public void onDownloadClick() {
        presenter.onDownloadClicked();
    }

    @OnClick(R.id.likesButton)
    public void onLikesClick() {
        // The first argument is false because this is a direct tap, not the confirmation from
        // showLikeConfirmDialog; the third is the liked flag stored in the heart's tag, so
        // showLikedHeart or showUnlikedHeart must have run before the first tap or the unboxing
        // throws.
        presenter.onLikeClicked(false, preferences.isAnonymous(), (boolean) mHeartIcon.getTag());
    }

    @OnClick(R.id.share_button)
    public void onShareClick() {
        presenter.onShareClicked();
    }

    @OnClick(R.id.podcast_title)
    public void onPodcastTitleClick() {
        presenter.onPodcastTitleClicked();
    }

    @Override
    public void shareAudio(String title, String url) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.share_page);
        // The shared text is share_text formatted with the title, followed by a single space and
        // the url.
        String textMessage = getContext().getString(R.string.share_text, title);
        AppUtils.shareText(getContext(), textMessage + " " + url);
    }

    @Override
    public void openComments(Audio audio) {
        // Opens the comment screen for this audio's id with type AUDIO and the audio itself; the
        // remaining arguments are null or false.
        getContext().startActivity(AudioActivity.Companion.createCommentIntent(getContext(), audio.getId(), Comment.Type.AUDIO, null, null, null, null, false, null, audio));
    }

    @Override
    public void confirmCancelDownload(Audio audio) {
        // The captured audio's download is cancelled only inside onAccept; nothing else is done on
        // any other answer.
        DialogUtils.createConfirmDialog(getActivity(), R.string.cancel_download,
                R.string.ok, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onAccept(DialogInterface dialog) {
                        DownloadManager.cancelDownload(getActivity(), audio);
                    }
                }
        ).show();
    }

    @Override
    public void loadPodcastInfo(Audio audio) {
        // The result is not returned here; it arrives later as a PodcastInfoJob.Response through
        // onEventMainThread.
        PodcastInfoJob job = new PodcastInfoJob(getActivity(), audio.getPodcastid());
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }

    @Override
    public void downloadAudio(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.download_list);
        // Records the analytics event, then hands the audio to DownloadManager.
        DownloadManager.download(getActivity(), audio);
    }

    @Override
    public void playAudio(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_page);
        PlayerManager player = PlayerManager.getInstance(getActivity());
        player.playAudio(getActivity(), audio);
    }

    @Override
    public void addToQueue(Audio audio) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.queue);
        PlayerManager.getInstance(getActivity()).enqueueAudio(audio);
        Toast.makeText(getActivity(), getString(R.string.audio_added_queue), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openPodcast(Podcast podcast) {
        // The podcast screen is added on top while this fragment is only hidden, not removed, so
        // its state survives; Back pops the entry, undoing both steps and calling
        // onHiddenChanged(false), which restores the title.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        PodcastFragment podcastFragment = PodcastFragment.Companion.newInstanceFromUserContext(podcast, false);
        transaction.hide(this);
        transaction.add(R.id.content_frame, podcastFragment).addToBackStack(null).commit();
    }

    @Override
    public void showAddAudioDialog(Audio audio) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_subscription, null);

        GaltetroListView listView = view.findViewById(android.R.id.list);
        listView.setScreen("surpriseaudiofragment - showaddaudiodialog");

        String[] addItems = getResources().getStringArray(R.array.add_audio_options);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.adapter_simple_list_item, R.id.text1, addItems));
        // The dialog is created before the listener so the lambda can capture it and dismiss it
        // after a choice.
        AlertDialog dialog = DialogUtils.createCustomViewDialog(getActivity(), R.string.add_audio_dialog_title, view, R.string.cancel, null);
        listView.setOnItemClickListener((parent, view1, position, id) -> onAddOptionSelected(audio, dialog, parent, view1, position, id));
    }

    private void onAddOptionSelected(Audio audio, AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // A click after the fragment has been detached is ignored entirely, leaving the dialog
        // open.
        if (!isAdded()) return;
        // Only the row position is passed, so its meaning follows the order of the
        // add_audio_options array.
        presenter.onAddOptionSelected(position, audio.getStatusForView(), AppUtils.isNetworkAvailable(getContext()));
        dialog.dismiss();
    }

    @Override
    public void showToast(@StringRes int textResId) {
        Toast.makeText(getContext(), getString(textResId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Any response posted while registered is passed on; none is filtered here by podcast id.
     */
    public void onEventMainThread(PodcastInfoJob.Response response) {
        presenter.onPodcastInfoLoaded(response);
    }

    @Override
    public void showLikeConfirmDialog(Audio audio) {
        // No dialog appears when detached or when the host is not a ParentActivity.
        if (getActivity() == null) return;
        if (getActivity() instanceof ParentActivity) {
            new AddToLikeDialog((ParentActivity) getActivity(), audio).show(new AddToLikeListener() {
                @Override
                public void onAccepted() {
                    // Accepting repeats the like with the confirmed flag set to true; cancelling
                    // does nothing.
                    presenter.onLikeClicked(true, preferences.isAnonymous(), (boolean) mHeartIcon.getTag());
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loader ids arrive here with the same audio id, and the presenter builds the loader
        // for the given id.
        long audioId = args.getLong("audio_id");
        return presenter.createLoader(id, audioId);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        presenter.onLoadFinished(loader, data);
    }

    // Restores the action bar title saved when the fragment was hidden.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is saved or restored while detached.
        if (getActivity() == null) {
        } else {
            if (!hidden) {
                if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(actionBarTitle);
                }
            } else {
                // Hiding stores the current title so the screen shown on top may change it; the
                // host must be MainActivity for these casts.
                actionBarTitle = ((MainActivity) getActivity()).getSupportActionBar().getTitle().toString();
            }
        }
    }

    @Override
    public void showAnonymousUserDialog() {
        // The dialog holds only the custom view; the register button starts registration and does
        // not dismiss the dialog.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_anonymous_user, null);

        view.findViewById(R.id.registerButton).setOnClickListener(v -> onRegisterClick(v));

        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setView(view)
                .show();
    }

    private void onRegisterClick(View v) {
        SessionProvider.getInstance(getActivity()).startRegister(getActivity());
    }

    @Override
    public void onLikeAdded() {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.like_popup);
        showToast(R.string.player_add_to_like_audio);
    }

    @Override
    public void addLike(boolean shouldShowLikeDialog, Audio audio) {
        // The visible count is raised before the job runs, e.g. 5 becomes 6, while the audio's own
        // count is left untouched, so the presenter is given 5.
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.like_popup);
        showToast(R.string.player_add_to_like_audio);
        mNumLikesText.setText((audio.getNumrecommends() + 1) + "");
        // The session comes from a new UserPreferences instance, not the injected one that
        // removeLike uses.
        GaltetroJobManager.getInstance(getActivity()).addJob(new AddToLikeJob(new UserPreferences(getActivity()).getSession(), audio, shouldShowLikeDialog));
        presenter.updateLikes(audio.getNumrecommends());
    }

    @Override
    public void removeLike(Audio audio) {
        // Mirror of addLike: shows one fewer, e.g. 5 becomes 4, without changing the audio's
        // count, and queues the delete job.
        mNumLikesText.setText((audio.getNumrecommends() - 1) + "");
        GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteFromLikeJob(preferences.getSession(), audio));
        presenter.updateLikes(audio.getNumrecommends());

    }

    @Override
    public void hideLikes() {
        mNumLikesText.setVisibility(View.GONE);
    }

    @Override
    public void showLikes() {
        mNumLikesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideComments() {
        mNumCommentsText.setVisibility(View.GONE);
    }

    @Override
    public void showComments() {
        mNumCommentsText.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> createAudioLikeLoader(String selection, String[] selectionArgs) {
        // Queries the AudioLike table URI from the ActiveAndroid content provider with all columns
        // and default order; the presenter supplies the where clause and its arguments.
        return new CursorLoader(getContext(), ContentProvider.createUri(AudioLike.class, null), null, selection, selectionArgs, null);
    }

    @Override
    public Loader<Cursor> createAudioLoader(String selection, String[] selectionArgs) {
        // Same query shape, on the Audio table.
        return new CursorLoader(getContext(), ContentProvider.createUri(Audio.class, null), null, selection, selectionArgs, null);
    }

    @Override
    public void showLikedHeart() {
        mHeartIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_disabled));
        // The tag is the liked flag read back by onLikesClick and by the like confirmation; true
        // goes with the disabled heart drawable.
        mHeartIcon.setTag(true);
    }

    @Override
    public void showUnlikedHeart() {
        mHeartIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart));
        mHeartIcon.setTag(false);
    }

    /**
     * presenter and preferences stay null until this injects them from the application's
     * component; it goes through getActivity(), so the fragment must be attached.
     */
    @Override
    public void injectDependencies() {
        ((GaltetroApplication) getActivity().getApplication()).getComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @OnClick(R.id.payButton)
    public void onPayClicked() {
        Context context = getContext();
        // Skips everything when detached; otherwise records the event with an empty label and
        // opens the support dialog for the podcast of the audio set in onActivityCreated.
        if (context == null) return;
        AppUtils.trackEventWithLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_popup_audio, "");
        SupportDialogs.Companion.showSupportDialog(context, audio.getPodcastid());
    }
}
