/*
 * RecyclerView row holder for one audio item, built on the presenter-adapter pattern. It binds its
 * views with ButterKnife and gets an AudioAdapterPresenter injected from the application
 * component. The presenter then fills the row through the setters of the view contract and
 * receives every click. Navigation, dialogs and list state flow back through contract methods that
 * delegate to the adapter's custom listener, which is cast to AudioListController, so that
 * listener must implement it. Drag support returns a held DraggableItemState, reports flags of 0
 * and ignores flags it is given.
 */
package com.galtetro.app.ui.audio;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.listener.AudioListController;
import com.galtetro.app.listener.AudioListListener;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListMode;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.model.Screen;
import com.galtetro.app.ui.presenter.adapter.AudioAdapterPresenter;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FlipAnimation;
import com.galtetro.app.billing.SessionProvider;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.io.File;

import javax.inject.Inject;

public class AudioAdapterView extends ViewHolder<AudioView> implements com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder, AudioAdapterPresenter.AudioViewContract {

    /**
     * View fields are filled by the binding class when ButterKnife.bind runs, and they are set to
     * null again by its unbind.
     */
    @BindView(R.id.audio_title) TextView mTitle;
    @BindView(R.id.audio_date) TextView mDate;
    @BindView(R.id.audio_podcast) TextView mPodcast;
    @BindView(R.id.audio_duration) TextView mDuration;
    @BindView(R.id.comments) TextView mComments;
    @BindView(R.id.likes) TextView mLikes;
    @BindView(R.id.delete_audio) View mDeleteButton;
    @BindView(R.id.downloadProgress) TextView mDownloadProgress;
    @BindView(R.id.status) ImageView mStatus;
    @BindView(R.id.audio_image) ImageView mImage;
    @BindView(R.id.audio_image_checked) ImageView mImageChecked;
    @BindView(R.id.listenProgress) ProgressBar mListenProgress;
    @BindView(R.id.imageContainer) View mImageContainer;
    @BindView(R.id.handler) View mReorderButton;
    @BindView(R.id.medal) View mMedal;

    /**
     * Filled only by createPresenter; click handlers and getPresenter return or dereference it
     * without a null check.
     */
    @Inject
    AudioAdapterPresenter presenter;

    /** The drag state the drag manager keeps on the row. */
    private final DraggableItemState dragState = new DraggableItemState();

    public AudioAdapterView(View itemView) {
        super(itemView);
        // Binding in the constructor makes every view field ready before the presenter calls any
        // setter.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void createPresenter() {
        ((GaltetroApplication) getContext().getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setListMode(AudioListMode mode) {
        ((AudioListController) getCustomListener()).setListMode(mode);
    }

    @Override
    public AudioListMode getListMode() {
        return ((AudioListController) getCustomListener()).getListMode();
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setDate(String date) {
        mDate.setText(date);
    }

    @Override
    public void setPodcast(String podcastName) {
        mPodcast.setText(podcastName);
    }

    @Override
    public void setDuration(String duration) {
        mDuration.setText(duration);
    }

    @Override
    public void setCommentsCount(int commentsCount) {
        // Counts are shown as plain decimal text, for example 12 becomes "12".
        mComments.setText(String.valueOf(commentsCount));
    }

    @Override
    public void setCommentsVisibility(int visibility) {
        mComments.setVisibility(visibility);
    }

    @Override
    public void setLikesCount(int likes) {
        mLikes.setText(String.valueOf(likes));
    }

    @Override
    public void setLikesVisibility(int visibility) {
        mLikes.setVisibility(visibility);
    }

    @Override
    public void setDownloadProgressText(String progressText) {
        mDownloadProgress.setText(progressText);
    }

    @Override
    public void setDownloadProgressVisibility(int visibility) {
        mDownloadProgress.setVisibility(visibility);
    }

    @Override
    public void setImageVisibility(int visibility) {
        mImage.setVisibility(visibility);
    }

    @Override
    public void setStatusIcon(int statusIconRes) {
        // The argument is a drawable resource id, loaded through Picasso into the status icon.
        Picasso.with(getContext())
                .load(statusIconRes)
                .into(mStatus);
    }

    @Override
    public void setStatusVisibility(int visibility) {
        mStatus.setVisibility(visibility);
    }

    @Override
    public void loadLocalImage(String imagePath) {
        // Tagged with the row's context, so a pauseTag or resumeTag on that same object, as
        // SwipeRefreshFragment does with its activity, also controls this load. fit() waits until
        // the image view is measured, and the avatar placeholder shows until the file decodes.
        Picasso.with(getContext())
                .load(new File(imagePath))
                .tag(getContext())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mImage);
    }

    @Override
    public void loadImage(String imageUrl) {
        // Same request chain as loadLocalImage, but the source is a URL string instead of a local
        // file.
        Picasso.with(getContext())
                .load(imageUrl)
                .tag(getContext())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(mImage);
    }

    @Override
    public void setImageCheckedVisibility(int visibility) {
        mImageChecked.setVisibility(visibility);
    }

    @Override
    public void setListenProgress(int listenProgress) {
        mListenProgress.setProgress(listenProgress);
    }

    @Override
    public void animateImage() {
        // Flips from the plain image to the checked image inside the shared container;
        // resetAndAnimateImage runs the same animation reversed.
        mImageContainer.startAnimation(new FlipAnimation(mImage, mImageChecked));
    }

    @Override
    public void resetAndAnimateImage() {
        FlipAnimation flipAnimation = new FlipAnimation(mImage, mImageChecked);
        flipAnimation.reverse();
        mImageContainer.startAnimation(flipAnimation);
    }

    @Override
    public void setDeleteButtonVisibility(int visibility) {
        mDeleteButton.setVisibility(visibility);
    }

    @Override
    public void setReorderButtonVisibility(int visibility) {
        mReorderButton.setVisibility(visibility);
    }

    @Override
    public void openAudio(Audio audio) {
        getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audio));
    }

    @Override
    public void showAnonymousUserDialog() {
        // Inflated with no parent; the register button inside the dialog calls registerUser.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_anonymous_user, null);
        view.findViewById(R.id.registerButton).setOnClickListener(this::registerUser);
        new AlertDialog.Builder(getContext(), R.style.GaltetroDialog)
                .setView(view)
                .show();
    }

    private void registerUser(View view) {
        // Registration is handed to the SessionProvider singleton for this context.
        SessionProvider.getInstance(getContext()).register(getContext());
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBackground(int backgroundRes) {
        itemView.setBackgroundResource(backgroundRes);
    }

    public void d_(int i) {

    }

    @OnClick(R.id.share)
    public void onShareClicked() {
        presenter.onShareClicked(getContext());
    }

    @OnClick(R.id.comments)
    public void onCommentsClicked() {
        presenter.onCommentsClicked();
    }

    @OnClick(R.id.likes)
    public void onLikeClicked() {
        presenter.onLikeClicked();
    }

    @OnClick(R.id.status)
    public void onStatusClicked() {
        presenter.onStatusClicked();
    }

    @OnClick(R.id.downloadProgress)
    public void onProgressClicked() {
        presenter.onProgressClicked();
    }

    /**
     * A tap on the tordeLia view counts as a tap on the whole audio item and goes to the
     * presenter.
     */
    @OnClick(R.id.tordeLia)
    public void onAudioClicked() {
        presenter.onAudioClicked();
    }

    @Override
    public void openAudioFromList(Audio audio) {
        // Does nothing for a null audio or a listener that is not an AudioListController. The
        // list's section decides which Screen the audio screen opens with.
        if (audio != null && getCustomListener() != null && getCustomListener() instanceof AudioListController) {
            AudioListController controller = (AudioListController) getCustomListener();
            switch (controller.getSection()) {
                case SUBSCRIPTION:
                    getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audio, Screen.SUBSCRIPTIONS));
                    break;
                case PODCAST:
                    getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audio, Screen.PODCAST));
                    break;
                case PLAYLIST:
                    // In the playlist case the same listener is also cast to AudioListListener, so
                    // it must implement both interfaces. A null playlist falls through to
                    // PLAYLISTS.
                    AudioPlaylist playlist = ((AudioListListener) getCustomListener()).getPlaylist();
                    if(playlist != null && playlist.isDailyMix()){
                        getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audio, Screen.DAILY_MIX));
                    } else {
                        getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audio, Screen.PLAYLISTS));
                    }
                    break;
                // Sections other than the three above open nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void confirmCancelDownload() {
        // Only onConfirm is overridden, so only the confirm button cancels the download.
        DialogUtils.createConfirmDialog(getContext(), R.string.cancel_download, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                presenter.cancelDownload();
            }
        }).show();
    }

    @OnClick (R.id.delete_audio)
    public void onDeleteButtonClicked(){
        presenter.deleteAudio();
    }

    @Override
    public void bindAudio(AudioView model) {
        ((AudioListController) getCustomListener()).onAudioViewChanged(model);
    }

    @OnClick(R.id.audio_image)
    public void onImageClicked() {
        presenter.onImageClicked();
    }

    @OnClick(R.id.audio_image_checked)
    public void onImageCheckedClicked() {
        // Both faces of the flipping image send the same presenter call, so a tap acts the same
        // whichever face is showing.
        presenter.onImageClicked();
    }

    @Override
    public int getDragStateFlags() {
        // Flags are fixed at 0, and setDragStateFlags below discards any value given to it.
        return 0;
    }

    @Override
    public DraggableItemState getDragState() {
        return dragState;
    }

    @Override public void setDragStateFlags(int flags) {
    }

    @Override
    public void showMedal() {
        // showMedal and hideMedal switch between VISIBLE and GONE, so a hidden medal takes no
        // layout space.
        mMedal.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMedal() {
        mMedal.setVisibility(View.GONE);
    }
}
