/*
 * Drives a drag-sortable list that holds queue audios first, then a divider row, then related
 * audios, all stored in one list of Audio entries. The constructor and setAudios append three
 * empty Audio entries and mark the last one as the divider. Entries before it are queue rows and
 * entries after it are related rows appended by addAudios, so footerPosition is the split behind
 * every view-type, enabled and selection decision. Drops and removals edit the list and repeat the
 * change on PlayQueueManager. Selection of related rows is kept in three lists that setItemChecked
 * updates and updateImageState reads, so each thumbnail flips once per change.
 */
package com.galtetro.app.adapters;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.interfaces.AudioListAdapter;
import com.galtetro.app.interfaces.PlayerCallbacks;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Comment;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.dialog.support.SupportDialogLauncher;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FlipAnimation;
import logging.Logger;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Playlist Adapter
 */
public class PlayListRelatedAudioAdapter extends BaseAdapter implements AudioListAdapter<Audio>,
        DragSortListView.DropListener, DragSortListView.RemoveListener {

    private Activity activity;
    /**
     * Index of the divider entry: lower indexes are queue rows and higher ones are related rows;
     * remove lowers it by one.
     */
    private int footerPosition;

    /**
     * Pixel height given to placeholder queue rows, meaning entries whose Audio has no title.
     */
    private int containerHeight;
    private PlayerCallbacks callback;
    private ArrayList<Audio> audios;
    private FragmentManager fragmentManager;
    int smallPadding;
    int contentPadding;

    private boolean editMode;
    private AudioActionListener observer;

    /**
     * checkedAudios holds the checked audios, unselectedAudios holds audios unchecked since their
     * last bind so that bind flips their image back once, and selectedImageAudios holds audios
     * whose image already shows the checked side.
     */
    private List<Audio> checkedAudios;
    private ArrayList<Audio> unselectedAudios;
    private ArrayList<Audio> selectedImageAudios;

    private LayoutInflater inflater;

    public static class ViewHolder extends AudioAdapter.ViewHolder {

        @BindView(R.id.cell_layout) View layoutContainer;
        @BindView(R.id.clickable_layout) View clickableLayout;
        @BindView(R.id.handler) ImageView handler;
        @BindView(R.id.fake_padding) View fakePadding;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Every view using this listener carries its Audio as its plain tag, which getView and
     * bindAudio set, and the view id picks the action.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Audio audio = ((Audio) v.getTag());
            switch (v.getId()) {
                case R.id.audio_likes:
                    Audio likedAudio = ((Audio) v.getTag());
                    likeAudio(likedAudio, (TextView) v);
                    break;
                case R.id.audio_comments:
                    Audio commentedAudio = ((Audio) v.getTag());
                    activity.startActivity(AudioActivity.Companion.createCommentIntent(activity, commentedAudio.getId(), Comment.Type.AUDIO, null, null, null, null, false, null, commentedAudio));
                    break;
                case R.id.downloadButton:
                    if (audio != null) {
                        // Paid podcasts that are not supported ignore the download tap.
                        if (audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity)) {
                            //Do nothing
                            return;
                        }

                        // A download in progress asks to cancel, any other state except downloaded
                        // starts a download, and an already downloaded audio does nothing.
                        if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                            AudioAdapter.confirmCancelDownload(activity, audio);
                        } else if (audio.getStatusForView() != Audio.Status.DOWNLOADED) {
                            AppUtils.trackEvent(activity, Analytics.AUDIO, R.string.download_list);
                            DownloadManager.download(activity, audio);
                        }
                    }
                    break;

                case R.id.share:
                    Audio shareAudio = ((Audio) v.getTag());
                    AppUtils.shareText(activity, activity.getString(R.string.share_text, shareAudio.getTitle()) + " " + shareAudio.getShareurl());
                    break;
            }
        }
    };

    /**
     * The row type and audio come from keyed tags written in getView, so type 1 queue rows start
     * playback and type 2 related rows open the audio screen.
     */
    View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Audio audio = ((Audio) v.getTag(R.id.audio_adapter));
            int viewType = ((Integer) v.getTag(R.id.audio_adapter_type));
            if (viewType == 1) {
                PlayerManager.getInstance(activity).playAudio(activity, audio);
                AppUtils.trackEventWithLabel(activity, Analytics.AUDIO, R.string.play_from_queue, activity.getString(R.string.player_label));
            } else if (viewType == 2) {
                activity.startActivity(AudioActivity.Companion.createIntent(activity, audio));
            }
        }
    };

    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Audio audio = ((Audio) v.getTag());
            if (audio != null) {
                Audio currentAudio = PlayQueueManager.getInstance(activity).currentAudioOrNull();
                // Tapping the current audio while the player is not stopped does nothing, so
                // playback is not restarted.
                if (currentAudio != null && !PlayerManager.getInstance(v.getContext()).isStopped() && currentAudio.getId().equals(audio.getId())) {
                    return;
                }

                // Unlike the download button, a downloaded audio is played here.
                if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                    AudioAdapter.confirmCancelDownload(activity, audio);
                } else if (audio.getStatusForView() != Audio.Status.DOWNLOADED) {
                    DownloadManager.download(activity, audio);
                } else if (audio.getStatusForView() == Audio.Status.DOWNLOADED) {
                    PlayerManager.getInstance(activity).playAudio(activity, audio);
                }
            }
        }
    };

    public PlayListRelatedAudioAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<Audio> audios, PlayerCallbacks callback, AudioActionListener observer) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.audios = audios;
        this.callback = callback;
        this.fragmentManager = fragmentManager;

        // Example: five queue audios become eight entries with footerPosition 7, where indexes 0
        // to 4 are real, 5 and 6 are untitled placeholders hidden in getView, and 7 is the
        // divider. The passed list itself is extended. A null list leaves footerPosition 0 and
        // getCount 0.
        if (this.audios != null) {
            this.audios.add(new Audio());
            this.audios.add(new Audio());
            this.audios.add(new Audio());
            footerPosition = this.audios.size() - 1;
        }
        this.containerHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.realted_list_adapter_container);

        this.contentPadding = (int) this.activity.getResources().getDimension(R.dimen.content_padding);
        this.smallPadding = (int) this.activity.getResources().getDimension(R.dimen.small_padding);

        this.observer = observer;
        checkedAudios = new ArrayList<>();
        unselectedAudios = new ArrayList<>();
        selectedImageAudios = new ArrayList<>();
    }

    /**
     * Replaces the list and appends the same three entries, so related audios added to the
     * previous list by addAudios are no longer shown.
     */
    public void setAudios(ArrayList<Audio> audios) {
        this.audios = audios;
        if (this.audios != null) {
            this.audios.add(new Audio());
            this.audios.add(new Audio());
            this.audios.add(new Audio());
            footerPosition = this.audios.size() - 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Copies status, progress and cached flag onto every entry whose non-null id equals the given
     * audio's, skips entries with a null id, and refreshes once only if at least one entry
     * matched.
     */
    public void updateAudio(Audio audio) {
        boolean hasChanged = false;
        if (audios != null) {
            for (Audio oldAudio : audios) {
                if (oldAudio.getId() != null && oldAudio.getId().equals(audio.getId())) {
                    Logger.debug("Status:" + audio.getStatus());
                    oldAudio.setStatus(audio.getStatus());
                    oldAudio.setProgress(audio.getProgress());
                    oldAudio.setCached(audio.isCached());
                    hasChanged = true;
                }
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * New audios go after the divider, so they become type 2 related rows. With no list yet, a
     * single empty entry becomes the divider at 0, which makes every added audio a related row.
     */
    public void addAudios(ArrayList<Audio> newAudios) {
        if (audios == null) {
            audios = new ArrayList<>();
            audios.add(new Audio());
            footerPosition = 0;
        }
        audios.addAll(newAudios);
        notifyDataSetChanged();
    }

    /**
     * onDrop is reported even when from equals to. The list move uses the same indexes, since
     * toDataPosition leaves non-negative positions unchanged, and the queue receives the same from
     * and to.
     */
    @Override
    public void drop(int from, int to) {
        callback.onDrop();

        if (from != to) {
            Audio item = audios.remove(toDataPosition(from));
            audios.add(toDataPosition(to), item);
            notifyDataSetChanged();
            PlayQueueManager.getInstance(activity).switchItems(from, to);
            Logger.debug("Switch: " + from + " to: " + to);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only queue rows in edit mode are enabled, and the divider and related rows never are.
        return position < footerPosition && isEditMode();
    }

    public int getFooterPosition() {
        return footerPosition;
    }

    @Override
    public int getCount() {
        return audios != null ? audios.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    /**
     * Example: with footerPosition 7, position 7 gives null, position 3 gives entry 3, and a
     * position at or past the list size gives null.
     */
    public Audio getAudio(int position) {
        if (position == footerPosition) {
            return null;
        }

        int dataPosition = toDataPosition(position);
        if (dataPosition >= 0 && audios != null && audios.size() > dataPosition) {
            return audios.get(dataPosition);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value of getItemViewType: 0 for the divider, 1 for queue rows and 2 for
        // related rows.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == footerPosition) {
            return 0;
        }

        if (position < footerPosition) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The footer is itself a stored entry, so positions map to list indices one to one, and
     * negative results clamp to 0. Example: position 8 gives index 8 and position -1 gives 0.
     */
    private int toDataPosition(int position) {
        return position <= 0 ? 0 : position;
    }

    @Override
    public void remove(int index) {
        // The index is used on the list directly. Decrementing footerPosition afterwards keeps it
        // on the divider entry when the removed row was before it.
        if (audios != null && audios.size() > index) {
            Audio removedAudio = audios.remove(index);
            notifyDataSetChanged();
            PlayQueueManager.getInstance(activity).removeAudio(removedAudio);
            footerPosition -= 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int viewType = getItemViewType(position);
        ViewHolder holder = null;

        // A recycled view is reused only when its stored type tag matches. Otherwise a new view is
        // inflated, since the three layouts differ and divider views have no holder.
        if (convertView == null || ((Integer) convertView.getTag(R.id.audio_adapter_type)) != viewType) {
            v = null;
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.audio_adapter_holder);
        }

        if (v == null) {
            if (viewType == 1) {
                v = inflater.inflate(R.layout.adapter_playlist, parent, false);
                holder = new ViewHolder(v);
                // With a maximum of 100, the play progress is read as a percentage.
                holder.progressBar.setMax(100);
                v.setTag(R.id.audio_adapter_holder, holder);
                //Audio
            } else if (viewType == 2) {
                v = inflater.inflate(R.layout.adapter_audio, parent, false);
                holder = new ViewHolder(v);
                holder.progressBar.setMax(100);
                holder.downloadButton.setOnClickListener(actionClickListener);
                v.setTag(R.id.audio_adapter_holder, holder);
            } else {
                v = inflater.inflate(R.layout.header_playlist_related_audios, parent, false);
            }
        }

        // The type is written on every bind so the next getView can check whether this view can be
        // recycled.
        v.setTag(R.id.audio_adapter_type, viewType);
        Audio audio = getAudio(position);
        if (viewType == 1 && audio != null) {
            holder.clickableLayout.setTag(R.id.audio_adapter_type, viewType);
            holder.clickableLayout.setTag(R.id.audio_adapter, audio);
            holder.clickableLayout.setOnClickListener(cellClickListener);
            // Placeholder queue rows hide their content and collapse padding while keeping
            // containerHeight, which leaves room at the end of the queue.
            if (audio.getTitle() == null) {
                holder.duration.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.layoutContainer.setBackgroundResource(0);
                v.setVisibility(View.GONE);
                holder.layoutContainer.getLayoutParams().height = containerHeight;
                holder.deleteButton.setVisibility(View.GONE);
                holder.play.setVisibility(View.GONE);
                holder.clickableLayout.getLayoutParams().height = containerHeight;
                v.setPadding(0, 0, 0, 0);
            } else {
                holder.duration.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.layoutContainer.setBackgroundResource(R.drawable.shadow_item_selector);
                v.setVisibility(View.VISIBLE);
                holder.layoutContainer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.VISIBLE);
                holder.clickableLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                v.setPadding(contentPadding, 0, contentPadding, smallPadding);
            }
            holder.title.setText(audio.getTitle());
            holder.duration.setText(audio.getDuration() + " - " + audio.getPodcasttitle());
            v.setBackgroundColor(activity.getResources().getColor(R.color.player_blue_background));
            holder.progressBar.setProgress(audio.getPlayProgress());

            // Type 1 makes updatePlayButton show the downloading icon instead of an empty image.
            updatePlayButton(activity, holder.play, audio, 1);
            holder.play.setOnClickListener(playClickListener);
            holder.play.setTag(audio);

            // Edit mode swaps play for the delete button and drag handle. Placeholders keep delete
            // hidden so they cannot be removed from the row.
            if (editMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(audio);
                holder.play.setVisibility(View.GONE);
                holder.handler.setVisibility(View.VISIBLE);
                holder.play.clearColorFilter();
                holder.handler.setEnabled(true);
                if (audio.getTitle() == null) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.play.setVisibility(View.VISIBLE);
                holder.handler.setVisibility(View.GONE);
            }
        } else if (viewType == 2 && audio != null) {
            // These listeners capture this bind's position and are set again on each bind, so a
            // recycled view never acts on an old position.
            holder.tordeLia.setOnLongClickListener(view -> {
                return PlayListRelatedAudioAdapter.this.onAudioLongClick(position, view);

            });
            holder.tordeLia.setTag(R.id.audio_adapter_type, viewType);
            holder.tordeLia.setTag(R.id.audio_adapter, audio);
            holder.tordeLia.setOnClickListener(cellClickListener);

            holder.share.setOnClickListener(actionClickListener);
            holder.likes.setOnClickListener(actionClickListener);
            holder.comments.setOnClickListener(actionClickListener);
            holder.share.setTag(audio);
            holder.likes.setTag(audio);
            holder.comments.setTag(audio);

            // Image taps toggle selection only in layouts that include the checked image.
            if (holder.audioImageChecked != null) {
                View cellView = v;
                holder.audioImage.setOnClickListener(view -> {
                    PlayListRelatedAudioAdapter.this.onAudioImageClick(cellView, position, view);
                });
                holder.audioImageChecked.setOnClickListener(view -> {
                    PlayListRelatedAudioAdapter.this.onAudioImageCheckedClick(cellView, position, view);
                });
            }

            // Untitled related entries are hidden with a one-pixel height instead of taking a full
            // row.
            if (audio.getTitle() == null) {
                v.setVisibility(View.GONE);
                v.getLayoutParams().height = 1;
            } else {
                v.setVisibility(View.VISIBLE);
                v.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

            if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                holder.downloadProgress.setText(audio.getProgress() + "%");
                holder.downloadProgress.setVisibility(View.VISIBLE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
            }

            // The checked state decides in bindAudio whether the thumbnail is loaded and which
            // side of the image shows.
            boolean isSelected = isSelected(position);
            bindAudio(activity, audio, holder, false, isSelected);

            v.setBackgroundColor(activity.getResources().getColor(R.color.background_color));

            v.setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.small_padding));
        } else if (viewType == 0) {
            // The divider shows only when an entry follows it. Example: 8 entries with footer 7
            // gives 8 > 8, so it is invisible; after adding 4 related audios, 12 > 8, so it is
            // visible. INVISIBLE keeps its space.
            if (getCount() > position + 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    private boolean onAudioLongClick(int position, View v) {
        toggleSelection(v, position);
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    private void onAudioImageClick(View v, int position, View v1) {
        toggleSelection(v, position);
    }

    private void onAudioImageCheckedClick(View v, int position, View v1) {
        toggleSelection(v, position);
    }

    public void bindAudio(Context context, Audio audio, ViewHolder holder, boolean isPlayerView,
            boolean checked) {
        // A null audio leaves the holder as it was.
        if (audio != null) {
            holder.comments.setVisibility(View.VISIBLE);
            holder.likes.setVisibility(View.VISIBLE);
            holder.title.setText(audio.getTitle());
            holder.subtitle.setText(AudioAdapter.buildSubtitle(context, audio));
            holder.podcast.setText(audio.getPodcasttitle());

            if (holder.medal != null) {
                if (audio.isPodcastPaidAndSupported(context)) {
                    holder.medal.setVisibility(View.VISIBLE);
                } else {
                    holder.medal.setVisibility(View.GONE);
                }
            }

            // A zero or negative count hides the counter instead of showing it.
            if (audio.getNumcomments() <= 0) {
                holder.comments.setVisibility(View.GONE);
            } else {
                holder.comments.setText(String.valueOf(audio.getNumcomments()));
            }

            if (audio.getNumrecommends() <= 0) {
                holder.likes.setVisibility(View.GONE);
            } else {
                holder.likes.setText(String.valueOf(audio.getNumrecommends()));
            }
            holder.duration.setText(audio.getDuration());
            //Swipe Selection
            if (holder.audioImageChecked != null) {
                updateImageState(checked, audio, holder);
            }

            if (!checked) {
                // The thumbnail is loaded only while unchecked, since a checked row shows the
                // checked image. A non-empty image without "http" in it is treated as a local file
                // path; anything else goes to Picasso as a URL string, and an empty one as null.
                if (!TextUtils.isEmpty(audio.getImage()) && !audio.getImage().contains("http")) {
                    Picasso.with(context).load(new File(audio.getImage())).tag(context).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(holder.audioImage);
                } else {
                    Picasso.with(context).load(TextUtils.isEmpty(audio.getImage()) ? null : audio.getImage()).tag(context).fit().centerCrop().placeholder(R.drawable.ic_avatar).into(holder.audioImage);
                }
            }
            holder.downloadButton.setTag(audio);

            if (holder.tordeLia != null && isPlayerView) {
                // An unread value of 1 gets the plain background, and any other value gets the
                // unread background.
                if (audio.getUnread() == 1) {
                    holder.tordeLia.setBackgroundResource(R.drawable.shadow_item_selector);
                } else {
                    holder.tordeLia.setBackgroundResource(R.drawable.shadow_item_selector_unread);
                }
            }

            if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                int progress = audio.getProgress();
                holder.downloadProgress.setText(progress + "%");
                holder.downloadProgress.setVisibility(View.VISIBLE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
            }

            // Example: progress 100 with a status other than downloaded queues an AudioJob, and
            // this repeats on every bind while the state stays the same.
            if (audio.getProgress() == 100 && audio.getStatusForView() != Audio.Status.DOWNLOADED) {
                GaltetroJobManager.getInstance(context).addJob(new com.galtetro.app.jobs.AudioJob(context, audio));
            }

            holder.progressBar.setProgress(audio.getPlayProgress());

            // The play bar is 2dp tall once an audio has been played and 1dp otherwise.
            if (audio.getPlayProgress() > 0) {
                holder.progressBar.getLayoutParams().height = AppUtils.dpToPx(context, 2);
            } else {
                holder.progressBar.getLayoutParams().height = AppUtils.dpToPx(context, 1);
            }

            updatePlayButton(context, holder.play, audio, 2);
        }
    }

    /**
     * Sets icon, enabled state and description of a play button. A locked paid podcast gets a lock
     * and is disabled. The current, non-stopped audio gets the playing icon. Otherwise the
     * download status picks the icon.
     */
    public static void updatePlayButton(Context context, ImageView play, Audio audio, int viewType) {
        Audio currentAudio = PlayQueueManager.getInstance(context).currentAudioOrNull();
        play.setVisibility(View.VISIBLE);
        if (audio.isPodcastPaidAndSupported(context) && !audio.isPodcastSupported(context)) {
            Picasso.with(context).load(R.drawable.audio_lock).tag(context).into(play);
            play.setEnabled(false);
        } else {
            // For related rows, view types other than 1, a downloading audio takes the status
            // branch even when it is current, and DOWNLOADING then clears the image.
            if (currentAudio == null || PlayerManager.getInstance(context).isStopped() || !currentAudio.equals(audio) || (viewType != 1 && audio.getStatusForView() == Audio.Status.DOWNLOADING)) {
                switch (audio.getStatusForView()) {
                    case DOWNLOADING:
                        if (viewType == 1) {
                            Picasso.with(context).load(R.drawable.ic_downloading).tag(context).into(play);
                        } else {
                            play.setImageDrawable(null);
                        }
                        play.setEnabled(false);
                        play.setContentDescription(context.getString(R.string.downloading_audio_description));
                        break;
                    case DOWNLOADED:
                        Picasso.with(context).load(R.drawable.ic_downloaded_list).tag(context).into(play);
                        play.setEnabled(false);
                        play.setContentDescription(context.getString(R.string.downloaded_audio_description));
                        break;
                    case ONLINE:
                        Picasso.with(context).load(R.drawable.ic_download_blue).tag(context).into(play);
                        play.setEnabled(true);
                        play.setContentDescription(context.getString(R.string.download_description));
                        break;
                    case ERROR:
                    case ERROR_INTEGRITY:
                        Picasso.with(context).load(R.drawable.ic_download_error).tag(context).into(play);
                        play.setEnabled(true);
                        play.setContentDescription(context.getString(R.string.download_description));
                        break;
                }
            } else {
                Picasso.with(context).load(R.drawable.ic_current_play).tag(context).into(play);
                play.clearColorFilter();
                play.setEnabled(false);
                play.setContentDescription(context.getString(R.string.current_audio_description));
            }
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        Audio audio = getAudio(position);
        if (!value) {
            // An unchecked audio is marked unselected so its next bind flips the image back, and
            // it is dropped from selectedImageAudios so a later check flips it forward again.
            checkedAudios.remove(audio);

            if (audio != null) {
                unselectedAudios.add(audio);
                selectedImageAudios.remove(audio);
            }
        } else {
            if (audio != null) {
                checkedAudios.add(audio);
                unselectedAudios.remove(audio);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int pos) {
        if (audios.size() > pos) {
            Audio item = getAudio(pos);

            // Entries with a null id, which include the divider and placeholders, are never
            // selected. Matching uses Audio equality through indexOf.
            return item != null && item.getId() != null && checkedAudios.indexOf(item) != -1;
        }
        return false;
    }

    @Override
    public List<Audio> getCheckedItems() {
        return checkedAudios;
    }

    @Override
    public int getCheckedCount() {
        return checkedAudios.size();
    }

    @Override
    public void clearChecked() {
        checkedAudios.clear();
        notifyDataSetChanged();
    }

    private void toggleSelection(View v, int position) {

        Audio audio = getAudio(position);

        // Locked paid podcasts cannot be selected.
        if (audio != null && audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity)) {
            //Do nothing

            return;
        }

        ListView listView = findListView(v);
        if (listView != null) {
            // The current state comes from isSelected and is inverted. Header views are added
            // because ListView positions count them and adapter positions do not.
            listView.setItemChecked(position + listView.getHeaderViewsCount(), !isSelected(position));
        }
    }

    /**
     * Walks up the parents of the given view and returns null when no ListView encloses it, for
     * example when the view is detached.
     */
    private ListView findListView(View v) {
        View parent = (View) v.getParent();

        while (parent != null && !(parent instanceof ListView)) {
            if (!(parent instanceof View)) {
                break;
            }
            parent = (View) parent.getParent();
        }

        if (parent != null && parent instanceof ListView) {
            return (ListView) parent;
        }
        return null;
    }

    private void updateImageState(boolean checked, Audio audio, ViewHolder holder) {
        // Audios without an id have no selection image state.
        if (audio.getId() == null) {
            return;
        }

        // A checked audio flips only the first time, and once recorded in selectedImageAudios
        // later binds show the checked side directly. An unchecked audio listed in
        // unselectedAudios flips back once if the checked side is showing, and any other unchecked
        // audio shows the thumbnail.
        if (checked) {
            if (!selectedImageAudios.contains(audio)) {
                flipImage(holder.imageContainer);
                selectedImageAudios.add(audio);
            } else {
                holder.audioImage.setVisibility(View.GONE);
                holder.audioImageChecked.setVisibility(View.VISIBLE);
            }
        } else {
            if (unselectedAudios.contains(audio)) {
                unselectedAudios.remove(audio);
                selectedImageAudios.remove(audio);

                if (holder.audioImage.getVisibility() == View.GONE) {
                    flipImage(holder.imageContainer);
                } else {
                    holder.audioImage.setVisibility(View.VISIBLE);
                    holder.audioImageChecked.setVisibility(View.GONE);
                }
            } else {
                selectedImageAudios.remove(audio);
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioImageChecked.setVisibility(View.GONE);
            }
        }
    }

    private static void flipImage(View v) {
        View front = v.findViewById(R.id.audio_image);
        View back = v.findViewById(R.id.audio_image_checked);

        FlipAnimation flipAnim = new FlipAnimation(front, back);
        // When the front is already hidden, the animation runs in reverse, from the checked side
        // back to the thumbnail.
        if (front.getVisibility() == View.GONE) {
            flipAnim.reverse();
        }

        v.startAnimation(flipAnim);
    }

    public void likeAudio(Audio audio, TextView likes) {
        // Audios already liked are ignored. Otherwise locked paid podcasts open the support
        // dialog, anonymous users get the register prompt, and an audio not yet added is liked.
        if (audio.isAudioLiked()) {
            //Do nothing
            return;
        }

        UserPreferences userPreferences = new UserPreferences(activity);
        if (audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity)) {
            //Show dialog
            SupportDialogLauncher.Companion.show(activity, audio.getPodcastid());
        } else if (userPreferences.isAnonymous()) {
            showAnonymousDialog();
        } else if (!audio.isAddedToLike()) {
            audio.setAddedToLike(true);
            Toast.makeText(activity, R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
            // The count is raised and shown before the job runs. Example: 4 recommendations
            // display 5 at once, and isAddedToLike blocks a second increment.
            audio.setNumrecommends(audio.getNumrecommends() + 1);
            likes.setText(String.valueOf(audio.getNumrecommends()));
            GaltetroJobManager.getInstance(activity).addJob(new AddToLikeJob(new UserPreferences(activity).getSession(), audio, false));
        }
    }

    public void showAnonymousDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, since the dialog supplies the container.
        View view = inflater.inflate(R.layout.dialog_anonymous_user, null);

        view.findViewById(R.id.registerButton).setOnClickListener(v -> {
            PlayListRelatedAudioAdapter.this.openRegisterScreen(v);

        });

        new AlertDialog.Builder(activity, R.style.GaltetroDialog)
                .setView(view)
                .show();
    }

    private void openRegisterScreen(View v) {
        SessionProvider provider = SessionProvider.getInstance(activity);
        provider.startRegister(activity);
    }
}
