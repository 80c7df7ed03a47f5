/*
 * Shows a cursor of magazine audios as list rows grouped under section headers, with per-row like,
 * comment, share and download actions and a multi-select mode. newView inflates a row, builds its
 * ViewHolder and wires one shared click listener; bindView then fills the holder from a fresh
 * AudioMagazine read at the cursor's current row. Selection lives in selectedMagazines and changes
 * through setItemChecked, while checkedAudios and deselectedAudios remember what each row last
 * displayed so updateCheckState can decide whether to play the flip animation. Audios that are
 * paid-and-supported but not supported are treated as locked: they show a lock icon and refuse
 * download, selection and like.
 */
package com.galtetro.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import androidx.fragment.app.FragmentManager;
import androidx.cursoradapter.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.interfaces.AudioListAdapter;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.billing.SessionProvider;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.magazine.AudioMagazine;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.dialog.support.SupportDialogs;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FlipAnimation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends CursorAdapter implements AudioListAdapter<AudioMagazine> {
    private LayoutInflater inflater;
    private AudioActionListener listener;
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Audios whose row already shows the checked image, so that a rebind can skip the flip
     * animation.
     */
    private ArrayList<Audio> checkedAudios;
    /**
     * Audios just unchecked through setItemChecked whose row still has to flip back on its next
     * bind.
     */
    private ArrayList<Audio> deselectedAudios;
    /**
     * Current selection; lookups use equals because getAudioMagazine builds a new instance on
     * every call.
     */
    private List<AudioMagazine> selectedMagazines;

    public MagazineAdapter(Activity context, Cursor c, AudioActionListener listener, FragmentManager fragmentManager) {
        // The flag makes CursorAdapter register a content observer on the cursor, so the adapter
        // reacts when the cursor's content changes.
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.activity = context;
        this.fragmentManager = fragmentManager;
        selectedMagazines = new ArrayList<>();
        deselectedAudios = new ArrayList<>();
        checkedAudios = new ArrayList<>();
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        return super.swapCursor(cursor);
    }

    @Override
    public int getCount() {
        // Without a cursor the list is empty rather than failing.
        if (getCursor() != null) {
            return getCursor().getCount();
        } else {
            return 0;
        }
    }

    public AudioMagazine getAudioMagazine(int position) {
        if (getCursor() != null) {
            // Moves the shared cursor and leaves it on this row, so any caller that reads the
            // cursor afterwards sees this position.
            getCursor().moveToPosition(position);
            return new AudioMagazine(getCursor());
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getAudioMagazine(position);
    }

    @Override
    public long getItemId(int position) {
        AudioMagazine audio = getAudioMagazine(position);
        // Returns 0 when no cursor is set.
        return audio != null ? audio.getId() : 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Runs only when no row is available for reuse; everything set here stays on the view
        // across later binds.
        View v = inflater.inflate(R.layout.adapter_magazine, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // Every action view shares clickListener, which tells them apart by view id and reads its
        // item from the tag set in bindView.
        holder.buttonViewMore.setOnClickListener(clickListener);
        holder.downloadButton.setOnClickListener(clickListener);
        holder.progressBar.setMax(100);
        holder.moreSubscriptions.setOnClickListener(clickListener);
        holder.moreSubscriptions.setVisibility(View.GONE);
        holder.buttonViewMore.setVisibility(View.GONE);
        holder.share.setOnClickListener(clickListener);
        holder.numComments.setOnClickListener(clickListener);
        holder.numLikes.setOnClickListener(clickListener);
        // The holder is stored as the tag so bindView can reuse it without further view lookups.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        // The cursor is already on the row being bound; its index is captured for the click
        // lambdas and the selection check.
        final int position = cursor.getPosition();
        final ViewHolder holder = (ViewHolder) view.getTag();
        final AudioMagazine audio = new AudioMagazine(cursor);
        final Audio mAudio = audio.getAudio();

        // Rows are recycled, so each visibility that may change below is first reset to its
        // default.
        holder.headerGroup.setVisibility(View.GONE);
        holder.groupSeparator.setVisibility(View.GONE);
        holder.buttonViewMore.setVisibility(View.GONE);
        holder.moreSubscriptions.setVisibility(View.GONE);
        holder.numLikes.setVisibility(View.VISIBLE);
        holder.numComments.setVisibility(View.VISIBLE);

        // The group header is shown only on the first row of each magazine
        if (cursor.getPosition() == 0) {
            holder.headerGroup.setVisibility(View.VISIBLE);
            holder.groupSeparator.setVisibility(View.VISIBLE);
            holder.headerGroup.setText(audio.getSectionName());
        } else if (cursor.getPosition() > 0) {
            // Steps the cursor back one row to compare section names; for example, sections A, A,
            // B give headers on rows 0 and 2 only. The cursor is not moved forward again, so
            // everything after this uses audio and mAudio, which were read earlier.
            Boolean valid = cursor.move(-1);
            if (valid) {
                AudioMagazine aux = new AudioMagazine(cursor);
                if (aux.getSectionName().equals(audio.getSectionName())) {
                    holder.headerGroup.setVisibility(View.GONE);
                    holder.groupSeparator.setVisibility(View.GONE);
                } else {
                    holder.headerGroup.setVisibility(View.VISIBLE);
                    holder.groupSeparator.setVisibility(View.VISIBLE);
                    holder.headerGroup.setText(audio.getSectionName());
                }
            } else {
                // If the cursor cannot move back, the header stays hidden.
                holder.headerGroup.setVisibility(View.GONE);
                holder.groupSeparator.setVisibility(View.GONE);
            }
        }

        if (holder.medal != null) {
            // The medal follows isPodcastPaidAndSupported for the current context.
            if (mAudio.isPodcastPaidAndSupported(context)) {
                holder.medal.setVisibility(View.VISIBLE);
            } else {
                holder.medal.setVisibility(View.GONE);
            }
        }

        if (holder.audioImageChecked != null) {
            // Selection is looked up by adapter position; both images toggle the same selection,
            // so tapping either side flips the row.
            updateCheckState(isSelected(position), mAudio, holder);
            holder.audioImage.setOnClickListener(view1 -> onAudioImageClick(view, position, view1));
            holder.audioImageChecked.setOnClickListener(view1 -> onAudioImageCheckedClick(view, position, view1));
        }

        // Zero or negative counts hide the label; the reset above shows it again when the view is
        // reused for a row that has a count.
        if (mAudio.getNumcomments() <= 0) {
            holder.numComments.setVisibility(View.GONE);
        } else {
            holder.numComments.setText(String.valueOf(mAudio.getNumcomments()));
        }

        if (mAudio.getNumrecommends() <= 0) {
            holder.numLikes.setVisibility(View.GONE);
        } else {
            holder.numLikes.setText(String.valueOf(mAudio.getNumrecommends()));
        }

        holder.title.setText(mAudio.getTitle());
        holder.audioSubtitle.setText(buildSubtitle(mContext, mAudio));
        holder.podcast.setText(mAudio.getPodcasttitle());
        holder.duration.setText(mAudio.getDuration());
        holder.progressBar.setProgress(mAudio.getPlayProgress());

        // Tagging with the context groups this request with the adapter's other Picasso loads; the
        // placeholder shows until the image arrives, and fit with centerCrop scales it to the
        // view's size.
        Picasso.with(mContext).load(mAudio.getImage())
                .tag(mContext)
                .placeholder(R.drawable.ic_avatar)
                .fit().centerCrop().into(holder.audioImage);

        updatePlayButton(holder.play, mAudio);

        // The download button carries the Audio while the other actions carry the AudioMagazine;
        // clickListener casts each tag to match, so these types must stay in step.
        holder.downloadButton.setTag(mAudio);
        holder.numComments.setTag(audio);
        holder.numLikes.setTag(audio);
        holder.share.setTag(audio);

        // Progress text such as "42%" appears only while the audio is downloading.
        if (mAudio.getStatusForView() == Audio.Status.DOWNLOADING) {
            holder.downloadProgress.setText(mAudio.getProgress() + "%");
            holder.downloadProgress.setVisibility(View.VISIBLE);
        } else {
            holder.downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Both image listeners end in toggleSelection; the clicked view is unused, and the row view is
     * what findListView climbs from.
     */
    private void onAudioImageClick(View view, int position, View view1) {
        toggleSelection(view, position);
    }

    private void onAudioImageCheckedClick(View view, int position, View view1) {
        toggleSelection(view, position);
    }

    private void updatePlayButton(ImageView view, Audio mAudio) {
        // Branches are checked in order: a locked audio shows the lock; otherwise the audio now
        // playing shows the current-play icon unless it is downloading; otherwise the download
        // status picks the icon.
        view.setVisibility(View.VISIBLE);
        Audio playedAudio = PlayQueueManager.getInstance(mContext).currentAudioOrNull();
        if (mAudio.isPodcastPaidAndSupported(mContext) && !mAudio.isPodcastSupported(mContext)) {
            Picasso.with(mContext).load(R.drawable.audio_lock).tag(mContext).into(view);
            view.setEnabled(false);
        } else if (playedAudio != null && !PlayerManager.getInstance(view.getContext()).isStopped() && playedAudio.getId().equals(mAudio.getId())
                && !(mAudio.getStatusForView() == Audio.Status.DOWNLOADING)) {
            // Matching is by id, and a stopped player does not count as playing.
            Picasso.with(mContext).load(R.drawable.ic_current_play).tag(mContext).into(view);
            view.setEnabled(false);
            view.setContentDescription(null);
        } else {
            // Only ONLINE and the two error states leave the button enabled; the other states
            // disable it and clear its description.
            switch (mAudio.getStatusForView()) {
                case DOWNLOADING:
                    view.setImageDrawable(null);
                    view.setEnabled(false);
                    view.setContentDescription(null);
                    break;
                case DOWNLOADED:
                    Picasso.with(mContext).load(R.drawable.ic_downloaded_list).tag(mContext).into(view);
                    view.setEnabled(false);
                    view.setContentDescription(null);
                    break;
                case ONLINE:
                    Picasso.with(mContext).load(R.drawable.ic_download_blue).tag(mContext).into(view);
                    view.setEnabled(true);
                    view.setContentDescription(mContext.getString(R.string.download_description));
                    break;
                case ERROR:
                // Both error kinds share one icon and stay tappable, like ONLINE.
                case ERROR_INTEGRITY:
                    Picasso.with(mContext).load(R.drawable.ic_download_error).tag(mContext).into(view);
                    view.setEnabled(true);
                    view.setContentDescription(mContext.getString(R.string.download_description));
                    break;
            }
        }
    }

    public void showCancelDownloadDialog(Audio audio) {
        // Only accepting the dialog cancels the download; dismissing it leaves the download alone.
        DialogUtils.createConfirmDialog(mContext, R.string.cancel_download,
                R.string.ok, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onAccept(DialogInterface dialog) {
                        DownloadManager.cancelDownload(mContext, audio);
                    }
                }).show();
    }

    public String buildSubtitle(Context context, Audio audio) {
        // The result has the shape formatted date, then the join string with no space, then a
        // space and the subcategory.
        String uploadDate = AppUtils.formatDate(audio.getUplodateTimestamp(), context) +
                context.getString(R.string.date_join_category);
        String audioCategory = audio.getSubcategory();
        return uploadDate + " " + audioCategory;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case reads the tag that bindView stored on that view; an id not listed here
            // does nothing.
            int id = v.getId();
            switch (id) {
                case R.id.audio_comments:
                    AudioMagazine magazineComments = (AudioMagazine) v.getTag();
                    Intent comments = AudioActivity.Companion.createIntent(mContext, magazineComments.getAudio());
                    mContext.startActivity(comments);
                    break;
                case R.id.downloadButton:
                    Audio item = (Audio) v.getTag();
                    if (item != null) {
                        // Locked audios ignore the download button.
                        if (item.isPodcastPaidAndSupported(mContext) && !item.isPodcastSupported(mContext)) {
                            return;
                        }
                        // A running download asks for cancellation, a finished one does nothing,
                        // and any other status logs the event and starts a download through the
                        // activity.
                        if (item.getStatusForView() == Audio.Status.DOWNLOADING) {
                            showCancelDownloadDialog(item);
                        } else if (item.getStatusForView() != Audio.Status.DOWNLOADED) {
                            AppUtils.trackEvent(mContext, Analytics.AUDIO, R.string.download_list);
                            DownloadManager.startDownload(activity, item);
                        }
                    }
                    break;
                case R.id.share:
                    AudioMagazine audio = (AudioMagazine) v.getTag();
                    // The shared text is the share_text string formatted with the title, followed
                    // by a space and the share URL.
                    AppUtils.shareText(mContext, mContext.getString(R.string.share_text, audio.getAudio().getTitle()) + " " + audio.getAudio().getShareurl());
                    break;
                case R.id.audio_likes:
                    AudioMagazine audioMagazine = (AudioMagazine) v.getTag();
                    // The tapped label is passed so that likeAudio can update its count in place.
                    likeAudio(audioMagazine.getAudio(), (TextView) v);
                    break;
            }
        }
    };

    private void toggleSelection(View view, int position) {
        AudioMagazine audio = getAudioMagazine(position);
        // Locked audios cannot be selected.
        if (audio != null && audio.getAudio() != null && audio.getAudio().isPodcastPaidAndSupported(mContext) && !audio.getAudio().isPodcastSupported(mContext)) {
            return;
        }
        ListView listView = findListView(view);
        if (listView != null) {
            // ListView positions count header views first, so with one header, adapter row 3 is
            // list item 4.
            int offset = listView.getHeaderViewsCount();
            // Asks the ListView to set the opposite of the adapter's current selection instead of
            // changing selectedMagazines directly.
            listView.setItemChecked(position + offset, !isSelected(position));
        }
    }

    private ListView findListView(View v) {
        // Climbs the parent chain from the row; returns null when no ListView encloses it, and in
        // that case the tap does nothing.
        View rootView = (View) v.getParent();
        while (rootView != null && !(rootView instanceof ListView) && rootView instanceof View) {
            rootView = (View) rootView.getParent();
        }
        if (rootView != null && rootView instanceof ListView) {
            return (ListView) rootView;
        } else {
            return null;
        }
    }

    // Flips the image only when the check state changed since the row was last shown
    private void updateCheckState(boolean isChecked, Audio audio, ViewHolder holder) {
        // Membership uses equals on the value getAudio() returns. Checked and not yet recorded:
        // flip and record. Checked and already recorded: show the checked image without animation,
        // as after scrolling back. Unchecked after setItemChecked marked it deselected: clear both
        // marks, and flip only if the checked side is showing. Otherwise: show the plain image
        // without animation.
        if (isChecked) {
            if (!checkedAudios.contains(audio.getAudio())) {
                runFlipAnimation(holder.imageContainer);
                checkedAudios.add(audio.getAudio());
            } else {
                holder.audioImage.setVisibility(View.GONE);
                holder.audioImageChecked.setVisibility(View.VISIBLE);
            }
        } else {
            if (deselectedAudios.contains(audio.getAudio())) {
                deselectedAudios.remove(audio.getAudio());
                checkedAudios.remove(audio.getAudio());
                if (holder.audioImage.getVisibility() == View.GONE) {
                    runFlipAnimation(holder.imageContainer);
                } else {
                    holder.audioImage.setVisibility(View.VISIBLE);
                    holder.audioImageChecked.setVisibility(View.GONE);
                }
            } else {
                checkedAudios.remove(audio.getAudio());
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioImageChecked.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setItemChecked(int position, boolean isSelected) {
        // Returns null without a cursor; selecting then records nothing.
        AudioMagazine magazine = getAudioMagazine(position);
        if (isSelected) {
            if (magazine != null) {
                // Selected audios are not added to checkedAudios here, so the next bind finds them
                // missing and plays the flip.
                selectedMagazines.add(magazine);
                deselectedAudios.remove(magazine.getAudio());
            }
        } else {
            // Removal relies on AudioMagazine equals, since magazine is a new instance.
            selectedMagazines.remove(magazine);
            if (magazine != null) {
                // Marks the audio so that its next bind flips back to the plain image.
                deselectedAudios.add(magazine.getAudio());
                checkedAudios.remove(magazine.getAudio());
            }
        }
        // Rebinding the visible rows runs updateCheckState, which plays any pending animation.
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        // Without a cursor this is false, because only non-null magazines are ever added.
        return selectedMagazines.indexOf(getAudioMagazine(position)) != -1;
    }

    @Override
    public List<AudioMagazine> getCheckedItems() {
        // Returns the adapter's own list, so a caller that changes it changes the selection.
        return selectedMagazines;
    }

    @Override
    public void clearChecked() {
        // checkedAudios and deselectedAudios are left untouched; on rebind, the unchecked path
        // without a deselect mark drops each audio from checkedAudios and shows the plain image
        // without animation.
        selectedMagazines.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCheckedCount() {
        return selectedMagazines.size();
    }

    private static void runFlipAnimation(final View view) {
        // Looks up both images inside the container; the flip goes from plain to checked, and runs
        // in reverse if the plain image is already hidden.
        View image = view.findViewById(R.id.audio_image);
        View checked = view.findViewById(R.id.audio_image_checked);
        FlipAnimation rotation = new FlipAnimation(image, checked);
        if (image.getVisibility() == View.GONE) {
            rotation.reverse();
        }
        view.startAnimation(rotation);
    }

    public void likeAudio(Audio audio, TextView likeButton) {
        // Already-liked audios do nothing. Otherwise a locked podcast opens the support dialog, an
        // anonymous user gets the registration prompt, and a signed-in user likes the audio once.
        if (!audio.isAudioLiked()) {
            UserPreferences preferences = new UserPreferences(mContext);
            if (audio.isPodcastPaidAndSupported(mContext) && !audio.isPodcastSupported(mContext)) {
                SupportDialogs.SupportDialogLauncher.show(mContext, audio.getPodcastid());
                return;
            } else if (preferences.isAnonymous()) {
                showAnonymousDialog();
            } else {
                if (!audio.isAddedToLike()) {
                    // Marking the audio first means later taps on the same Audio instance queue no
                    // second job.
                    audio.setAddedToLike(true);
                    Toast.makeText(mContext, R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
                    // Shows the count plus one at once, so 7 becomes 8; the stored count is not
                    // changed, so a later bind shows whatever the row holds.
                    likeButton.setText(Integer.toString(audio.getNumrecommends() + 1));
                    UserPreferences userPreferences = new UserPreferences(mContext);
                    // The like is sent as a background job with the current session.
                    GaltetroJobManager.getInstance(mContext).addJob(new AddToLikeJob(userPreferences.getSession(), audio, false));
                }
            }
        }
    }

    public void showAnonymousDialog() {
        // Inflated with no parent because the dialog supplies its own container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_anonymous_user, null);
        view.findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegisterClicked(view);
            }
        });

        new AlertDialog.Builder(mContext, R.style.GaltetroDialog)
                .setView(view)
                .show();
    }

    /**
     * The clicked view is unused; registration runs through the session provider.
     */
    private void onRegisterClicked(View view) {
        SessionProvider.getInstance(mContext).startRegistration(mContext);
    }

    /**
     * Fields are filled by MagazineAdapter$ViewHolder_ViewBinding, which ButterKnife.bind creates
     * in the constructor; a missing view id fails at that point.
     */
    static class ViewHolder {
        @BindView(R.id.imageContainer) View imageContainer;
        @BindView(R.id.medal) View medal;
        @BindView(R.id.audio_title) TextView title;
        @BindView(R.id.audio_duration) TextView duration;
        @BindView(R.id.audio_subtitle) TextView audioSubtitle;
        @BindView(R.id.audio_comments) TextView numComments;
        @BindView(R.id.audio_likes) TextView numLikes;
        @BindView(R.id.audio_podcast) TextView podcast;
        @BindView(R.id.header_group) TextView headerGroup;
        @BindView(R.id.downloadProgress)  TextView downloadProgress;
        @BindView(R.id.audio_image) ImageView audioImage;
        @BindView(R.id.audio_play) ImageView play;
        @BindView(R.id.audio_image_checked) ImageView audioImageChecked;
        @BindView(R.id.group_separator) View groupSeparator;
        @BindView(R.id.downloadButton) View downloadButton;
        @BindView(R.id.footer_group) View footerGroup;
        @BindView(R.id.share) View share;
        @BindView(R.id.button_view_more) Button buttonViewMore;
        @BindView(R.id.more_subscriptions) Button moreSubscriptions;
        @BindView(R.id.progressBar) ProgressBar progressBar;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
