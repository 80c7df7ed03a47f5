/*
 * Drives the home screen RecyclerView. Row 0 is a header pager and row 1 a featured carousel;
 * after them comes one row per AudioSuggestion, and getItemViewType swaps in a loading row, a
 * horizontal categories row and a settings footer where they apply. Consecutive suggestions that
 * share a section string form a group: onBindViewHolder gives the first row of a run a section
 * title and the last row a view-more or view-all button, and it moves one shared ad view under the
 * header of an early section. Three lists (selected, deselected and checked) let each bind decide
 * whether to play the flip animation or just show the checked image. Listeners and galleries set
 * before the header or featured holders exist are stored in fields and passed on when those
 * holders are built.
 */
package com.galtetro.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.data.ads.model.Type;
import com.galtetro.app.data.login.data.AppType;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.jobs.AudioJob;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.listener.AudioListAdapter;
import com.galtetro.app.listener.CategoryClickListener;
import com.galtetro.app.listener.ClickMoreSectionListener;
import com.galtetro.app.listener.FeaturedScrollListener;
import com.galtetro.app.listener.PodcastListener2;
import com.galtetro.app.listener.SectionLoadedListener;
import com.galtetro.app.listener.SuggestionSelectionListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.FeaturedGallery;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.dialog.support.SupportDialogs;
import com.galtetro.app.ui.explore.ExploreSubcategoriesFragment;
import com.galtetro.app.ui.fragment.AdvertFragment;
import com.galtetro.app.ui.home.HomeFragment;
import com.galtetro.app.ui.myGaltetro.MyGaltetroPagerFragment;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionsFragment;
import com.galtetro.app.ui.presenter.SuggestionsPresenter;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.ui.view.radio.RadioMosaicView;
import com.galtetro.app.ui.widget.HomeFeatured;
import com.galtetro.app.util.AdUtils;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FlipAnimation;
import logging.Logger;
import com.galtetro.app.util.HorizontalSpacingItemDecoration;
import com.galtetro.app.widget.AutoViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class NewSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AudioListAdapter<AudioSuggestion>, SuggestionsPresenter.SuggestionsPresenterCallback {
    /**
     * View-type ids returned by getItemViewType and compared in onCreateViewHolder; only their
     * equality matters.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FEATURED = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_LOADING = 3;
    private static final int VIEW_TYPE_END = 4;
    private static final int VIEW_TYPE_CATEGORIES = 6;

    /**
     * Galleries kept only while headerAdapter does not exist yet; HeaderViewHolder applies them
     * when it creates the adapter.
     */
    private ArrayList<FeaturedGallery> featuredGalleries;
    private ArrayList<AudioSuggestion> suggestions;
    /**
     * Count per section name that getSectionCount reads to decide whether a group gets a view-more
     * button. loadSectionMore stores -1 for a section it has expanded, which keeps that button
     * hidden from then on.
     */
    private HashMap<String, Integer> sectionPositions;
    private HomePagerAdapter headerAdapter;
    private final Activity activity;
    private final HomeFragment homeFragment;
    private View.OnClickListener headerClickListener;
    /**
     * The single ad view produced by createAdView. Bind moves it into whichever row's container
     * qualifies, detaching it from its previous parent first.
     */
    private PublisherAdView adView;
    /**
     * The HomeFeatured most recently built by FeaturedViewHolder; the listener setters forward to
     * it when it is not null.
     */
    private HomeFeatured featuredView;
    private FragmentManager fragmentManager;
    private PodcastListener2 podcastListener;
    private CategoryClickListener categoryListener;
    private FeaturedScrollListener featuredScrollListener;
    private SectionLoadedListener sectionLoadedListener;
    private ClickMoreSectionListener clickMoreSectionListener;
    /**
     * Pager captured by HeaderViewHolder so that startHeaderAutoScroll and stopHeaderAutoScroll
     * can reach it.
     */
    private AutoViewPager headerPager;
    /**
     * Time in milliseconds of the last refresh that loadMore allowed; it starts at 0.
     */
    private long lastRefreshTime;
    private boolean hasMore;
    private boolean adRequested = false;
    private SuggestionSelectionListener selectionListener;
    private View.OnClickListener settingsClickListener;

    private AudioActionListener loadMoreListener;

    /**
     * Suggestions the user has selected. getCheckedItems returns this same list object.
     */
    private List<AudioSuggestion> selectedSuggestions;

    /**
     * Suggestions unselected since their row was last drawn, so that updateCheckedState flips
     * their image back exactly once.
     */
    private ArrayList<AudioSuggestion> deselectedSuggestions;
    /**
     * Suggestions whose row already shows the checked image, so rebinding a selected row sets the
     * image directly instead of replaying the flip.
     */
    private ArrayList<AudioSuggestion> checkedSuggestions;
    /**
     * Set by loadMore. It lets onNeedsRefresh redraw, and it makes the next qualifying bind re-add
     * the ad view; bind then clears it.
     */
    private boolean needsRefresh;

    private SuggestionsPresenter presenter;

    /**
     * The list is kept by reference, not copied, so loadSectionMore inserts into the caller's
     * list. attach comes before start, so the presenter already has this adapter as its callback
     * when it starts.
     */
    public NewSuggestionsAdapter(Activity activity, ArrayList<AudioSuggestion> suggestions,
                                 HomeFragment homeFragment, AudioActionListener loadMoreListener, FragmentManager fragmentManager) {
        this.activity = activity;
        this.suggestions = suggestions;
        sectionPositions = new HashMap<>();
        this.homeFragment = homeFragment;
        this.loadMoreListener = loadMoreListener;
        this.selectedSuggestions = new ArrayList<>();
        this.deselectedSuggestions = new ArrayList<>();
        this.checkedSuggestions = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        presenter = new SuggestionsPresenter();
        presenter.attach(this);
        presenter.start();
    }

    /**
     * Null or empty input is ignored as a whole, including the new section positions and the
     * hasMore flag, so the rows shown before stay in place.
     */
    public void setSuggestions(ArrayList<AudioSuggestion> suggestions, HashMap<String, Integer> sectionPositions, boolean hasMore) {
        if (suggestions == null || suggestions.size() == 0) return;
        this.suggestions = suggestions;
        this.sectionPositions = sectionPositions;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Stored so FeaturedViewHolder can apply it at creation, and pushed to the current featured
     * view if there is one already. The scroll, section-loaded and more-section setters below
     * follow the same pattern.
     */
    public void setPodcastListener(PodcastListener2 podcastListener) {
        this.podcastListener = podcastListener;
        if (featuredView != null) featuredView.setPodcastListener(this.podcastListener);
    }

    /**
     * Read by CategoriesViewHolder at click time, so it takes effect even when set after the
     * categories row exists.
     */
    public void setCategoryListener(CategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setFeaturedScrollListener(FeaturedScrollListener featuredScrollListener) {
        this.featuredScrollListener = featuredScrollListener;
        if (featuredView != null)
            featuredView.setFeaturedScrollListener(this.featuredScrollListener);
    }

    public void setSectionLoadedListener(SectionLoadedListener sectionLoadedListener) {
        this.sectionLoadedListener = sectionLoadedListener;
        if (featuredView != null)
            featuredView.setSectionLoadedListener(this.sectionLoadedListener);
    }

    /**
     * Read only when a footer holder is constructed; footers built before this call keep the old
     * listener.
     */
    public void setSettingsClickListener(View.OnClickListener settingsClickListener) {
        this.settingsClickListener = settingsClickListener;
    }

    /**
     * Called by toggleSelection with the list index of the row that changed.
     */
    public void setSelectionListener(SuggestionSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickMoreSectionListener(ClickMoreSectionListener clickMoreSectionListener) {
        this.clickMoreSectionListener = clickMoreSectionListener;
        if (featuredView != null)
            featuredView.setClickMoreSectionListener(this.clickMoreSectionListener);
    }

    public void refreshFeatured() {
        if (featuredView != null) featuredView.notifyPodcastsChanged();
    }

    /**
     * At most one refresh per 2000 ms. With calls at t=0, 1500 and 2500 ms, refreshes run at 0 and
     * 2500 only. Because lastRefreshTime starts at 0, the first call always passes the check.
     */
    public void loadMore() {
        if (System.currentTimeMillis() - lastRefreshTime > 2000) {
            lastRefreshTime = System.currentTimeMillis();
            if (presenter != null){
                needsRefresh = true;
                presenter.refresh();
            }
        }
    }

    @Override
    public void onNeedsRefresh() {
        if (needsRefresh)
            notifyDataSetChanged();
    }

    public HashMap<String, Integer> getSectionPositions() {
        return sectionPositions;
    }

    /**
     * Returns the adapter position of the first category suggestion, which is its list index plus
     * the two leading rows, or -1 when there is none. A category at index 4 gives 6.
     * getItemViewType calls this for every position, so the list is scanned each time.
     */
    public int findCategoryPosition() {
        int index = -1;
        if (suggestions != null) {
            for (AudioSuggestion suggestion : suggestions) {
                if (suggestion.isCategory()) {
                    index = suggestions.indexOf(suggestion) + 2;
                    break;
                }
            }
        }
        return index;
    }

    public void setSectionPositions(HashMap<String, Integer> sectionPositions) {
        this.sectionPositions = sectionPositions;
    }

    public void stopFeaturedScroll() {
        if (featuredView != null) featuredView.reload();
    }

    /**
     * Reads the stored preferences on each call. getItemCount depends on it, so the row count
     * follows whatever app type is stored at that moment.
     */
    public boolean isStandardAppType() {
        return new UserPreferences(activity).getAppType() == AppType.STANDARD;
    }

    // Header and featured rows come first; the settings footer is only shown in the standard app
    @Override
    public int getItemCount() {
        // 5 suggestions give 8 rows in the standard app (header, featured, 5 items, footer) and 7
        // rows otherwise. A null or empty list gives 3 rows: header, featured and loading.
        return suggestions != null && suggestions.size() > 0 ? suggestions.size() + (!isStandardAppType() ? 2 : 3) : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order. The loading check only applies to an empty list, and the
        // categories row wins over the footer check. The category suggestion's own position is
        // drawn as the categories row, not as an item. The footer appears only where getItemCount
        // added a third extra row, that is, where position minus 2 equals the list size.
        if (position == 0) return VIEW_TYPE_HEADER;
        else if (position == 1)
            return VIEW_TYPE_FEATURED;
        else if (position == 2 && (suggestions == null || suggestions.size() == 0))
            return VIEW_TYPE_LOADING;
        else if (position == findCategoryPosition()) {
            return VIEW_TYPE_CATEGORIES;
        } else if (suggestions != null && suggestions.size() > 0 && position - 2 == suggestions.size())
            return VIEW_TYPE_END;
        else
            return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug("__type: " + viewType);

        if (viewType == VIEW_TYPE_HEADER) {
            // Inflated with a null root, so the header root gets no layout params from the
            // RecyclerView, and the attach flag has no effect without a root. Bind sizes the pager
            // explicitly.
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_home_suggestion, null, true);
            return new HeaderViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_FEATURED) {
            // The featured row is a HomeFeatured built in code rather than inflated; its holder
            // records it as featuredView.
            return new FeaturedViewHolder(new HomeFeatured(activity));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_more, parent, false));
        } else if (viewType == VIEW_TYPE_END) {
            return new FooterSuggestionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_home_suggestions, parent, false));
        } else if (viewType == VIEW_TYPE_CATEGORIES) {
            return new CategoriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_categories, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_sugestion, parent, false);
            return new SuggestionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The pager is screen width wide and uses a 680:260 ratio with integer division. A
            // 1080 px screen gives 1080*260/680 = 412 px of height.
            int layoutWidth = AppUtils.getScreenWidth(holder.itemView.getContext());
            int layoutHeight = layoutWidth * 260 / 680;
            holder.itemView.findViewById(R.id.categoriesList).setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
        } else if (holder instanceof FeaturedViewHolder) {
            int layoutWidth = AppUtils.getScreenWidth(holder.itemView.getContext());
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (holder instanceof SuggestionViewHolder) {
            // Suggestion rows start after the header and featured rows
            int suggestionPos = position - 2;
            SuggestionViewHolder vh = (SuggestionViewHolder) holder;
            // The click passes the list index captured at this bind to homeFragment.
            vh.itemView.setOnClickListener(v -> onSuggestionClick(suggestionPos, v));
            final AudioSuggestion suggestion = suggestions.get(suggestionPos);
            final Audio audio = suggestion.getAudio();
            // Recycled holders keep their earlier state, so every optional part is hidden and the
            // header listener cleared before this row's data decides what to show.
            vh.headerGroup.setVisibility(View.GONE);
            vh.groupSeparator.setVisibility(View.GONE);
            vh.buttonViewMore.setVisibility(View.GONE);
            vh.moreSubscriptions.setVisibility(View.GONE);
            vh.addSubscriptions.setVisibility(View.GONE);
            vh.subscriptionsButton.setVisibility(View.GONE);
            vh.radioCell.setVisibility(View.GONE);
            vh.radiosViewMore.setVisibility(View.GONE);
            vh.emptySuggestionsContent.setVisibility(View.GONE);
            vh.headerGroup.setOnClickListener(null);
            // The section name is the tag that itemClickListener reads to expand this section.
            vh.buttonViewMore.setTag(suggestion.getSection());
            vh.numComments.setVisibility(View.VISIBLE);
            vh.numLikes.setVisibility(View.VISIBLE);
            // First row of a run of equal section strings. TextUtils.equals treats two null
            // sections as equal, so nulls form one run.
            if (suggestionPos == 0 || !TextUtils.equals(suggestion.getSection(), suggestions.get(suggestionPos - 1).getSection())) {
                vh.headerGroup.setVisibility(View.VISIBLE);
                String section = suggestion.getSection();
                vh.headerGroup.setText(section != null ? section.toUpperCase() : null);
                // The ad goes under this header when the running section count up to this row is
                // 2, or when the row is list index 2, and only after createAdView has produced an
                // ad. With sections A,A,B it lands above B's first row, at index 2 with a count of
                // 2.
                if ((countSectionsBefore(suggestionPos) == 2 || suggestionPos == 2) && adView != null) {
                    // The ad is moved in only if this container is empty or a refresh is pending;
                    // otherwise the ad already placed stays. It is removed from its current parent
                    // first, because a view cannot be added while it still has a parent.
                    if (vh.advertContainer.getChildCount() == 0 || needsRefresh) {
                        needsRefresh = false;
                        if (((ViewGroup) adView.getParent()).getChildCount() > 0)
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        if (vh.advertContainer.getChildCount() > 0) vh.advertContainer.removeAllViews();
                        vh.advertContainer.addView(adView);
                    }
                    vh.advertContainer.setVisibility(View.VISIBLE);
                } else {
                    vh.advertContainer.setVisibility(View.GONE);
                }
                // The subscriptions section is matched by its localised string or by a fixed
                // Spanish title. When it holds audios, both the header and a counter button open
                // the subscriptions screen.
                if (section != null && (section.equalsIgnoreCase(activity.getString(R.string.your_subscriptions)) ||
                        section.equalsIgnoreCase("Tus Suscripciones"))) {
                    final int numAudios = suggestion.getNumAudios();
                    if (numAudios > 0) {
                        vh.subscriptionsButton.setVisibility(View.VISIBLE);
                        ((Button) vh.subscriptionsButton).setText(String.valueOf(numAudios));
                        vh.headerGroup.setOnClickListener(itemClickListener);
                    }
                }
            } else {
                vh.advertContainer.setVisibility(View.GONE);
            }
            // Last row of a run: either the end of the list or a next row with a different
            // section.
            if (suggestionPos == suggestions.size() - 1 || !TextUtils.equals(suggestion.getSection(), suggestions.get(suggestionPos + 1).getSection())) {
                // A count above 3 in sectionPositions shows view-more, which expands the section
                // in place. Otherwise the view-all button is labelled by the kind of section.
                if (suggestion.getSection() != null && getSectionCount(suggestion.getSection()) > 3) {
                    showViewMoreButton(vh.buttonViewMore, suggestion.getSection());
                } else {
                    vh.moreSubscriptions.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(suggestion.getSection(), activity.getResources().getString(R.string.lastAudiosHome))) {
                        vh.moreSubscriptions.setText(activity.getString(R.string.showMore));
                    } else if (suggestion.getSection() != null && (suggestion.getSection().equalsIgnoreCase(activity.getResources().getString(R.string.your_subscriptions)) ||
                            suggestion.getSection().equalsIgnoreCase("Tus Suscripciones"))) {
                        // NO_SUBSCRIPTIONS content replaces the view-all button with an
                        // add-subscriptions button tagged with this suggestion.
                        if (!TextUtils.isEmpty(suggestion.getContent()) && suggestion.getContent().equals("NO_SUBSCRIPTIONS")) {
                            vh.moreSubscriptions.setVisibility(View.GONE);
                            vh.addSubscriptions.setVisibility(View.VISIBLE);
                            vh.addSubscriptions.setTag(suggestion);
                        } else
                            vh.moreSubscriptions.setText(activity.getString(R.string.view_all_home_item));
                    } else {
                        vh.moreSubscriptions.setText(activity.getString(R.string.view_all_home));
                    }
                    // Tag read by itemClickListener to pick the destination from the section id.
                    vh.moreSubscriptions.setTag(suggestion);
                }
                vh.groupSeparator.setVisibility(View.VISIBLE);
                // The suggested and highlighted sections, matched by localised strings or fixed
                // Spanish titles, hide the view-all button. The separator stays visible.
                if (suggestion.getSection() != null && (suggestion.getSection()
                        .equalsIgnoreCase(activity.getResources().getString(R.string.we_suggest)) ||
                        suggestion.getSection()
                                .equalsIgnoreCase(activity.getResources().getString(R.string.current_suggested))
                        || suggestion.getSection().equalsIgnoreCase("te sugerimos") || suggestion.getSection().equalsIgnoreCase("Destacados hoy"))) {
                    vh.moreSubscriptions.setVisibility(View.GONE);
                }
            }
            View view = vh.itemView;
            // The selection state is drawn before the click handlers are set. The plain image and
            // the checked image both toggle this row.
            if (vh.audioImageChecked != null) {
                updateCheckedState(isSelected(suggestionPos), suggestion, vh);
                vh.audioImage.setOnClickListener(v -> {
                    onAudioImageClick(view, suggestionPos, v);
                });
                vh.audioImageChecked.setOnClickListener(v -> {
                    onAudioCheckClick(view, suggestionPos, v);
                });
            }
            // Radio sections show a mosaic cell instead of audio content, and hide both section
            // buttons that earlier steps may have shown.
            if (suggestion.getSectionId() == AudioSuggestion.RADIO_SECTION_ID) {
                vh.tordeLia.setVisibility(View.GONE);
                vh.radioCell.setVisibility(View.VISIBLE);
                vh.radioCell.setOnClickListener(v -> {
                    onEmptyClick(v);
                });
                vh.radioCell.showLikes(suggestion.getFavRadios());
                vh.buttonViewMore.setVisibility(View.GONE);
                vh.moreSubscriptions.setVisibility(View.GONE);
                // The hide step at the start of bind makes radiosViewMore GONE on entry, so the
                // count decides. 12 radios show the button; 10 do not.
                if (suggestion.getNumAudios() > 10 && vh.radiosViewMore.getVisibility() != View.VISIBLE) {
                    vh.radiosViewMore.setVisibility(View.VISIBLE);
                    vh.radiosViewMore.setOnClickListener(v -> {
                        onRadiosViewMoreClick(vh, v);
                    });
                } else {
                    vh.radiosViewMore.setVisibility(View.GONE);
                }
            } else if (audio != null) {
                vh.tordeLia.setVisibility(View.VISIBLE);
                vh.title.setText(audio.getTitle());
                vh.audioSubtitle.setText(buildSubtitle(activity, audio));
                vh.podcast.setText(audio.getPodcasttitle());
                vh.duration.setText(audio.getDuration());
                vh.progressBar.setProgress(audio.getPlayProgress());
                if (vh.medal != null) {
                    if (audio.isPodcastPaidAndSupported(activity)) {
                        vh.medal.setVisibility(View.VISIBLE);
                    } else
                        vh.medal.setVisibility(View.GONE);
                }
                // A played audio gets a 2 dp progress line and an unplayed one gets 1 dp.
                if (audio.getPlayProgress() > 0) {
                    vh.progressBar.getLayoutParams().height = AppUtils.dpToPx(activity, 2.0F);
                } else {
                    vh.progressBar.getLayoutParams().height = AppUtils.dpToPx(activity, 1.0F);
                }

                // Loads are tagged with the activity, so Picasso can pause or cancel all of them
                // by that tag.
                Picasso.with(activity).load(audio.getImage())
                        .tag(activity)
                        .placeholder(R.drawable.ic_avatar)
                        .fit()
                        .centerCrop()
                        .into(vh.audioImage);
                bindDownloadIcon(vh.play, audio);
                // Two keyed tags carry the audio and an analytics label such as "4 | News" for the
                // download click handler.
                vh.downloadButton.setTag(R.id.home_suggestion_item, audio);
                vh.downloadButton.setTag(R.id.home_suggestion_label, suggestionPos + " | " + suggestion.getSection());
                vh.numComments.setTag(suggestion);
                vh.numLikes.setTag(suggestion);
                vh.share.setTag(suggestion);
                // An audio at 100% progress whose status is not yet downloaded gets an AudioJob
                // queued on each bind in which this holds.
                if (audio.getProgress() == 100 && audio.getStatusForView() != Audio.Status.DOWNLOADED) {
                    GaltetroJobManager.getInstance(activity).addJob(new AudioJob(activity, audio));
                }
                if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                    Logger.debug("Bajo consumo: DOWNLOADING");
                    vh.downloadProgress.setText(audio.getProgress() + "%");
                    vh.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    vh.downloadProgress.setVisibility(View.GONE);
                }
                // Counts of zero or less hide the counters that bind made visible at the start.
                if (audio.getNumcomments() <= 0) vh.numComments.setVisibility(View.GONE);
                else vh.numComments.setText(String.valueOf(audio.getNumcomments()));
                if (audio.getNumrecommends() <= 0) vh.numLikes.setVisibility(View.GONE);
                else vh.numLikes.setText(String.valueOf(audio.getNumrecommends()));
            } else {
                // A row with neither a radio section nor an audio shows only the empty-content
                // view, and only when its content is NO_SUBSCRIPTIONS.
                vh.tordeLia.setVisibility(View.GONE);
                if (suggestion != null && suggestion.getContent() != null && suggestion.getContent().equalsIgnoreCase("NO_SUBSCRIPTIONS")) {
                    vh.emptySuggestionsContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Forwards the list index, not the adapter position.
     */
    private void onSuggestionClick(int suggestionPos, View v) {
        homeFragment.onSuggestionClick(suggestionPos);
    }

    /**
     * The clicked view is unused; both image handlers toggle the row passed as view.
     */
    private void onAudioImageClick(View view, int suggestionPos, View v) {
        toggleSelection(view, suggestionPos);
    }

    private void onAudioCheckClick(View view, int suggestionPos, View v) {
        toggleSelection(view, suggestionPos);
    }

    private static void onEmptyClick(View v) {}

    /**
     * Reloads the mosaic and hides the button, so it is offered once per bind.
     */
    private static void onRadiosViewMoreClick(SuggestionViewHolder vh, View v) {
        vh.radioCell.reload();
        vh.radiosViewMore.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(PublisherAdView publisherAdView) {

    }

    @Override
    public void onNoAds() {

    }

    /**
     * Counts the runs of distinct section strings from index 0 through position inclusive, walking
     * a copy of the list. Sections A,A,B,B,C with position 3 give 2. A leading null section is not
     * counted, because lastSection starts as null.
     */
    private int countSectionsBefore(int position) {
        int index = 0;
        int sections = 0;
        String lastSection = null;
        ArrayList<AudioSuggestion> copyList = new ArrayList<>(suggestions);
        for (AudioSuggestion suggestion : copyList) {
            if (index <= position) {
                if (!TextUtils.equals(suggestion.getSection(), lastSection)) sections++;
                lastSection = suggestion.getSection();
            } else
                break;
            index++;
        }
        return sections;
    }

    /**
     * Expands a section in place. It queries every stored row for the section, drops the first
     * three, and inserts the rest after the section's third row in the list. A section starting at
     * index 5 with 7 stored rows gets 4 rows inserted from index 8. In both branches the count
     * becomes -1, so the view-more button is not shown for this section again.
     */
    private void loadSectionMore(String section) {
        List<AudioSuggestion> sectionSuggestions = new Select().from(AudioSuggestion.class).where("section=?", section).execute();
        if (sectionSuggestions != null && sectionSuggestions.size() > 3) {
            int index = 0;
            for (index = 0; index < getCount(); index++) {
                if (TextUtils.equals(getSuggestion(index).getSection(), section)) break;
            }
            index += 3;
            sectionSuggestions.remove(0);
            sectionSuggestions.remove(0);
            sectionSuggestions.remove(0);

            // Inserts in order while the index is inside the list, and appends once it passes the
            // end.
            for (AudioSuggestion sectionSuggestion : sectionSuggestions) {
                if (index < suggestions.size())
                    suggestions.add(index++, sectionSuggestion);
                else
                    suggestions.add(sectionSuggestion);
            }

            sectionPositions.put(section, -1);
            notifyDataSetChanged();
        } else {
            sectionPositions.put(section, -1);
        }
    }

    /**
     * The formatted upload date, the date_join_category string, a space, then the subcategory.
     */
    private String buildSubtitle(Context context, Audio audio) {
        String subtitle = AppUtils.formatDate(audio.getUplodateTimestamp(), context);
        subtitle = subtitle + context.getString(R.string.date_join_category) + " " + audio.getSubcategory();
        return subtitle;
    }

    /**
     * 0 for an unknown section or a null map, and -1 once the section has been expanded.
     */
    private int getSectionCount(String section) {
        if (sectionPositions != null && sectionPositions.containsKey(section)) {
            return sectionPositions.get(section);
        }
        return 0;
    }

    /**
     * Takes a list index, not an adapter position. Out of range it returns null, which isSelected
     * and setItemChecked accept.
     */
    public AudioSuggestion getSuggestion(int position) {
        return (position < 0 || position >= suggestions.size()) ? null : suggestions.get(position);
    }

    /**
     * Icon priority: a lock for a paid podcast that is not supported, then a now-playing icon when
     * this audio is current and the player is not stopped (unless it is downloading), then one
     * icon per download status. Only the online and error states leave the icon enabled.
     */
    private void bindDownloadIcon(ImageView mAudioDownloadImageView, Audio audio) {
        mAudioDownloadImageView.setVisibility(View.VISIBLE);
        Audio currentAudio = PlayQueueManager.getInstance(activity).currentAudioOrNull();
        if (audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity)) {
            Picasso.with(activity).load(R.drawable.audio_lock).tag(activity).into(mAudioDownloadImageView);
            mAudioDownloadImageView.setEnabled(false);
        } else if (currentAudio != null && !PlayerManager.getInstance(mAudioDownloadImageView.getContext()).isStopped() && currentAudio.getId().equals(audio.getId()) && audio.getStatusForView() != Audio.Status.DOWNLOADING) {
            Picasso.with(activity).load(R.drawable.ic_current_play).tag(activity).into(mAudioDownloadImageView);
            mAudioDownloadImageView.setEnabled(false);
            mAudioDownloadImageView.setContentDescription(activity.getString(R.string.current_audio_description));
        } else {
            switch (audio.getStatusForView()) {
                case DOWNLOADING:
                    // The downloading state clears the image; bind shows the percentage in a
                    // separate text.
                    mAudioDownloadImageView.setImageDrawable(null);
                    mAudioDownloadImageView.setEnabled(false);
                    mAudioDownloadImageView.setContentDescription(activity.getString(R.string.downloading_audio_description));
                    break;
                case DOWNLOADED:
                    Picasso.with(activity).load(R.drawable.ic_downloaded_list).tag(activity).into(mAudioDownloadImageView);
                    mAudioDownloadImageView.setEnabled(false);
                    mAudioDownloadImageView.setContentDescription(activity.getString(R.string.downloaded_audio_description));
                    break;
                case ONLINE:
                    Picasso.with(activity).load(R.drawable.ic_download_blue).tag(activity).into(mAudioDownloadImageView);
                    mAudioDownloadImageView.setEnabled(true);
                    mAudioDownloadImageView.setContentDescription(activity.getString(R.string.download_description));
                    break;
                case ERROR:
                case ERROR_INTEGRITY:
                    Picasso.with(activity).load(R.drawable.ic_download_error).tag(activity).into(mAudioDownloadImageView);
                    mAudioDownloadImageView.setEnabled(true);
                    mAudioDownloadImageView.setContentDescription(activity.getString(R.string.download_description));
                    break;
            }
        }
    }

    /**
     * Cancels only from the confirm callback; dismissing the dialog leaves the download running.
     */
    private void confirmCancelDownload(final Audio audio) {
        DialogUtils.createConfirmDialog(activity, R.string.cancel_download, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                DownloadManager.cancelDownload(activity, audio);
            }
        }).show();
    }

    /**
     * Locked paid audios cannot be selected. Otherwise the suggestion's membership in
     * selectedSuggestions flips, and the listener receives the list index.
     */
    private void toggleSelection(View view, int position) {
        AudioSuggestion suggestion = getSuggestion(position);
        if (suggestion != null && suggestion.getAudio() != null && suggestion.getAudio().isPodcastPaidAndSupported(activity)
                && !suggestion.getAudio().isPodcastSupported(activity))
            return;
        setItemChecked(position, !(selectedSuggestions != null && selectedSuggestions.contains(suggestion)));
        if (selectionListener != null) selectionListener.onSelectionChanged(position);
    }

    /**
     * Four cases. A newly selected row flips once and is recorded in checkedSuggestions. A
     * selected row that is already checked just shows the checked image. A row deselected since
     * its last draw flips back if the checked image is showing. Any other unselected row shows the
     * plain image. setItemChecked redraws every row, and these lists make the flip play only on
     * the first bind after a change.
     */
    private void updateCheckedState(boolean isSelected, AudioSuggestion suggestion,
                                    SuggestionViewHolder viewHolder) {
        if (isSelected && !checkedSuggestions.contains(suggestion)) {
            animateCheck(viewHolder.imageContainer);
            checkedSuggestions.add(suggestion);
        } else if ((isSelected && checkedSuggestions.contains(suggestion))) {
            viewHolder.audioImage.setVisibility(View.GONE);
            viewHolder.audioImageChecked.setVisibility(View.VISIBLE);
        } else if (!isSelected && deselectedSuggestions.contains(suggestion)) {
            deselectedSuggestions.remove(suggestion);
            checkedSuggestions.remove(suggestion);
            if (viewHolder.audioImage.getVisibility() == View.GONE) animateCheck(viewHolder.imageContainer);
            else {
                viewHolder.audioImage.setVisibility(View.VISIBLE);
                viewHolder.audioImageChecked.setVisibility(View.GONE);
            }
        } else if (!isSelected) {
            checkedSuggestions.remove(suggestion);
            viewHolder.audioImage.setVisibility(View.VISIBLE);
            viewHolder.audioImageChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds only the rows the layout manager reports as visible; the cast needs a
     * LinearLayoutManager or a subclass of it.
     */
    public void notifyVisibleItemsChanged(final RecyclerView mSuggestionsRecycler) {
        if (mSuggestionsRecycler.getLayoutManager() != null) {
            int firstVisibleItem = ((LinearLayoutManager) mSuggestionsRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItem = ((LinearLayoutManager) mSuggestionsRecycler.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void setItemChecked(int position, boolean isSelected) {
        AudioSuggestion suggestion = getSuggestion(position);
        if (!isSelected) {
            selectedSuggestions.remove(suggestion);
            if (suggestion != null) {
                deselectedSuggestions.add(suggestion);
                checkedSuggestions.remove(suggestion);
            }
        } else {
            if (suggestion != null) {
                selectedSuggestions.add(suggestion);
                deselectedSuggestions.remove(suggestion);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * indexOf compares with equals; a null suggestion is found only if the list holds a null.
     */
    public boolean isSelected(int position) {
        return selectedSuggestions.indexOf(getSuggestion(position)) != -1;
    }

    /**
     * Returns the live list, so callers see later changes and their own changes reach the adapter.
     */
    @Override
    public List<AudioSuggestion> getCheckedItems() {
        return selectedSuggestions;
    }

    /**
     * Only selectedSuggestions is cleared. On redraw, previously checked rows fall into the last
     * case of updateCheckedState and switch to the plain image without a flip.
     */
    @Override
    public void clearChecked() {
        selectedSuggestions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCheckedCount() {
        return selectedSuggestions.size();
    }

    /**
     * One listener for all row buttons, dispatched on view id. Each branch reads the tag that bind
     * set on that view.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audio_likes:
                    AudioSuggestion suggestion = (AudioSuggestion) v.getTag();
                    likeAudio(suggestion.getAudio(), (TextView) v);
                    break;
                case R.id.downloadButton:
                    // The analytics event is sent before the checks below. Locked audios and the
                    // audio now playing ignore the tap, a downloading audio asks to cancel, a
                    // downloaded one does nothing, and any other status starts a download.
                    String label = (String) v.getTag(R.id.home_suggestion_label);
                    AppUtils.trackEventWithLabel(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_download, label);
                    Audio audio = (Audio) v.getTag(R.id.home_suggestion_item);
                    if (audio != null) {
                        if (audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity)) {
                            return;
                        }
                        Audio currentAudio = PlayQueueManager.getInstance(activity).currentAudioOrNull();
                        if (currentAudio != null && !PlayerManager.getInstance(v.getContext()).isStopped()
                                && currentAudio.getId().equals(audio.getId())) {
                            return;
                        }
                        if (audio.getStatusForView() == Audio.Status.DOWNLOADING) {
                            confirmCancelDownload(audio);
                            break;
                        }
                        if (audio.getStatusForView() == Audio.Status.DOWNLOADED) {
                            break;
                        }
                        AppUtils.trackEvent(activity, Analytics.AUDIO, R.string.download_list);
                        DownloadManager.startDownload(activity, audio);
                    }
                    break;
                case R.id.audio_comments:
                    AudioSuggestion suggestionComm = (AudioSuggestion) v.getTag();
                    activity.startActivity(AudioActivity.Companion.createIntent(activity, suggestionComm.getAudio()));
                    break;
                case R.id.share:
                    AudioSuggestion suggestionShare = (AudioSuggestion) v.getTag();
                    AppUtils.shareText(activity, activity.getString(R.string.share_text, suggestionShare.getAudio().getTitle()) + " " + suggestionShare.getAudio().getShareurl());
                    break;
                case R.id.button_view_more:
                    // The section name comes from the tag that showViewMoreButton set.
                    String section = (String) v.getTag();
                    AppUtils.trackEventWithLabel(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_view_more, section);
                    loadSectionMore(v.getTag().toString());
                    break;
                case R.id.more_subscriptions: {
                    AudioSuggestion moreSubscriptionsSuggestion = (AudioSuggestion) v.getTag();
                    // The button text tells view-all taps apart for analytics. The destination
                    // follows the section id: last-audios opens the pager fragment at tab 2, a
                    // positive id opens that subcategory, and anything else opens the
                    // subscriptions list.
                    if (TextUtils.equals(((FancyButton) v).getText(), activity.getString(R.string.view_all_home)))
                        AppUtils.trackEventWithLabel(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_view_all, moreSubscriptionsSuggestion.getSection());
                    else
                        AppUtils.trackEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_open_subscription);
                    if (moreSubscriptionsSuggestion.getSectionId() == AudioSuggestion.LAST_AUDIOS_SECTION_ID) {
                        Bundle extras = new Bundle();
                        extras.putInt("tab_position", 2);
                        MyGaltetroPagerFragment fragment = new MyGaltetroPagerFragment();
                        fragment.setArguments(extras);
                        homeFragment.showFragment(fragment);
                    } else if (moreSubscriptionsSuggestion.getSectionId() > 0) {
                        ExploreSubcategoriesFragment fragment = ExploreSubcategoriesFragment
                                .newInstance(Category.getSubcategory(activity, moreSubscriptionsSuggestion.getSectionId()));
                        homeFragment.showFragment(fragment);
                    } else {
                        Fragment fragment = new SubscriptionsFragment();
                        homeFragment.showFragment(fragment);
                    }
                    break;
                }
                // The header only gets this listener in the subscriptions section, so both ids
                // open the subscriptions list.
                case R.id.header_group:
                case R.id.button_subscriptions: {
                    AppUtils.trackEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_open_subscription);
                    Fragment fragment = new SubscriptionsFragment();
                    homeFragment.showFragment(fragment);
                    break;
                }
                // Routed like more_subscriptions, except that last-audios opens the pager fragment
                // without a tab argument.
                case R.id.add_subscriptions: {
                    AppUtils.trackEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_add_subscription);
                    AudioSuggestion addSubscriptionsSuggestion = (AudioSuggestion) v.getTag();
                    if (addSubscriptionsSuggestion.getSectionId() == AudioSuggestion.LAST_AUDIOS_SECTION_ID) {
                        homeFragment.showFragment(new MyGaltetroPagerFragment());
                    } else if (addSubscriptionsSuggestion.getSectionId() > 0) {
                        ExploreSubcategoriesFragment fragment = ExploreSubcategoriesFragment
                                .newInstance(Category.getSubcategory(activity, addSubscriptionsSuggestion.getSectionId()));
                        homeFragment.showFragment(fragment);
                    } else {
                        Fragment fragment = new SubscriptionsFragment();
                        homeFragment.showFragment(fragment);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Flips between the two images inside the container. If the front image is already hidden, the
     * animation runs reversed, which flips back to it.
     */
    private static void animateCheck(View view) {
        View mFrontView = view.findViewById(R.id.audio_image);
        View mFinalView = view.findViewById(R.id.audio_image_checked);
        FlipAnimation animation = new FlipAnimation(mFrontView, mFinalView);
        if (mFrontView.getVisibility() == View.GONE) {
            animation.reverse();
        }
        view.startAnimation(animation);
    }

    /**
     * An audio already liked does nothing. Otherwise a locked paid podcast shows the support
     * dialog, and an anonymous user gets the register prompt. An audio not yet added is marked as
     * added, its counter goes up locally by one (7 shows 8), and an AddToLikeJob is queued.
     */
    public void likeAudio(Audio audio, TextView likesTextView) {
        if (!audio.isAudioLiked()) {
            UserPreferences preferences = new UserPreferences(activity);
            if (audio.isPodcastPaidAndSupported(activity) && !audio.isPodcastSupported(activity))
                SupportDialogs.Launcher.show(activity, audio.getPodcastid());
            else if (preferences.isAnonymous()) {
                showAnonymousDialog();
            } else if (!audio.isAddedToLike()) {
                audio.setAddedToLike(true);
                Toast.makeText(activity, R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
                likesTextView.setText(String.valueOf(audio.getNumrecommends() + 1));
                GaltetroJobManager.getInstance(activity).addJob(new AddToLikeJob(
                        new UserPreferences(activity).getSession(), audio, false));
            }
        }
    }

    /**
     * The dialog uses a custom layout whose register button starts registration; no dialog buttons
     * are added.
     */
    public void showAnonymousDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_anonymous_user, null);
        layout.findViewById(R.id.registerButton).setOnClickListener(v -> onRegisterClick(v));

        new AlertDialog.Builder(activity, R.style.GaltetroDialog)
                .setView(layout)
                .show();
    }

    private void onRegisterClick(View v) {
        SessionProvider.getInstance(activity).startRegistration(activity);
    }

    /**
     * The section tag set here is what the view-more click handler expands.
     */
    private void showViewMoreButton(FancyButton buttonViewMore, String section) {
        buttonViewMore.setVisibility(View.VISIBLE);
        buttonViewMore.setTag(section);
        buttonViewMore.setText(activity.getString(R.string.view_more_home));
    }

    @Override
    public PublisherAdView createAdView(String adUnitId, int position) {
        LinearLayout layout = new LinearLayout(activity);
        adView = AdUtils.AdLoader.load(activity, layout, adUnitId, position, true);
        return adView;
    }

    /**
     * The settings listener is read once, at construction.
     */
    public class FooterSuggestionsViewHolder extends RecyclerView.ViewHolder {
        public FooterSuggestionsViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.suggestions_setting).setOnClickListener(settingsClickListener);
        }
    }

    /**
     * Applies every listener stored so far and records the view as featuredView, so later setter
     * calls reach it; its width is set to the screen width.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder {
        public FeaturedViewHolder(HomeFeatured homeFeatured) {
            super(homeFeatured);
            homeFeatured.setPodcastListener(podcastListener);
            homeFeatured.setFeaturedScrollListener(featuredScrollListener);
            homeFeatured.setSectionLoadedListener(sectionLoadedListener);
            homeFeatured.setClickMoreSectionListener(clickMoreSectionListener);
            featuredView = homeFeatured;
            int itemWidth = AppUtils.getScreenWidth(homeFeatured.getContext());
            homeFeatured.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            featuredView.setSectionLoadedListener(sectionLoadedListener);
        }
    }

    /**
     * Shows categories in a horizontal list with its own adapter, with spacing from
     * content_padding. A click is tracked and forwarded only when a category listener is set at
     * that moment.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categories)
        RecyclerView mCategoriesList;

        private CategoriesAdapter categoryAdapter;

        public CategoriesViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            categoryAdapter = new CategoriesAdapter(activity);

            mCategoriesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            mCategoriesList.setAdapter(categoryAdapter);
            mCategoriesList.setItemAnimator(new DefaultItemAnimator());
            categoryAdapter.setOnCategoryClickListener((category, position) -> onCategoryClick(category, position));
            mCategoriesList.addItemDecoration(new HorizontalSpacingItemDecoration((int) activity.getResources().getDimension(R.dimen.content_padding), 0, 0));
        }
        private void onCategoryClick(Category category, int position) {
            if (categoryListener != null) {
                AppUtils.trackEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_our_sections);
                categoryListener.onClick(category, position);
            }
        }
    }

    /**
     * Creates headerAdapter and publishes the pager, so that setFeaturedGalleries and the
     * auto-scroll controls reach them. It applies any galleries and header listener stored
     * earlier, then replaces the R.id.advert container with an advert fragment.
     * commitAllowingStateLoss lets the commit go ahead even after the fragment manager has saved
     * its state.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categoriesList)
        AutoViewPager mHeaderPager;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            headerPager = mHeaderPager;
            headerAdapter = new HomePagerAdapter(fragmentManager, activity);
            mHeaderPager.setAdapter(headerAdapter);

            if (featuredGalleries != null) {
                headerAdapter.setGalleries(featuredGalleries);
            }
            if (headerClickListener != null)
                headerAdapter.setClickListener(headerClickListener);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.advert, AdvertFragment.newInstance(Type.HomeUnderGallery));
            transaction.commitAllowingStateLoss();
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.audio_title)
        TextView title;
        @BindView(R.id.audio_duration)
        TextView duration;
        @BindView(R.id.audio_subtitle)
        TextView audioSubtitle;
        @BindView(R.id.audio_comments)
        TextView numComments;
        @BindView(R.id.empty_suggestion_content)
        View emptySuggestionsContent;
        @BindView(R.id.audio_likes)
        TextView numLikes;
        @BindView(R.id.audio_podcast)
        TextView podcast;
        @BindView(R.id.header_group)
        TextView headerGroup;
        @BindView(R.id.downloadProgress)
        TextView downloadProgress;
        @BindView(R.id.audio_image)
        ImageView audioImage;
        @BindView(R.id.audio_play)
        ImageView play;
        @BindView(R.id.audio_image_checked)
        ImageView audioImageChecked;
        @BindView(R.id.group_separator)
        View groupSeparator;
        @BindView(R.id.downloadButton)
        View downloadButton;
        @BindView(R.id.button_subscriptions)
        View subscriptionsButton;
        @BindView(R.id.imageContainer)
        View imageContainer;
        @BindView(R.id.button_view_more)
        FancyButton buttonViewMore;
        @BindView(R.id.more_subscriptions)
        FancyButton moreSubscriptions;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.advert_container)
        LinearLayout advertContainer;
        @BindView(R.id.tordeLia)
        View tordeLia;
        @BindView(R.id.radioCell)
        RadioMosaicView radioCell;
        @BindView(R.id.radios_view_more)
        FancyButton radiosViewMore;
        @BindView(R.id.add_subscriptions)
        Button addSubscriptions;
        @BindView(R.id.share)
        View share;
        @BindView(R.id.medal)
        View medal;

        /**
         * Every row button shares itemClickListener. A progress maximum of 100 matches the percent
         * values set in bind. On API 13 and below, the view-more button gets an explicit
         * background drawable.
         */
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            buttonViewMore.setOnClickListener(itemClickListener);
            downloadButton.setOnClickListener(itemClickListener);
            progressBar.setMax(100);
            moreSubscriptions.setOnClickListener(itemClickListener);
            addSubscriptions.setOnClickListener(itemClickListener);
            subscriptionsButton.setOnClickListener(itemClickListener);
            share.setOnClickListener(itemClickListener);
            numComments.setOnClickListener(itemClickListener);
            numLikes.setOnClickListener(itemClickListener);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
                buttonViewMore.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.orange_button));
        }
    }

    /**
     * Returns the adapter row count, including the header, featured and footer rows, not the
     * number of suggestions; loadSectionMore uses it as a loop bound.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * Before the header row exists, galleries are stored for HeaderViewHolder. Afterwards they go
     * straight to headerAdapter and the field is left unchanged.
     */
    public void setFeaturedGalleries(ArrayList<FeaturedGallery> galleries) {
        if (headerAdapter != null)
            headerAdapter.setGalleries(galleries);
        else
            this.featuredGalleries = galleries;
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void notifyListChanged() {
        notifyDataSetChanged();
    }

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Both auto-scroll controls do nothing until a header holder has been created.
     */
    public void stopHeaderAutoScroll() {
        if (headerPager != null) headerPager.stopAutoScroll();
    }

    public void startHeaderAutoScroll() {
        if (headerPager != null) headerPager.startAutoScroll();
    }
}
