/*
 * Cursor-backed list adapter for audio episodes shown in a drag-sortable ListView. Each cursor row
 * is turned into an item of the class given at construction through reflection, and its Audio is
 * drawn into a recycled row by the static bindAudio. newView inflates a row once and stores a
 * ViewHolder as its tag. bindView then wires the tap, check, delete and drag controls and places
 * an ad in the row whose position matches the ad's extra value. Checked state lives in
 * checkedItems, while the static selectedAudios and deselectedAudios lists, shared by every
 * instance, drive the flip animation between the cover image and the check mark.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Model;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.data.ads.model.AdWrapper;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.interfaces.AudioListAdapter;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.jobs.AudioJob;
import com.galtetro.app.billing.SessionProvider;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.dialog.support.SupportDialogs;
import com.galtetro.app.ui.presenter.AudioAdapterPresenter;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AdUtils;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FlipAnimation;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.schedulers.Schedulers;

public class AudioAdapter<T extends AudioItem> extends DragSortCursorAdapter implements AudioListAdapter<T>, AudioAdapterPresenter.PresenterView {

    /**
     * Returns a freshly built item, or null when the position is out of range, instead of the
     * cursor that a plain cursor adapter returns.
     */
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public interface ItemClickListener2<T> {
        void onItemClick(T item);
    }

    /**
     * Prevents a second ad load from starting while one is in flight; resetAdLoading clears it
     * when the loader calls back.
     */
    private Boolean advertLoading = false;
    private final Class<T> itemClass;
    private FragmentActivity activity;
    private View.OnClickListener deleteClickListener;
    private ItemClickListener2<T> itemClickListener;

    /**
     * Membership is tested with indexOf and remove, which rely on T's equals. getItemAt builds a
     * new instance on every call, so these tests only match when equal data gives equal items.
     */
    private ArrayList<T> checkedItems;
    /**
     * Static and shared across all adapter instances; each constructor replaces both lists, so
     * creating another adapter also drops the flip memory of existing ones.
     */
    private static ArrayList<Audio> deselectedAudios;
    private static ArrayList<Audio> selectedAudios;
    private AudioActionListener imageClickListener;
    private FragmentManager fragmentManager;

    /**
     * Holds a loaded ad so that rebinding the ad row can reattach it without loading again.
     */
    private AdUtils.AdvertCache advertCache = new AdUtils.AdvertCache();
    private AdWrapper adWrapper;
    /**
     * Set by refresh to force the next ad-row bind to reload its ad. It is cleared as soon as that
     * reload starts, so one refresh triggers one reload.
     */
    public boolean refreshing = false;
    /**
     * Time in milliseconds of the last accepted refresh; starting at 0 lets the first refresh
     * always pass the throttle.
     */
    private long lastRefreshTime = 0;
    private AudioAdapterPresenter presenter;
    /**
     * Passed to bindAudio as forceBind; only when it is true does bindAudio change the row
     * background according to the unread flag.
     */
    private boolean rebindRequested;

    /**
     * Row view cache kept in the row's tag; its fields are filled by the generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.audio_title)
        TextView title;
        @BindView(R.id.audio_subtitle)
        TextView subtitle;
        @BindView(R.id.audio_podcast)
        TextView podcast;
        @BindView(R.id.audio_duration)
        TextView duration;
        @BindView(R.id.audio_comments)
        TextView comments;
        @BindView(R.id.audio_likes)
        TextView likes;
        @BindView(R.id.downloadProgress)
        TextView downloadProgress;
        @BindView(R.id.audio_play)
        ImageView play;
        @BindView(R.id.audio_image)
        ImageView audioImage;
        @BindView(R.id.audio_image_checked)
        ImageView audioImageChecked;
        @BindView(R.id.delete_audio)
        ImageView deleteButton;
        @BindView(R.id.handler)
        View dragHandler;
        @BindView(R.id.tordeLia)
        View tordeLia;
        @BindView(R.id.downloadButton)
        View downloadButton;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.imageContainer)
        View imageContainer;
        @BindView(R.id.advert_container_bottom)
        LinearLayout advertContainerBottom;
        @BindView(R.id.advert_container_top)
        LinearLayout advertContainerTop;
        @BindView(R.id.share)
        View share;
        @BindView(R.id.medal)
        View medal;

        /**
         * ButterKnife.bind finds the generated binding for this class and fills the fields from
         * the given view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private int layoutResId;
    private boolean dragEnabled;
    private boolean deleteMode;
    /**
     * Notified after the base adapter has applied a drag-and-drop move; see drop.
     */
    private DragSortListView.DropListener moveListener;

    /**
     * FLAG_REGISTER_CONTENT_OBSERVER makes the adapter react when the cursor's content changes.
     * itemClass must have a public constructor taking a Cursor, because createItem finds it by
     * reflection. The presenter is attached and started here so that it can later deliver an ad
     * through setAd.
     */
    public AudioAdapter(FragmentActivity context, Cursor c, Class<T> itemClass, int layoutId, AudioActionListener imageClickListener, FragmentManager fragmentManager) {
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        this.itemClass = itemClass;
        layoutResId = layoutId;
        activity = context;
        this.imageClickListener = imageClickListener;
        deselectedAudios = new ArrayList<>();
        selectedAudios = new ArrayList<>();
        checkedItems = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        presenter = new AudioAdapterPresenter();
        presenter.attachView(this);
        presenter.start();
        lastRefreshTime = 0L;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        deleteClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener2<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Throttled to one refresh per second. For example, with lastRefreshTime at 5000, a call at
     * 5800 (800 ms later) is ignored, while a call at 6100 is accepted. An accepted call sets
     * refreshing so the ad row reloads its ad during the redraw this triggers.
     */
    public void refresh() {
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            lastRefreshTime = System.currentTimeMillis();
            refreshing = true;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        if (getCursor() != null) {
            return getCursor().getCount();
        } else {
            return 0;
        }
    }

    /**
     * Moves the adapter's cursor as a side effect and builds a new item on every call. Returns
     * null when there is no cursor or the position is negative or past the end.
     */
    public T getItemAt(int position) {
        Cursor cursor = getCursor();
        if (cursor != null && (position >= 0 && position < cursor.getCount())) {
            cursor.moveToPosition(position);
            return createItem(cursor);
        } else {
            return null;
        }
    }

    /**
     * Uses the audio's id as the row id; rows whose item or audio is missing all report 0.
     */
    @Override
    public long getItemId(int i) {
        T item = getItemAt(i);
        if (item != null && item.getAudio() != null) {
            return item.getAudio().getId();
        } else {
            return 0;
        }
    }

    /**
     * Any reflective failure, such as a missing Cursor constructor or an exception thrown inside
     * it, is printed and yields null.
     */
    @SuppressWarnings("unchecked")
    private T createItem(Cursor cursor) {
        T item = null;
        try {
            Constructor<T> constructor = itemClass.getConstructor(Cursor.class);
            item = constructor.newInstance(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }


    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void requestRebind() {
        rebindRequested = true;
    }

    /**
     * The progress bar maximum of 100 makes play progress a percentage. The four action views
     * share actionClickListener, which later reads the Audio that bindAudio puts in each view's
     * tag. The holder is stored as the view tag so bindView can reuse it on recycled rows.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutResId, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.progressBar.setMax(100);
        holder.downloadButton.setOnClickListener(actionClickListener);
        holder.share.setOnClickListener(actionClickListener);
        holder.comments.setOnClickListener(actionClickListener);
        holder.likes.setOnClickListener(actionClickListener);

        view.setTag(holder);
        return view;
    }

    /**
     * The base adapter calls this with the cursor already at the row's position. getAudio is
     * called on the built item directly, so createItem must succeed here.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final T item = createItem(cursor);
        Audio audio = item.getAudio();
        // Captured for the lambdas below and used to look up the checked state and to match the ad
        // position.
        final int itemPosition = cursor.getPosition();
        // Bind item click listener
        if (itemClickListener != null)
            holder.tordeLia.setOnClickListener(view1 -> AudioAdapter.this.onItemTapped(item, view1));
        // swipeRemember is true when the row is checked. In that case bindAudio shows the check
        // mark and skips reloading the cover image.
        bindAudio(mContext, audio, holder, rebindRequested, isItemChecked(itemPosition));
        // Tapping either the cover or the check mark toggles the same checked state; this is wired
        // only for layouts that contain the check image.
        if (holder.audioImageChecked != null) {
            holder.audioImage.setOnClickListener(view1 -> onImageTapped(view, itemPosition, view1));
            holder.audioImageChecked.setOnClickListener(view1 -> onCheckTapped(view, itemPosition, view1));
        }
        // Bind delete button, if needed
        if (holder.deleteButton != null) {
            // The item is stored as the delete button's tag so the shared deleteClickListener can
            // tell which row was tapped.
            if (deleteMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(deleteClickListener);
                holder.deleteButton.setTag(item);
                holder.deleteButton.setContentDescription(mContext.getString(R.string.delete_description));
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        // Bind drag handler, if needed
        if (holder.dragHandler != null) {
            holder.dragHandler.setVisibility(getDragEnabled() ? View.VISIBLE : View.GONE);
        }

        // Picks the ad row from the ad's extra value. For example, extra 3 puts the ad in the
        // bottom container of position 2, extra 1 in the bottom container of position 0, and extra
        // 0 in the top container of position 0.
        if (adWrapper != null && (adWrapper.getDisplayAd().getExtra() - 1 == itemPosition || (itemPosition == 0 && adWrapper.getDisplayAd().getExtra() == itemPosition))) {
            ViewGroup advertContainer = (itemPosition == 0 && adWrapper.getDisplayAd().getExtra() == 0) ? holder.advertContainerTop : holder.advertContainerBottom;
            if (advertContainer != null) {
                // A container is filled only when it is empty or a refresh is pending. A cached ad
                // is reused unless a refresh is pending; otherwise a load starts when none is
                // running, and a pending refresh starts one even if a load is already running.
                if (advertContainer.getChildCount() == 0 || refreshing) {
                    if (advertCache.getAd() != null && !refreshing) {
                        advertContainer.addView(advertCache.getAdView());
                    } else if (!advertLoading || refreshing) {
                        if (advertContainer.getChildCount() > 0)
                            advertContainer.removeAllViews();
                        refreshing = false;
                        advertLoading = true;
                        // resetAdLoading is passed as a Kotlin function, which is why it returns
                        // Unit.
                        AdUtils.AdLoader.load(context, advertContainer, advertCache, this::resetAdLoading);
                    }
                }
                advertContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows that are not the ad row hide both containers, because a recycled view may have
            // held the ad at an earlier position.
            holder.advertContainerBottom.setVisibility(View.GONE);
            holder.advertContainerTop.setVisibility(View.GONE);
        }
    }

    /**
     * Raw cast so the listener can be handed an AudioItem rather than a T.
     */
    private void onItemTapped(AudioItem item, View view) {
        ((ItemClickListener2) this.itemClickListener).onItemClick(item);
    }

    private void onImageTapped(View view, int itemPosition, View view1) {
        toggleItemChecked(view, itemPosition);
    }

    private void onCheckTapped(View view, int itemPosition, View view1) {
        toggleItemChecked(view, itemPosition);
    }

    /**
     * Clears the loading flag when the ad loader finishes; the Unit return matches the Kotlin
     * function type it is passed as.
     */
    private Unit resetAdLoading() {
        this.advertLoading = false;
        return Unit.INSTANCE;
    }

    /**
     * Episodes whose podcast isPodcastPaidAndSupported are never toggled. Other rows flip their
     * state through the parent ListView, whose index includes headers: with one header, adapter
     * position 4 becomes list index 5.
     */
    private void toggleItemChecked(View view, int itemPosition) {
        T audioItem = this.getItemAt(itemPosition);
        if (audioItem == null || audioItem.getAudio() == null || !audioItem.getAudio().isPodcastPaidAndSupported(this.mContext)) {
            ListView listView = findParentListView(view);
            if (listView != null) {
                listView.setItemChecked(listView.getHeaderViewsCount() + itemPosition, !isItemChecked(itemPosition));
            }
        }
    }

    /**
     * Runs on the computation scheduler and goes on only if the audio's file is missing. It then
     * loads the download record and goes on only if that record's file is missing as well. In that
     * case it marks the audio ERROR_INTEGRITY, resets its download progress and saves the record.
     * Any error in the chain, including a null record, ends in onDownloadError.
     */
    private static void checkDownloadIntegrity(final Context context, final Audio audio) {
        Observable.just(audio)
                .subscribeOn(Schedulers.computation())
                .filter(item -> isAudioFileMissing(context, item))
                .map(AudioDownload::getDownloadFromAudio)
                .flatMap(AudioAdapter::toDownloadObservable)
                .filter(AudioAdapter::isDownloadFileMissing)
                .doOnNext(download -> markIntegrityError(context, download))
                .doOnNext(AudioAdapter::resetProgress)
                .doOnNext(Model::save)
                .subscribe(
                        audioDownload -> onDownloadSaved(audioDownload),
                        throwable -> onDownloadError(context, audio, throwable));
    }

    private static Boolean isAudioFileMissing(final Context context, final Audio audio) {
        return !fileExists(audio.getFile(context));
    }

    /**
     * Turns a null record into an error so that it reaches onDownloadError instead of the next
     * filter.
     */
    private static Observable<AudioDownload> toDownloadObservable(AudioDownload audioDownload) {
        if (audioDownload == null) return Observable.error(new IllegalStateException());
        return Observable.just(audioDownload);
    }

    private static Boolean isDownloadFileMissing(AudioDownload audioDownload) {
        return !fileExists(audioDownload.getFile());
    }

    private static void markIntegrityError(Context context, AudioDownload download) {
        download.getAudio().saveAudio(context, true, Audio.Status.ERROR_INTEGRITY);
    }

    private static void resetProgress(AudioDownload download) {
        Audio.resetDownloadProgress(download.getAudio());
    }

    /**
     * Reached for every failure in the integrity chain; it marks the audio ERROR_INTEGRITY and
     * saves it.
     */
    private static void onDownloadError(Context context, Audio audio, Throwable throwable) {
        throwable.printStackTrace();
        audio.setStatus(Audio.Status.ERROR_INTEGRITY);
        audio.saveAudio(context);
    }

    /**
     * new File throws NullPointerException on a null path; inside the integrity chain, that error
     * goes to onDownloadError.
     */
    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Climbs the parent chain until it reaches a ListView; returns null if none is found.
     */
    private ListView findParentListView(View view) {
        View parent = (View) view.getParent();
        while ((parent != null) && (!(parent instanceof ListView)) && parent instanceof View) {
            parent = (View) parent.getParent();
        }
        return ((parent != null) && (parent instanceof ListView)) ? (ListView) parent : null;
    }

    /**
     * Public method to UPDATE the data from a ListView's view in order to keep synchronized with
     * episode indexing
     *
     * @param context The context used to load resources and images
     * @param episode The audio that owns the item data
     * @param holder The view holder that contains the ui elements to update
     */
    public static void bindAudio(Context context, Audio episode, ViewHolder holder,
                                 boolean forceBind, boolean swipeRemember) {
        // A null episode leaves the row exactly as it was.
        if (episode != null) {
            //Default values;
            holder.comments.setVisibility(View.VISIBLE);
            // Visibility is reset first because a recycled row may have hidden these views; the
            // count checks below hide them again when the count is 0 or less.
            holder.likes.setVisibility(View.VISIBLE);

            holder.title.setText(episode.getTitle());
            holder.subtitle.setText(buildSubtitle(context, episode));

            holder.podcast.setText(episode.getPodcasttitle());

            if (holder.medal != null) {
                if (episode.isPodcastPaidAndSupported(context))
                    holder.medal.setVisibility(View.VISIBLE);
                else
                    holder.medal.setVisibility(View.GONE);

            }

            if (episode.getNumcomments() <= 0) {
                holder.comments.setVisibility(View.GONE);
            } else {
                holder.comments.setText(String.valueOf(episode.getNumcomments()));
            }

            if (episode.getNumrecommends() <= 0) {
                holder.likes.setVisibility(View.GONE);
            } else {
                holder.likes.setText(String.valueOf(episode.getNumrecommends()));
            }

            holder.duration.setText(episode.getDuration());

            // Only layouts that have a check image take part in the cover/check flip.
            if (holder.audioImageChecked != null) {
                updateImageChecked(swipeRemember, episode, holder);
            }

            // Loads image
            if (!swipeRemember) {
                // An image string that does not contain "http" is treated as a local file path;
                // anything else is passed to Picasso as a URL. Tagging requests with the context
                // lets Picasso pause or cancel them by that context.
                if (!TextUtils.isEmpty(episode.getImage()) && !episode.getImage().contains("http")) {
                    Picasso.with(context)
                            .load(new File(episode.getImage()))
                            .tag(context)
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.ic_avatar)
                            .into(holder.audioImage);
                } else {
                    Picasso.with(context)
                            .load(episode.getImage())
                            .tag(context)
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.ic_avatar)
                            .into(holder.audioImage);
                }
            }

            // These tags are what actionClickListener reads to find which episode was tapped.
            holder.downloadButton.setTag(episode);
            holder.comments.setTag(episode);
            holder.likes.setTag(episode);
            holder.share.setTag(episode);

            if (holder.tordeLia != null) {
                // The background changes only on a forced rebind. An unread value of 1 selects
                // shadow_item_selector; any other value selects shadow_item_selector_unread.
                if (forceBind) {
                    if (episode.getUnread() == 1) {
                        holder.tordeLia.setBackgroundResource(R.drawable.shadow_item_selector);
                    } else {
                        holder.tordeLia.setBackgroundResource(R.drawable.shadow_item_selector_unread);
                    }
                }
            }

            // While downloading, the percentage is shown as text, for example 42 becomes "42%".
            if (episode.getStatusForView() == Audio.Status.DOWNLOADING) {
                int downloadProgress = episode.getProgress();
                holder.downloadProgress.setText(downloadProgress + "%");
                holder.downloadProgress.setVisibility(View.VISIBLE);

            } else {
                holder.downloadProgress.setVisibility(View.GONE);
            }

            //Force update state when download is finished
            if (episode.getProgress() == 100 && episode.getStatusForView() != Audio.Status.DOWNLOADED) {
                AudioJob job = new AudioJob(context, episode);
                GaltetroJobManager jobManager = GaltetroJobManager.getInstance(context);
                jobManager.addJob(job);
            }

            // The bar is drawn 2 dp tall once playback has started, and 1 dp tall otherwise.
            holder.progressBar.setProgress(episode.getPlayProgress());
            if (episode.getPlayProgress() > 0)
                holder.progressBar.getLayoutParams().height = AppUtils.dpToPx(context, 2.0F);
            else
                holder.progressBar.getLayoutParams().height = AppUtils.dpToPx(context, 1.0F);


            // Set download button state
            setDownloadIcon(context, holder.play, episode);

            // Always check downloaded episodes integrity.
            if (episode.getStatusForView() == Audio.Status.DOWNLOADED) {
                // Runs on every bind of a downloaded row, so a deleted file is detected when the
                // row is next shown.
                checkDownloadIntegrity(context, episode);
            }
        }
    }

    /**
     * For a checked row, the first bind flips to the check mark and remembers the audio in
     * selectedAudios; later binds show the check mark directly, so scrolling back does not replay
     * the animation. For an unchecked row that was just deselected, it forgets the audio in both
     * lists and flips back if the cover is hidden. Any other unchecked row simply shows the cover.
     */
    private static void updateImageChecked(boolean swipeRemember, Audio episode, ViewHolder holder) {
        if (swipeRemember) {
            if (!selectedAudios.contains(episode.getAudio())) {
                startImageFlip(holder.imageContainer);
                //Add to selectedAudios
                selectedAudios.add(episode.getAudio());
            } else {
                holder.audioImage.setVisibility(View.GONE);
                holder.audioImageChecked.setVisibility(View.VISIBLE);
            }
        } else {
            if (deselectedAudios.contains(episode.getAudio())) {
                deselectedAudios.remove(episode.getAudio());
                selectedAudios.remove(episode.getAudio());
                if (holder.audioImage.getVisibility() == View.GONE) {
                    startImageFlip(holder.imageContainer);
                } else {
                    holder.audioImage.setVisibility(View.VISIBLE);
                    holder.audioImageChecked.setVisibility(View.GONE);
                }
            } else {
                selectedAudios.remove(episode.getAudio());
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioImageChecked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The download is cancelled only when the dialog is confirmed.
     */
    public static void confirmCancelDownload(final Context context, final Audio episode) {
        DialogUtils.showConfirmDialog(context, R.string.cancel_download, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                DownloadManager.cancel(context, episode);
            }
        }).show();
    }

    /**
     * Builds the formatted upload date, then the joining string, a space and the subcategory.
     */
    public static String buildSubtitle(Context context, Audio audio) {
        return AppUtils.formatDate(audio.getUplodateTimestamp(), context) + context.getString(R.string.date_join_category) + " " + audio.getSubcategory();
    }

    /**
     * Checks are made in priority order. A podcast that is paid-and-supported but not supported
     * gets a disabled lock icon. Otherwise, the current queue audio, when paused and not
     * downloading, gets a disabled current-play icon. Every other case takes the icon for its
     * download status.
     */
    public static void setDownloadIcon(Context context, ImageView play, Audio audio) {
        play.setVisibility(View.VISIBLE);
        Audio currentAudio = PlayQueueManager.getInstance(context).currentAudioOrNull();
        if (audio.isPodcastPaidAndSupported(context) && !audio.isPodcastSupported(context)) {
            Picasso.with(context).load(R.drawable.audio_lock).tag(context).into(play);
            play.setEnabled(false);
        } else if (currentAudio != null && !PlayerManager.getInstance(context).isPlaying() && currentAudio.getId().equals(audio.getId()) && audio.getStatusForView() != Audio.Status.DOWNLOADING) {
            Picasso.with(context).load(R.drawable.ic_current_play).tag(context).into(play);
            play.setEnabled(false);
            play.setContentDescription(context.getString(R.string.current_audio_description));
        } else {
            switch (audio.getStatusForView()) {
                case DOWNLOADING:
                    // The icon is cleared while downloading because the percentage text is shown
                    // instead.
                    play.setImageDrawable(null);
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
        }
    }

    /**
     * The base adapter reorders its rows first, then the listener learns the move.
     */
    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        if (moveListener != null) {
            moveListener.drop(from, to);
        }
    }

    /**
     * Builds the full list by moving the cursor through every row, which requires every row's item
     * to build.
     */
    public List<Audio> getAudios() {
        List<Audio> audios = new ArrayList<>();
        if (getCursor() != null) {
            for (int i = 0; i < getCursor().getCount(); i++) {
                audios.add(getItemAt(i).getAudio());
            }
        }
        return audios;
    }

    /**
     * Called by the presenter; the new ad is placed on the next bind of the matching row.
     */
    @Override
    public void setAd(DisplayAd displayAd) {
        this.adWrapper = new AdWrapper(displayAd, null);
    }

    /**
     * Unchecking removes the item and records its audio in deselectedAudios, so the next bind
     * flips the row back to the cover. Checking adds the item and clears any deselection record;
     * no membership test is made, so checking an item already in the list adds it again.
     */
    @Override
    public void setItemChecked(int i, boolean checked) {
        T item = getItemAt(i);
        if (!checked) {
            checkedItems.remove(getItemAt(i));
            if (item != null) {
                deselectedAudios.add(item.getAudio());
                selectedAudios.remove(item.getAudio());
            }
        } else if (item != null) {
            checkedItems.add(getItemAt(i));
            deselectedAudios.remove(item.getAudio());
        }
        notifyDataSetChanged();
    }

    /**
     * Relies on T's equals, because getItemAt returns a new instance each time.
     */
    public boolean isItemChecked(int i) {
        return checkedItems.indexOf(getItemAt(i)) != -1;
    }

    @Override
    public List<T> getCheckedItems() {
        // Returns the live list, so callers see and affect later changes.
        return checkedItems;
    }

    /**
     * Leaves selectedAudios and deselectedAudios unchanged.
     */
    @Override
    public void clearChecked() {
        checkedItems.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getCheckedCount() {
        return checkedItems.size();
    }


    /**
     * Reverses the animation when the cover is hidden, so the flip runs from the check mark back
     * to the cover.
     */
    private static void startImageFlip(View imageContainer) {
        View audioImage = imageContainer.findViewById(R.id.audio_image);
        View audioImageChecked = imageContainer.findViewById(R.id.audio_image_checked);
        FlipAnimation flipAnimation = new FlipAnimation(audioImage, audioImageChecked);
        if (audioImage.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        imageContainer.startAnimation(flipAnimation);
    }

    /**
     * Shared by the action views in every row; it dispatches on the view id and reads the episode
     * from the view's tag.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Audio audio = (Audio) view.getTag();
            switch (view.getId()) {
                case R.id.downloadButton:
                    if (audio != null) {
                        // Taps on locked episodes are ignored.
                        if (audio.isPodcastPaidAndSupported(mContext) && !audio.isPodcastSupported(mContext)) {
                            return;
                        } else {
                            Audio currentAudio = PlayQueueManager.getInstance(mContext).currentAudioOrNull();
                            // Acts unless this is the current, paused queue audio. A downloading
                            // episode asks to cancel, any status other than DOWNLOADED starts a
                            // download, and a downloaded episode does nothing.
                            if (currentAudio == null || PlayerManager.getInstance(view.getContext()).isPlaying() || !currentAudio.getId().equals(audio.getId())) {
                                if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                                    confirmCancelDownload(mContext, audio);
                                } else if (audio.getStatusForView() != Audio.Status.DOWNLOADED) {
                                    AppUtils.trackEvent(mContext, Analytics.AUDIO, R.string.download_list);
                                    DownloadManager.download(activity, audio);
                                } else {
                                    switch (audio.getStatusForView()) {
                                        case DOWNLOADED:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case R.id.audio_comments:
                    Audio audio1 = (Audio) view.getTag();
                    mContext.startActivity(AudioActivity.Companion.createCommentsIntent(mContext, audio1));
                    break;
                case R.id.audio_likes:
                    // The tapped TextView is passed along, but onLikeClicked does not change its
                    // text.
                    Audio audio2 = (Audio) view.getTag();
                    onLikeClicked(audio2, (TextView) view);
                    break;
                case R.id.share:
                    Audio audio3 = (Audio) view.getTag();
                    if (audio3 != null) {
                        AppUtils.trackEvent(mContext, Analytics.AUDIO, R.string.share_list);
                        // The share text is the formatted title string, a space, and the episode's
                        // share URL.
                        String text = mContext.getString(R.string.share_text, audio3.getTitle()) + " " + audio3.getShareurl();
                        AppUtils.shareText(mContext, text);
                    }
                    break;
                case R.id.audio_image:
                    imageClickListener.onImageClick();
                    break;
            }
        }
    };

    /**
     * Does nothing for an audio that is already liked. A locked podcast opens the support dialog,
     * an anonymous user gets the register dialog, and otherwise the like is marked and queued at
     * most once per audio object through isAddedToLike.
     */
    private void onLikeClicked(Audio audio, TextView likes) {
        if (!audio.isAudioLiked()) {
            UserPreferences preferences = new UserPreferences(mContext);
            if (audio.isPodcastPaidAndSupported(mContext) && !audio.isPodcastSupported(mContext)) {
                SupportDialogs.Launcher.launch(mContext, audio.getPodcastid());
            } else if (preferences.isAnonymous()) showAnonymousDialog();
            else {
                if (!audio.isAddedToLike()) {
                    audio.setAddedToLike(true);
                    Toast.makeText(mContext, R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
                    AddToLikeJob job = new AddToLikeJob(new UserPreferences(mContext).getSession(), audio, false);
                    GaltetroJobManager.getInstance(mContext).addJob(job);
                }
            }
        }
    }

    /**
     * Offers registration to anonymous users; the register button hands off to SessionProvider.
     */
    public void showAnonymousDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_anonymous_user, null);
        View registerButton = view.findViewById(R.id.registerButton);
        registerButton.setOnClickListener(this::onRegisterClicked);
        AlertDialog.Builder linkDialogBuilder = new AlertDialog.Builder(mContext, R.style.GaltetroDialog);
        linkDialogBuilder.setView(view).show();
    }

    private void onRegisterClicked(View view) {
        SessionProvider.getInstance(mContext).launchRegister(mContext);
    }

    /**
     * Success callback of the integrity chain; the record has already been saved earlier in the
     * chain, so nothing more is done here.
     */
    private static void onDownloadSaved(AudioDownload audioDownload) {
    }
}
