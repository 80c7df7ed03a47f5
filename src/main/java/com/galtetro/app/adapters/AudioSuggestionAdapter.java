/*
 * Feeds the home screen's list of audio suggestions. Each row shows one suggestion's audio, with a
 * section header on the first row of each run of equal section titles and a see-all or view-more
 * button on the last. getView rebuilds a row on every call from the shared suggestions list, the
 * section-position map and three selection lists, so changes to any of these are followed by
 * notifyDataSetChanged. Button clicks in all rows go through one listener that switches on the
 * view id and reads the row's suggestion, audio or section title from the view tag set in getView.
 */
package com.galtetro.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.interfaces.DownloadListener;
import com.galtetro.app.interfaces.SelectableList;
import com.galtetro.app.downloader.AudioDownloader;
import com.galtetro.app.jobs.AudioJob;
import com.galtetro.app.billing.SessionProvider;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.Category;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.explore.ExploreSubcategoriesFragment;
import com.galtetro.app.ui.dialog.DialogFragmentBase;
import com.galtetro.app.ui.home.HomeFragment;
import com.galtetro.app.ui.myGaltetro.MyGaltetroPagerFragment;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionsFragment;
import com.galtetro.app.ui.presenter.SuggestionsPresenter;
import com.galtetro.app.ui.view.radio.RadioMosaicView;
import com.galtetro.app.util.AdUtils;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FlipAnimation;
import com.galtetro.app.util.DialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioSuggestionAdapter extends ArrayAdapter implements SelectableList<AudioSuggestion>, SuggestionsPresenter.Callback {

    /**
     * Used for inflating rows, resolving strings, tagging Picasso requests and showing dialogs.
     */
    private final Activity activity;
    /**
     * The same list object handed to the ArrayAdapter superclass, so the base class's clear and
     * add change it, and loadMoreSuggestions inserts into it directly.
     */
    private final ArrayList<AudioSuggestion> suggestions;
    private final HomeFragment homeFragment;
    /**
     * Suggestions currently selected; isItemSelected compares against this list with equals.
     */
    private List<AudioSuggestion> selectedSuggestions;
    /**
     * Items deselected since they were last drawn; updateImageChecked consumes an entry to decide
     * whether to play the flip back to the cover image.
     */
    private ArrayList<AudioSuggestion> unselectedSuggestions;
    /**
     * Items whose checked image has already been shown, so the flip animation runs only the first
     * time a selected row is drawn.
     */
    private ArrayList<AudioSuggestion> checkedSuggestions;
    private SuggestionsPresenter presenter;
    /**
     * Ad view created by createAdView; getView moves it into the advert container of the header
     * row of the second section.
     */
    private PublisherAdView adView;
    /**
     * Section title to position. getSectionPosition gives 0 for titles not in the map, and
     * loadMoreSuggestions stores -1 once a section has been expanded.
     */
    private HashMap<String, Integer> sectionPositions;
    private DownloadListener downloadListener;
    private androidx.fragment.app.FragmentManager fragmentManager;


    /**
     * Registers itself as the presenter's callback before starting it, so the presenter's
     * callbacks such as createAdView reach this adapter.
     */
    public AudioSuggestionAdapter(Activity context, ArrayList<AudioSuggestion> suggestions, HomeFragment homeFragment, DownloadListener downloadListener, androidx.fragment.app.FragmentManager fragmentManager) {
        super(context, R.layout.adapter_home_sugestion, suggestions);
        this.activity = context;
        this.suggestions = suggestions;
        sectionPositions = new HashMap<>();
        this.homeFragment = homeFragment;
        this.downloadListener = downloadListener;
        selectedSuggestions = new ArrayList<>();
        unselectedSuggestions = new ArrayList<>();
        checkedSuggestions = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        presenter = new SuggestionsPresenter();
        presenter.setCallback(this);
        presenter.start();
    }

    /**
     * Replaces both the section map and the rows. A null list leaves the adapter empty.
     * ArrayAdapter.addAll needs API 11, so older devices add items one by one.
     */
    public void setSuggestions(ArrayList<AudioSuggestion> suggestions, HashMap<String, Integer> sectionPositions) {
        this.sectionPositions = sectionPositions;
        this.clear();
        if (suggestions != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.addAll(suggestions);
            } else {
                for (AudioSuggestion s : suggestions) {
                    this.add(s);
                }
            }
        }
    }

    public HashMap<String, Integer> getSectionPositions() {
        return sectionPositions;
    }

    public void setSectionPositions(HashMap<String, Integer> sectionPositions) {
        this.sectionPositions = sectionPositions;
    }

    /**
     * Rows are recycled. Listeners that do not depend on the position are attached only when a row
     * is inflated, and they find their data through view tags. Listeners that capture the position
     * are set again on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_home_sugestion, parent, false);
            viewHolder = new ViewHolder(convertView);

            //Set click listener
            viewHolder.buttonViewMore.setOnClickListener(itemClickListener);
            viewHolder.downloadButton.setOnClickListener(itemClickListener);
            // Play progress is shown as a percentage of 100.
            viewHolder.progressBar.setMax(100);
            viewHolder.moreSubscriptions.setOnClickListener(itemClickListener);
            viewHolder.addSubscriptions.setOnClickListener(itemClickListener);
            viewHolder.subscriptionsButton.setOnClickListener(itemClickListener);
            viewHolder.share.setOnClickListener(itemClickListener);
            viewHolder.numComments.setOnClickListener(itemClickListener);
            viewHolder.numLikes.setOnClickListener(itemClickListener);

            // On API 13 and lower the button background is set through the deprecated drawable
            // setter.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                viewHolder.buttonViewMore.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.orange_button));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Touch click item
        convertView.setOnClickListener(v -> onItemClicked(position, v));

        // Get current item
        AudioSuggestion suggestion = suggestions.get(position);
        Audio audio = suggestion.getAudio();

        // Hide items by default
        viewHolder.headerGroup.setVisibility(View.GONE);
        viewHolder.groupSeparator.setVisibility(View.GONE);
        viewHolder.buttonViewMore.setVisibility(View.GONE);
        viewHolder.moreSubscriptions.setVisibility(View.GONE);
        viewHolder.addSubscriptions.setVisibility(View.GONE);
        viewHolder.subscriptionsButton.setVisibility(View.GONE);
        viewHolder.radioCell.setVisibility(View.GONE);
        viewHolder.radiosViewMore.setVisibility(View.GONE);
        viewHolder.emptySuggestionsContent.setVisibility(View.GONE);
        viewHolder.headerGroup.setOnClickListener(null);
        viewHolder.numComments.setVisibility(View.VISIBLE);
        viewHolder.numLikes.setVisibility(View.VISIBLE);

        // Show header if first element in group
        if (position == 0 || !TextUtils.equals(suggestion.getSection(), suggestions.get(position - 1).getSection())) {
            viewHolder.headerGroup.setVisibility(View.VISIBLE);
            String title = suggestion.getSection();
            viewHolder.headerGroup.setText(title != null ? title.toUpperCase() : null);

            // Set advert
            if (countSections(position) == 2 && adView != null) {
                if (viewHolder.advertContainer.getChildCount() == 0) {
                    if (((ViewGroup) adView.getParent()).getChildCount() > 0) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }

                    viewHolder.advertContainer.addView(adView);
                }

                viewHolder.advertContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.advertContainer.setVisibility(View.GONE);
            }

            // In the subscriptions section with at least one audio, the header shows the count on
            // a button, and tapping the header opens the subscriptions list.
            if (activity.getString(R.string.your_subscriptions).equalsIgnoreCase(suggestion.getSection())) {
                int numAudios = suggestion.getNumAudios();
                if (numAudios > 0) {
                    viewHolder.subscriptionsButton.setVisibility(View.VISIBLE);
                    ((Button) viewHolder.subscriptionsButton).setText(String.valueOf(numAudios));
                    viewHolder.headerGroup.setOnClickListener(itemClickListener);
                }
            }
        } else {
            viewHolder.advertContainer.setVisibility(View.GONE);
        }

        // Show view more button if last element in group
        if (position == suggestions.size() - 1 || !TextUtils.equals(suggestion.getSection(), suggestions.get(position + 1).getSection())) {
            // Null sections and positions of 3 or less, including titles missing from the map (0)
            // and expanded sections (-1), get the see-all button. Other sections get the view-more
            // button, which expands them in place.
            if (suggestion.getSection() == null || getSectionPosition(suggestion.getSection()) <= 3) {
                viewHolder.moreSubscriptions.setVisibility(View.VISIBLE);

                // Change text based on the section
                if (activity.getResources().getString(R.string.lastAudiosHome).equals(suggestion.getSection())) {
                    viewHolder.moreSubscriptions.setText(activity.getString(R.string.showMore));
                } else if (activity.getResources().getString(R.string.your_subscriptions).equals(suggestion.getSection())) {
                    // When the subscriptions section has the NO_SUBSCRIPTIONS marker, the button
                    // that invites adding subscriptions replaces the see-all button.
                    if (!TextUtils.isEmpty(suggestion.getContent()) && suggestion.getContent().equals("NO_SUBSCRIPTIONS")) {
                        viewHolder.moreSubscriptions.setVisibility(View.GONE);
                        viewHolder.addSubscriptions.setVisibility(View.VISIBLE);
                        viewHolder.addSubscriptions.setTag(suggestion);
                    } else {
                        viewHolder.moreSubscriptions.setText(activity.getString(R.string.view_all_home_item));
                    }
                } else {
                    viewHolder.moreSubscriptions.setText(R.string.view_all_home);
                }
                // The click listener reads this tag's section id to choose which screen to open.
                viewHolder.moreSubscriptions.setTag(suggestion);
            } else {
                setViewMoreButton(viewHolder.buttonViewMore, suggestion.getSection());
            }

            viewHolder.groupSeparator.setVisibility(View.VISIBLE);

            // Don´t show "more subscriptions" in promoted category
            if (suggestion.getSection() != null && (suggestion.getSection().equalsIgnoreCase("Te sugerimos") || suggestion.getSection().equalsIgnoreCase("Destacados hoy"))) {
                viewHolder.moreSubscriptions.setVisibility(View.GONE);
            }

        }

        // Select audio
        if (viewHolder.audioImageChecked != null) {
            // updateImageChecked uses the selection lists to choose between a flip animation and a
            // direct image swap.
            boolean selected = isItemSelected(position);
            updateImageChecked(selected, suggestion, viewHolder);

            // The row view is captured because toggleItemChecked walks up from it to find the
            // enclosing ListView.
            final View rowView = convertView;
            viewHolder.audioImage.setOnClickListener(v -> onImageClicked(rowView, position, v));
            viewHolder.audioImageChecked.setOnClickListener(v -> onCheckClicked(rowView, position, v));
        }

        // Load a radio mosaic
        if (suggestion.getSectionId() == AudioSuggestion.RADIO_SECTION_ID) {
            // The radio section shows the mosaic instead of the audio cell and hides both section
            // buttons.
            viewHolder.tordeLia.setVisibility(View.GONE);
            viewHolder.radioCell.setVisibility(View.VISIBLE);
            // Giving the mosaic its own listener makes it consume taps, so they do not fall
            // through to the row's onItemClicked.
            viewHolder.radioCell.setOnClickListener(AudioSuggestionAdapter::onNoOpClick);
            viewHolder.radioCell.reload();
            viewHolder.buttonViewMore.setVisibility(View.GONE);
            viewHolder.moreSubscriptions.setVisibility(View.GONE);
            // For example, 12 radios with a mosaic showing 2 rows shows the button. Tapping it
            // expands every row and hides the button.
            if (suggestion.getNumAudios() > 10 && viewHolder.radioCell.getRowCount() <= 2) {
                viewHolder.radiosViewMore.setVisibility(View.VISIBLE);
                viewHolder.radiosViewMore.setOnClickListener(v -> resetRadioCell(viewHolder, v));
            } else {
                viewHolder.radiosViewMore.setVisibility(View.GONE);
            }
        } else if (audio != null) {
            viewHolder.tordeLia.setVisibility(View.VISIBLE);
            viewHolder.title.setText(audio.getTitle());
            viewHolder.audioSubtitle.setText(buildSubtitle(activity, audio));
            viewHolder.podcast.setText(audio.getPodcasttitle());
            viewHolder.duration.setText(audio.getDuration());
            viewHolder.progressBar.setProgress(audio.getPlayProgress());

            // A partly played audio gets a 2dp progress bar, and an unplayed one gets 1dp.
            if (audio.getPlayProgress() > 0) {
                viewHolder.progressBar.getLayoutParams().height = AnalyticsUtil.dpToPx(activity, 2.0F);
            } else {
                viewHolder.progressBar.getLayoutParams().height = AnalyticsUtil.dpToPx(activity, 1.0F);
            }

            Picasso.with(activity)
                    .load(audio.getImage())
                    .tag(activity)
                    .placeholder(R.drawable.ic_avatar)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.audioImage);

            updatePlayIcon(viewHolder.play, audio);
            viewHolder.downloadButton.setTag(audio);

            viewHolder.numComments.setTag(suggestion);
            viewHolder.numLikes.setTag(suggestion);
            viewHolder.share.setTag(suggestion);

            // A download that reached 100% but is not marked downloaded is handed to an AudioJob
            // whenever this row is drawn.
            if (audio.getProgress() == 100 && audio.getStatus() != Audio.Status.DOWNLOADED) {
                GaltetroJobManager.getInstance(activity).addJob(new AudioJob(activity, audio));
            }

            // The percentage text is visible only while downloading. Otherwise the play icon area
            // shows the status.
            if (audio.getStatus() == Audio.Status.DOWNLOADING) {
                viewHolder.downloadProgress.setText(audio.getProgress() + "%");
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadProgress.setVisibility(View.GONE);
            }

            // Counts of zero or less hide their view. The visibility reset above brings it back
            // when the row is recycled for another audio.
            if (audio.getNumcomments() <= 0) {
                viewHolder.numComments.setVisibility(View.GONE);
            } else {
                viewHolder.numComments.setText(String.valueOf(audio.getNumcomments()));
            }

            if (audio.getNumrecommends() <= 0) {
                viewHolder.numLikes.setVisibility(View.GONE);
            } else {
                viewHolder.numLikes.setText(String.valueOf(audio.getNumrecommends()));
            }

        } else {  // Hide audio cell if there is no audio
            // A row that is neither radio nor audio shows only the empty-subscriptions content,
            // and only for the NO_SUBSCRIPTIONS marker.
            viewHolder.tordeLia.setVisibility(View.GONE);
            if (suggestion != null && suggestion.getContent() != null && suggestion.getContent().equals("NO_SUBSCRIPTIONS")) {
                viewHolder.emptySuggestionsContent.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Opens the clicked suggestion.
     */
    private void onItemClicked(int position, View view) {
        // Only the position is passed on. The clicked view is ignored.
        homeFragment.onSuggestionClick(position);
    }

    final void onCheckClicked(View view, int position, View view1) {
        // Both the checked image and the cover image toggle the row's checked state in the list,
        // so tapping either side of the flip undoes it.
        toggleItemChecked(view, position);
    }

    private void onImageClicked(View v, int position, View view) {
        toggleItemChecked(v, position);
    }

    static void onNoOpClick(View view) {
        // DO NOTHING
    }

    static void resetRadioCell(ViewHolder viewHolder, View view) {
        // Shows every mosaic row and removes the button that asked for them.
        viewHolder.radioCell.showAllRows();
        viewHolder.radiosViewMore.setVisibility(View.GONE);
    }

    private void setViewMoreButton(Button button, String section) {
        button.setVisibility(View.VISIBLE);
        // The section title stored in the tag is what the button_view_more case passes to
        // loadMoreSuggestions.
        button.setTag(section);
        button.setText(activity.getString(R.string.view_more_home));
    }

    @Override
    public PublisherAdView createAdView(String adId, int groupButtonWidth) {
        // The ad is loaded into a new, detached layout. getView later takes it out of that layout
        // and places it in a row.
        LinearLayout layout = new LinearLayout(getContext());

        adView = AdUtils.AdLoader.load(getContext(), layout, adId, groupButtonWidth, true);
        return adView;
    }

    @Override
    public void onAdViewReady(PublisherAdView adview) {
    }

    @Override
    public void onDataReady() {
    }

    private int countSections(int position) {
        // Counts the runs of equal section titles from the start of the list up to and including
        // position. For [A, A, B, B, C] at position 3, the result is 2.
        String sectionLast = null;
        int count = 0, i = 0;
        for (AudioSuggestion s : suggestions) {
            if (i > position) {
                break;
            }

            if (!TextUtils.equals(s.getSection(), sectionLast)) {
                count++;
            }
            sectionLast = s.getSection();
            i++;
        }
        return count;
    }

    private void loadMoreSuggestions(String sectionName) {
        // Reads the stored suggestions for the section. Nothing is inserted unless there are more
        // than 3.
        List<AudioSuggestion> audios = new Select().from(AudioSuggestion.class).where("section=?", sectionName).execute();

        if (audios != null && audios.size() > 3) {
            int index = 0;

            // Get first audio of the current section
            while (index < getCount() && !TextUtils.equals(getSuggestion(index).getSection(), sectionName)) {
                index++;
            }

            // Skip the three audios that are already shown
            audios.remove(0);
            audios.remove(0);
            audios.remove(0);

            // Add all new audios after the three first
            index += 3;
            for (AudioSuggestion s : audios) {
                if (index < suggestions.size()) {
                    suggestions.add(index, s);
                    index++;
                } else {
                    suggestions.add(s);
                }
            }

            // -1 makes getView show the see-all button instead of view-more for this section from
            // now on.
            sectionPositions.put(sectionName, -1);
            notifyDataSetChanged();

        } else {
            // With 3 results or fewer the section is still marked expanded, but the list is not
            // redrawn here.
            sectionPositions.put(sectionName, -1);
        }
    }

    private String buildSubtitle(Context context, Audio audio) {
        // Builds a subtitle such as "<formatted date><joining text> <subcategory>".
        StringBuilder subtitle = new StringBuilder(AnalyticsUtil.formatDate(audio.getUplodateTimestamp(), context));
        subtitle.append(context.getString(R.string.date_join_category)).append(" ").append(audio.getSubcategory());
        return subtitle.toString();
    }

    private int getSectionPosition(String sectionName) {
        // Returns 0 when the map is null or lacks the title, which places unknown sections in the
        // see-all group.
        return (sectionPositions != null && sectionPositions.containsKey(sectionName)) ? sectionPositions.get(sectionName) : 0;
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public int getCount() {
        // Count and items come from the suggestions list, which loadMoreSuggestions can grow
        // without going through the base class.
        return suggestions != null ? suggestions.size() : 0;
    }

    public AudioSuggestion getSuggestion(int pos) {
        // Out-of-range positions give null rather than throwing. setItemSelected relies on this to
        // skip invalid positions.
        return (pos >= 0 && pos < suggestions.size()) ? suggestions.get(pos) : null;
    }

    /**
     * Shared by every row. Each case takes its data from the tag that getView set on the clicked
     * view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share:
                    AudioSuggestion suggestion = (AudioSuggestion) view.getTag();
                    String shareText = activity.getString(R.string.share_text, suggestion.getAudio().getTitle()) + ' ' + suggestion.getAudio().getShareurl();
                    AnalyticsUtil.shareText(activity, shareText);
                    break;
                case R.id.downloadButton:
                    Audio audio = (Audio) view.getTag();
                    if (audio != null) {
                        // Tapping the download button does nothing for the audio that is playing.
                        // For other audios it asks to cancel a download in progress, starts a
                        // download when the audio is online or in an error state, and ignores one
                        // already downloaded.
                        Audio playingAudio = PlayQueueManager.getInstance(activity).currentAudioOrNull();
                        if (playingAudio == null || !playingAudio.getId().equals(audio.getId())) {
                            if (audio.getStatus() == Audio.Status.DOWNLOADING) {
                                confirmCancelDownload(audio);
                            } else if (audio.getStatus() != Audio.Status.DOWNLOADED) {
                                AnalyticsUtil.trackEvent(activity, Analytics.AUDIO, R.string.download_list);
                                AudioDownloader.download(activity, audio, downloadListener);

                            }
                        }
                    }
                    break;
                case R.id.audio_comments:
                    AudioSuggestion suggestionComment = (AudioSuggestion) view.getTag();
                    DialogFragmentBase.show(fragmentManager, suggestionComment.getAudio(), true, "comments");
                    break;
                case R.id.audio_likes:
                    AudioSuggestion sugLikes = (AudioSuggestion) view.getTag();
                    // Passes the tapped count view so addToLike can show the new count right away.
                    addToLike(sugLikes.getAudio(), (TextView) view);
                    break;
                case R.id.more_subscriptions:
                case R.id.add_subscriptions:
                    AudioSuggestion more = (AudioSuggestion) view.getTag();
                    // Section id -56 opens MyGaltetroFragment at tab position 3. Positive ids open
                    // that subcategory, and anything else opens the subscriptions list.
                    if (more.getSectionId() == AudioSuggestion.LAST_AUDIOS_SECTION_ID) {
                        Fragment fragment = new MyGaltetroPagerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tab_position", 3);
                        fragment.setArguments(bundle);
                        homeFragment.showFragment(fragment);

                    } else if (more.getSectionId() > 0) {
                        Fragment fragment = ExploreSubcategoriesFragment.newInstance(Category.getSubcategory(activity, more.getSectionId()));
                        homeFragment.showFragment(fragment);
                    } else {
                        Fragment fragment = new SubscriptionsFragment();
                        homeFragment.showFragment(fragment);
                    }

                    break;

                case R.id.button_view_more:
                    // The tag is the section title set by setViewMoreButton.
                    loadMoreSuggestions(view.getTag().toString());
                    break;
                case R.id.header_group:
                case R.id.button_subscriptions:
                    Fragment fragment = new SubscriptionsFragment();
                    homeFragment.showFragment(fragment);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Its fields are filled by ButterKnife.bind through
     * AudioSuggestionAdapter$ViewHolder_ViewBinding, which needs every listed id in
     * adapter_home_sugestion.
     */
    protected static class ViewHolder {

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
        Button buttonViewMore;
        @BindView(R.id.more_subscriptions)
        Button moreSubscriptions;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.advert_container)
        LinearLayout advertContainer;
        @BindView(R.id.tordeLia)
        View tordeLia;
        @BindView(R.id.radioCell)
        RadioMosaicView radioCell;
        @BindView(R.id.radios_view_more)
        Button radiosViewMore;
        @BindView(R.id.add_subscriptions)
        Button addSubscriptions;
        @BindView(R.id.share)
        View share;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // region Utils

    private void updatePlayIcon(ImageView image, Audio audio) {
        // When the audio is the one playing and is not downloading, it shows the current-play
        // icon. Otherwise the icon follows the download status. Statuses that can still download
        // leave the image enabled, and the rest disable it.
        image.setVisibility(View.VISIBLE);
        Audio playingAudio = PlayQueueManager.getInstance(activity).currentAudioOrNull();
        if (playingAudio != null && playingAudio.getId().equals(audio.getId()) && audio.getStatus() != Audio.Status.DOWNLOADING) {
            Picasso.with(activity)
                    .load(R.drawable.ic_current_play)
                    .tag(activity)
                    .into(image);

            image.setEnabled(false);
            image.setContentDescription(activity.getString(R.string.current_audio_description));
        } else {
            switch (audio.getStatus()) {
                case DOWNLOADING:
                    // While downloading, the icon is cleared and the percentage text set in
                    // getView takes its place.
                    image.setImageDrawable(null);
                    image.setEnabled(false);
                    image.setContentDescription(activity.getString(R.string.downloading_audio_description));
                    break;
                case DOWNLOADED:
                    Picasso.with(activity)
                            .load(R.drawable.ic_downloaded_list)
                            .tag(activity)
                            .into(image);
                    image.setEnabled(false);
                    image.setContentDescription(activity.getString(R.string.downloaded_audio_description));
                    break;
                case ONLINE:

                    Picasso.with(activity)
                            .load(R.drawable.ic_download_blue)
                            .tag(activity)
                            .into(image);
                    image.setEnabled(true);
                    image.setContentDescription(activity.getString(R.string.download_description));
                    break;
                case ERROR:
                case ERROR_INTEGRITY:
                    Picasso.with(activity)
                            .load(R.drawable.ic_download_error)
                            .tag(activity)
                            .into(image);
                    image.setEnabled(true);
                    image.setContentDescription(activity.getString(R.string.download_description));
                    break;
            }
        }
    }

    /**
     * Show message to confirm when user cancel a download
     */
    private void confirmCancelDownload(final Audio audio) {
        // The download is cancelled only if the user confirms. Dismissing the dialog leaves it
        // running.
        DialogUtils.createConfirmDialog(activity, R.string.cancel_download, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                AudioDownloader.cancelDownload(activity, audio);
            }
        }).show();
    }

    public void addToLike(Audio audio, TextView tvLikesCount) {
        // Anonymous users get the registration dialog instead. An audio already marked as liked is
        // left unchanged, so repeated taps send a single job.
        if (new UserPreferences(activity).isAnonymous()) {
            showAnonymousDialog();
        } else {
            if (!audio.isAddedToLike()) {
                audio.setAddedToLike(true);
                Toast.makeText(activity, R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
                // The shown count is the audio's count plus one, for example 7 becomes 8. The
                // audio's own count is not changed here.
                tvLikesCount.setText(Integer.toString(audio.getNumrecommends() + 1));
                GaltetroJobManager.getInstance(activity).addJob(new AddToLikeJob(new UserPreferences(activity).getSession(), audio, false));
            }
        }
    }

    public void showAnonymousDialog() {
        // The dialog holds only the inflated layout, and its register button starts registration
        // through SessionProvider.
        View view = LayoutInflater.from((activity)).inflate(R.layout.dialog_anonymous_user, null);
        view.findViewById(R.id.registerButton).setOnClickListener(this::onRegisterClicked);
        //Final dialog
        new AlertDialog.Builder(activity, R.style.GaltetroDialog).setView(view).show();
    }

    final void onRegisterClicked(View view) {
        SessionProvider.getInstance(activity).startRegistration(activity);
    }

    //endregion

    //region Cancellation & Select specific implementations

    private void toggleItemChecked(View v, int position) {
        ListView listView = findListView(v);
        if (listView != null) {
            boolean checked = isItemSelected(position);
            // The ListView counts header rows in its positions, so the adapter position is
            // shifted. With one header, adapter position 4 becomes list position 5.
            listView.setItemChecked(position + listView.getHeaderViewsCount(), !checked);
        }
    }

    private ListView findListView(View v) {
        // Walk up the view hierarchy until we find the listview
        View parent = (View) v.getParent();
        // Returns null when the row is not inside a ListView, in which case toggleItemChecked does
        // nothing.
        while (parent != null && !(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }

        return parent != null ? (ListView) parent : null;
    }

    @SuppressWarnings("deprecation")
    private void updateImageChecked(boolean checked, AudioSuggestion suggestion, ViewHolder viewHolder) {
        if (checked) {
            if (!checkedSuggestions.contains(suggestion)) {
                startImageFlip(viewHolder.imageContainer);
                checkedSuggestions.add(suggestion);
            } else {
                viewHolder.audioImage.setVisibility(View.GONE);
                viewHolder.audioImageChecked.setVisibility(View.VISIBLE);
            }
        } else {

            if (unselectedSuggestions.contains(suggestion)) {
                unselectedSuggestions.remove(suggestion);
                checkedSuggestions.remove(suggestion);
                if (viewHolder.audioImage.getVisibility() == View.GONE) {
                    startImageFlip(viewHolder.imageContainer);
                } else {
                    viewHolder.audioImage.setVisibility(View.VISIBLE);
                    viewHolder.audioImageChecked.setVisibility(View.GONE);
                }
            } else {
                checkedSuggestions.remove(suggestion);
                viewHolder.audioImage.setVisibility(View.VISIBLE);
                viewHolder.audioImageChecked.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        // Invalid positions give null. The removal is still attempted, but nothing is added to
        // either list.
        AudioSuggestion itemAtPos = getSuggestion(position);
        if (!selected) {
            selectedSuggestions.remove(itemAtPos);
            if (itemAtPos != null) {
                unselectedSuggestions.add(itemAtPos);
                checkedSuggestions.remove(itemAtPos);
            }
        } else if (itemAtPos != null) {
            selectedSuggestions.add(itemAtPos);
            unselectedSuggestions.remove(itemAtPos);
        }

        // Redrawing makes getView call updateImageChecked, which plays the flip for this change.
        notifyDataSetChanged(); // Nothing fancy here
    }

    public boolean isItemSelected(int position) {
        return selectedSuggestions.indexOf(getSuggestion(position)) != -1;
    }

    @Override
    public List<AudioSuggestion> getSelectedItems() {
        // Returns the live list, so callers see later changes and can modify it.
        return selectedSuggestions;
    }

    @Override
    public void clearSelection() {
        // Cleared items are not added to unselectedSuggestions, so their rows go back to the cover
        // image without the flip animation.
        selectedSuggestions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        return selectedSuggestions.size();
    }

    private static void startImageFlip(View imageContainer) {
        View front = imageContainer.findViewById(R.id.audio_image);
        View back = imageContainer.findViewById(R.id.audio_image_checked);

        FlipAnimation anim = new FlipAnimation(front, back);
        // If the cover image is already hidden, the animation runs in reverse, turning the checked
        // image back to the cover.
        if (front.getVisibility() == View.GONE) {
            anim.reverse();
        }

        imageContainer.startAnimation(anim);
    }
    //endregion
}
