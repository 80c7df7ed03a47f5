/*
 * Shows the app's home screen: a header gallery of featured items followed by a sectioned list of
 * audio suggestions, both read from local content-provider tables through two cursor loaders.
 * Network jobs refresh those tables, and their EventBus responses only toggle the progress,
 * no-connection and content views. When the suggestion cursor arrives, a background
 * SuggestionsBuilderJob groups its rows by section, trims each section to its first items unless
 * the adapter marked it expanded, and posts the list back to the adapter on the main thread. The
 * dataLoaded flag decides whether a refresh enqueues a network job, and a delayed help dialog is
 * scheduled on show and cancelled on any touch, scroll, pause or hide.
 */
package com.galtetro.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.NewSuggestionsAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.home.GetFeaturedGalleryJob;
import com.galtetro.app.api.home.GetHomeSuggestionsJob;
import app.context.di.RadioCache;
import app.jobs.BaseJob;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.listener.AudioListAdapter;
import com.galtetro.app.listener.ClickMoreSectionListener;
import com.galtetro.app.listener.FeaturedScrollListener;
import com.galtetro.app.listener.SuggestionSelectionListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.FeaturedGallery;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Screen;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.PlayerHost;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.HomeQuickReturnFragment;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.WebViewFragment;
import com.galtetro.app.ui.dialog.HomeHelpDialog;
import com.galtetro.app.ui.dialog.invite.InviteDialogFragment;
import com.galtetro.app.ui.explore.ExplorePagerFragment;
import com.galtetro.app.ui.explore.ExploreSubcategoriesFragment;
import com.galtetro.app.ui.explore.MagazineFragment;
import com.galtetro.app.ui.myGaltetro.PodcastRankingFragment;
import com.galtetro.app.ui.playlist.PlaylistAudiosFragment;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.search.SearchFragment;
import com.galtetro.app.ui.surpriseme.SurpriseFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import logging.Logger;
import com.galtetro.app.widget.TouchableRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class HomeFragment extends HomeQuickReturnFragment
        implements LoaderManager.LoaderCallbacks {

    /**
     * Views bound by ButterKnife in onCreateView and released by unbindViews in onDestroyView;
     * they are only usable between those two calls.
     */
    @BindView(android.R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.home_content_layout) View mHomeContentLayout;
    @BindView(R.id.swipeRefreshLayout_listView) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.emptyViewLayout) View mEmptyViewProgress;
    @BindView(R.id.no_connection) View mNoConnectionLayout;
    @BindView(R.id.no_connection_placeholder) View mNoConnectionPlaceholder;
    @BindView(R.id.homeProgressBar) View mProgressBar;

    /**
     * Injected by injectDependencies; the builder job reads the liked radios from it to decide
     * where the recent-audio rows go.
     */
    @Inject
    RadioCache radioLikesCache;
    @Inject
    UserPreferences userPreferences;

    /**
     * Footer row inflated once per view; reloadSuggestions makes it visible while the suggestion
     * loader restarts.
     */
    private View footerLoadingView;
    /**
     * Help dialog currently shown, or null; hideShowcase dismisses it and clears the reference.
     */
    private DialogFragment showcaseDialog;
    /**
     * Handler and runnable of the pending showcase; scheduleShowcase replaces both, and
     * hideShowcase removes the stored runnable so a late showShowcase does not fire.
     */
    private Handler showcaseHandler;
    private Runnable showcaseRunnable;
    /**
     * Set by any vertical scroll and cleared when the fragment is hidden; showShowcase refuses to
     * open once the user has scrolled.
     */
    private boolean userScrolled;

    private ArrayList<FeaturedGallery> featuredGalleries;
    /**
     * Cursors kept from onCursorLoaded so onDestroy can close them.
     */
    private Cursor galleryCursor;
    private Cursor suggestionsCursor;
    private NewSuggestionsAdapter suggestionsAdapter;
    View.OnClickListener myAudiosClickListener = view -> onMyAudiosClick(view);
    /**
     * Last list built by SuggestionsBuilderJob, assigned on the main thread just before
     * updateAdapter reads it.
     */
    private ArrayList<AudioSuggestion> suggestions = null;
    private int toastDuration = Toast.LENGTH_SHORT;
    private Handler handler = new Handler();

    View.OnClickListener galleryClickListener = view -> onGalleryItemClick(view);
    /**
     * Whether suggestion data is considered present; loadHomeData only enqueues a network job when
     * true, while refreshSuggestions only enqueues one when false and then sets it.
     */
    private boolean dataLoaded = false;
    /**
     * Set by reloadSuggestions so the scroll listener may call refreshSuggestions when the list's
     * last visible position reaches 2.
     */
    private boolean loadMorePending = false;
    private boolean started;
    private Unbinder unbinder;

    public HomeFragment() {
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Both loaders return cursors, so the raw Object is cast and routed by loader id in
        // onCursorLoaded.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected boolean isQueueable() {
        return false;
    }

    @Override
    protected boolean isDownloadMode() {
        return false;
    }

    private void onMyAudiosClick(View view) {
        // The shared listener may be attached to other views, so only the my-audios button
        // switches the host's menu; the host must be a MainActivity or the cast throws.
        if (view.getId() == R.id.myAudiosButton) {
            ((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
        }
    }

    private void onGalleryItemClick(View view) {
        // The event is tracked before the tag is read, so it is recorded even for items that then
        // open nothing.
        AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_gallery);

        if (getActivity() != null) {
            hideShowcase();
        }

        // The header adapter stores the FeaturedGallery as the view's tag; each type opens its own
        // screen, and the audio, podcast, list, radio and subcategory cases do nothing when their
        // payload is missing.
        FeaturedGallery gallery = (FeaturedGallery) view.getTag();
        Audio audio;
        switch (gallery.getType()) {
            case AUDIO:
                audio = gallery.getAudio();
                if (audio != null) {
                    AppUtils.trackAnalyticsValue(getContext(), Analytics.AUDIO, R.string.click_gallery,
                            audio.getId());
                    getContext().startActivity(
                            AudioActivity.Companion.createIntent(getContext(), audio,
                                    Screen.HOME));
                }
                break;
            case PODCAST:
                if (gallery.getPodcast() != null) {
                    AppUtils.trackAnalyticsValue(getContext(), Analytics.PODCAST, R.string.click_gallery,
                            gallery.getPodcast().getId());
                    showFragment(
                            PodcastFragment.Companion.newInstanceFromUserContext(gallery.getPodcast(), false));
                }
                break;
            case LIST:
                if (gallery.getPlaylist() != null) {
                    AppUtils.trackAnalyticsValue(getContext(), Analytics.PLAYLIST, R.string.click_gallery,
                            gallery.getPlaylist().getId());
                    showFragment(PlaylistAudiosFragment.newInstance(gallery.getPlaylist()));
                }
                break;
            case RADIO:
                if (gallery.getRadio() != null) {
                    AppUtils.trackAnalyticsValue(getContext(), Analytics.RADIO, R.string.click_gallery,
                            gallery.getRadio().getId());
                    // A radio starts playing directly through the player manager instead of
                    // opening a screen.
                    PlayerManager.getInstance(getActivity()).playRadio(gallery.getRadio(),
                            getString(R.string.play_radio_from_home));
                }
                break;
            case SURPRISEME:
                showFragment(SurpriseFragment.newInstance(true, 0));
                break;
            case SEARCH:
                showFragment(SearchFragment.newInstance(gallery.getSearch(), true));
                break;
            case MAGAZINE:
                showFragment(MagazineFragment.newInstance(true));
                break;
            case RANKING:
                showFragment(PodcastRankingFragment.newInstance(false));
                break;
            case SUBCATEGORY:
                if (gallery.getIdSubcategory() != null) {
                    // The subcategory is looked up locally by id; an unknown id leaves the click
                    // with no effect.
                    Category category =
                            Category.getSubcategory(getActivity(), gallery.getIdSubcategory());
                    if (category != null) {
                        showFragment(ExploreSubcategoriesFragment.newInstance(category));
                    }
                }
                break;
            case WEBVIEW:
                WebViewFragment.Companion.openUrl(this, gallery.getUrl(), gallery.getTitle(), false, false);
                break;
        }
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here rather than with the view so it survives view recreation;
        // the host activity must implement AudioActionListener, otherwise this cast throws.
        suggestionsAdapter = new NewSuggestionsAdapter(getActivity(), new ArrayList<>(), this,
                (AudioActionListener) getActivity(), getChildFragmentManager());
        setHasOptionsMenu(true);
        dataLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TouchableRelativeLayout mRelativeLayout =
                (TouchableRelativeLayout) inflater.inflate(R.layout.fragment_home, container, false);
        // The root layout reports every touch so the showcase is hidden as soon as the user
        // interacts.
        mRelativeLayout.setTouchListener((v, event) -> onTouchEvent(v, event));
        unbinder = ButterKnife.bind(this, mRelativeLayout);

        mRelativeLayout.findViewById(R.id.myAudiosButton).setOnClickListener(myAudiosClickListener);

        // Content stays hidden until a gallery response or a loaded cursor makes it visible.
        mHomeContentLayout.setVisibility(View.GONE);
        // With a null root LayoutInflater ignores the attach flag and just returns the inflated
        // footer view.
        footerLoadingView =
                LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_more, null, true);

        return mRelativeLayout;
    }

    private boolean onTouchEvent(View view, MotionEvent event) {

        hideShowcase();
        // Returning false leaves the touch unconsumed so children still receive it.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri.parse("http://media.example/sample-episode_mn_00000000_api_1.mp3");

        // Only the gallery loader is restarted here; onCreateLoader maps this id to the
        // FeaturedGallery table.
        LoaderManager.getInstance(this)
                .restartLoader(R.id.loader_featured_gallery_home, null, this);

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getActivity().getString(R.string.menu_galtetro));

        // Adapter and header listener are attached before loadHomeData and setupAdapterCallbacks,
        // so the callbacks wired afterwards act on an adapter already bound to the list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(suggestionsAdapter);
        suggestionsAdapter.setHeaderClickListener(galleryClickListener);

        restoreToolbar();
        loadHomeData();

        AppUtils.trackScreen(getActivity(), getString(R.string.home));
        setupAdapterCallbacks();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any non-zero vertical delta counts as a user scroll, which blocks the showcase
                // later.
                if (dy != 0) {
                    userScrolled = true;
                }
                // When a reload is pending and the list's last visible adapter position is exactly
                // 2, one more suggestions fetch is requested; refreshSuggestions itself ignores
                // the call once dataLoaded is true.
                if (loadMorePending
                        && ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() == 2) {
                    refreshSuggestions();
                }

                // Only downward scrolls hide the showcase; scrolling back up leaves it open.
                if (getActivity() != null && dy > 0) {
                    hideShowcase();
                }
            }
        });

        // Starts the seven-second countdown to the help dialog.
        scheduleShowcase();
    }

    @Override
    public void onPlaybackStateChanged(boolean playing) {
        Logger.debug("Bajo consumo: REFRESH ON BACK");
        // Once playback stops, the adapter is asked to load more content.
        if (!playing && suggestionsAdapter != null) {
            suggestionsAdapter.loadMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound after the superclass call; the adapter and cursors stay alive until
        // onDestroy.
        unbindViews();
    }

    private void unbindViews() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the invite item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.invite_galtetro) {
            return super.onOptionsItemSelected(item);
        }
        InviteDialogFragment.showDialog(getActivity().getSupportFragmentManager(), "share");
        AppUtils.trackEvent(getActivity(), Analytics.INVITE, R.string.invite_from_menu);
        hideShowcase();
        return true;
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().getComponent().inject(this);
    }

    public void setupAdapterCallbacks() {

        // Connects the adapter's row callbacks to navigation and refresh methods of this fragment;
        // must run after the adapter exists, which onCreate guarantees.
        suggestionsAdapter.setPodcastListener(recommend -> onRecommendClick(recommend));

        suggestionsAdapter.setCategoryListener((category, section) -> onCategoryClick(category,
                section));

        // While the featured header reports scrolling, swipe-to-refresh is switched off so the two
        // gestures do not conflict.
        suggestionsAdapter.setFeaturedScrollListener(
                (FeaturedScrollListener) enable -> updateRefreshEnabled(enable));

        // When the adapter reports a section loaded, the suggestion loader is restarted through
        // onRetry.
        suggestionsAdapter.setSectionLoadedListener(() -> onRetry());

        suggestionsAdapter.setSettingsClickListener(view -> onRegisterClick(view));

        suggestionsAdapter.setSelectionListener(new SuggestionSelectionListener() {
            @Override
            public void onSuggestionSelected(int position) {
                refreshActionMode();
            }
        });

        suggestionsAdapter.setClickMoreSectionListener(new ClickMoreSectionListener() {

            @Override public void onMoreRadiosClick() {
                showFragment(new ViewMoreRadiosFragment());
            }

            @Override public void onMoreRecommendsClick() {
                showFragment(new ViewMoreRecommendsFragment());
            }
        });
    }

    private void onRecommendClick(FeaturedRecommend recommend) {
        // Navigation goes through a FragmentChanger found among the fragment's callbacks; without
        // one, or with a null recommend, nothing opens.
        FragmentNavigator.FragmentChanger changer =
                FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger.class);
        if (changer != null && recommend != null) {
            if (recommend.getPodcast() != null) {
                changer.changeFragment(this,
                        PodcastFragment.Companion.newInstanceFromUserContext(recommend.getPodcast(), false));
            } else if (recommend.getPlayList() != null) {
                // Daily mixes and regular playlists are tracked with different labels and opened
                // through different factories; a recommend with neither podcast nor playlist is
                // ignored.
                if (recommend.getPlayList().isDailyMix()) {
                    AppUtils.trackEventWithLabel(getContext(), Analytics.PLAYLIST, R.string.open_from_home_slider,
                            getString(R.string.daily_playlist));
                } else {
                    AppUtils.trackEventWithLabel(getContext(), Analytics.PLAYLIST, R.string.open_from_home_slider,
                            getString(R.string.regular_playlist));
                }
                if (recommend.getPlayList().isDailyMix()) {
                    changer.changeFragment(this, PlaylistAudiosFragment.newDailyMixInstance());
                } else {
                    changer.changeFragment(this,
                            PlaylistAudiosFragment.newInstance(recommend.getPlayList()));
                }
            }
        }
    }

    private void onCategoryClick(Category category, int section) {
        FragmentNavigator.FragmentChanger changer =
                FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger.class);
        if (changer != null) {
            changer.changeFragment(this, ExploreSubcategoriesFragment.newInstance(category));
        }
    }

    private void updateRefreshEnabled(boolean refreshEnabled) {
        // The top of the first child shows whether the list is scrolled to its very top; an empty
        // list counts as top 0.
        int top = mRecyclerView.getChildCount() != 0 ?
                mRecyclerView.getChildAt(0).getTop() :
                0;

        // The refresh layout is only changed at the top; for example a first child with top -40
        // leaves it as it was, while top 0 with refreshEnabled true disables it.
        if (top == 0) {
            mRefreshLayout.setEnabled(!refreshEnabled);
        }
    }

    private void onRetry() {
        reloadSuggestions();
    }

    private void onRegisterClick(View view) {
        openSurpriseMe();
    }

    @Override public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering sticky also delivers the latest sticky events, such as a pending
        // PODCAST_PAYED, as soon as the fragment starts.
        EventBus.getDefault().registerSticky(this);

        started = true;
        if (suggestionsAdapter != null) {
            suggestionsAdapter.startHeaderAutoScroll();
        }
    }

    @Override public void onPause() {
        super.onPause();

        hideShowcase();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with onStart, so no events reach the fragment while it is
        // stopped.
        EventBus.getDefault().unregister(this);
        AppUtils.onScreenStop(getActivity());

        if (suggestionsAdapter != null) {
            suggestionsAdapter.stopHeaderAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the cursors stored by onCursorLoaded.
        if (suggestionsCursor != null) suggestionsCursor.close();
        if (galleryCursor != null) galleryCursor.close();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        Logger.debug("Bajo consumo: REFRESH CONFIGURATION");
        if (suggestionsAdapter != null) {
            // Rebinds only the visible rows so they pick up the new configuration without
            // rebuilding the list.
            suggestionsAdapter.notifyVisibleItemsChanged(mRecyclerView);
        }
    }

    public void onSuggestionClick(int position) {
        // The adapter may return null for a position; rows without an audio open nothing.
        AudioSuggestion item = suggestionsAdapter.getSuggestion(position);
        if (item != null && item.getAudio() != null) {
            // The label joins the row's position in its section and the section title, for example
            // "2 | Popular".
            AppUtils.trackEventWithLabel(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_open_audio,
                    String.valueOf(
                            item.getPositionInSection()) + " | " + item.getSection());
            getContext().startActivity(AudioActivity.Companion.createIntent(getContext(),
                    item.getAudio(), Screen.HOME));
        }
    }

    public void suspendAdapter() {
        if (suggestionsAdapter != null) {
            suggestionsAdapter.refreshList();
        }
    }

    public void resumeAdapter() {
        if (suggestionsAdapter != null) {
            suggestionsAdapter.notifyListChanged();
        }
    }

    /**
     * Called by EventBus on the main thread when the home suggestions job finishes; the refresh
     * spinner always stops, then an error shows a toast and a connection error shows the
     * no-connection layout.
     */
    public void onEventMainThread(GetHomeSuggestionsJob.Response event) {
        mRefreshLayout.setRefreshing(false);
        if (event.getStatus() == ResponseStatus.ERROR) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(
                    R.string.erro_job_connection), toastDuration).show();
        } else if (event.getStatus() == ResponseStatus.CONNECTION_ERROR) {
            mNoConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            mNoConnectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(Action event) {
        switch (event) {
            case NETWORK_AVAILABLE:
                loadHomeData();
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoConnectionLayout.setVisibility(View.GONE);
                break;
            case PODCAST_PAYED:
                // The sticky event is removed so the next registerSticky in onStart does not
                // deliver it again.
                EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED);
                this.suggestionsAdapter.notifyVisibleItemsChanged(mRecyclerView);
                break;
            default:
                // Other actions fall through to the superclass handler.
                super.onEventMainThread(event);
                break;
        }
    }

    /**
     * Response of the featured gallery job; unlike the suggestions response it also hides the
     * progress view, and on success it reveals the content.
     */
    public void onEventMainThread(GetFeaturedGalleryJob.Response event) {
        if (event.getStatus() == ResponseStatus.ERROR) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(
                    R.string.erro_job_connection), toastDuration).show();
        } else if (event.getStatus() == ResponseStatus.CONNECTION_ERROR) {
            mNoConnectionLayout.setVisibility(View.VISIBLE);
            mEmptyViewProgress.setVisibility(View.GONE);
        } else {
            mNoConnectionLayout.setVisibility(View.GONE);
            mEmptyViewProgress.setVisibility(View.GONE);
            mHomeContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 triggers a reload of the home data; other results are ignored here.
        if (requestCode == 1) {
            loadHomeData();
        }
    }

    /**
     * Receives galleries parsed from the gallery cursor; hides every loading and offline view
     * before handing the list to the adapter header.
     */
    public void setFeaturedGalleries(ArrayList<FeaturedGallery> featuredGalleries) {
        this.featuredGalleries = featuredGalleries;
        mProgressBar.setVisibility(View.GONE);
        mNoConnectionLayout.setVisibility(View.GONE);
        mEmptyViewProgress.setVisibility(View.GONE);
        mHomeContentLayout.setVisibility(View.VISIBLE);
        suggestionsAdapter.setFeaturedGalleries(featuredGalleries);
    }

    public void openSurpriseMe() {
        Bundle bundle = new Bundle();
        // The explore pager receives tab_position 2 as its argument.
        bundle.putInt("tab_position", 2);
        ExplorePagerFragment exploreFragment = new ExplorePagerFragment();
        exploreFragment.setArguments(bundle);
        showFragment(exploreFragment);

        AppUtils.trackEvent(getActivity(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_surprise_me);
    }

    public void loadHomeData() {
        // With network and existing data the refresh time is stored and a suggestions job
        // enqueued; without existing data no job starts here and refreshSuggestions handles the
        // first fetch.
        if (AppUtils.isNetworkAvailable((Context) getActivity())) {
            if (dataLoaded) {
                new UserPreferences(getActivity()).setHomeRefresh(Calendar.getInstance().getTimeInMillis());
                final GetHomeSuggestionsJob homeSuggestionsJob =
                        new GetHomeSuggestionsJob(getActivity());
                GaltetroJobManager.getInstance(getActivity().getApplication())
                        .addJob(homeSuggestionsJob);
            }

            Logger.debug("Bajo consumo: REFRESH DATA");
            if (suggestionsAdapter != null) {
                // Clearing section positions collapses every expanded section, since the builder
                // then finds no section marked -1.
                suggestionsAdapter.setSectionPositions(new HashMap<>());
                suggestionsAdapter.stopFeaturedScroll();
            }
        } else {
            // Offline, the content layout is still shown so the no-connection placeholder is
            // visible inside it.
            mNoConnectionLayout.setVisibility(View.VISIBLE);
            mEmptyViewProgress.setVisibility(View.GONE);
            mNoConnectionPlaceholder.setVisibility(View.VISIBLE);

            mHomeContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Suggestions are sorted by _id so rows of one section arrive together, which the
        // builder's grouping relies on; any other loader id gets the featured gallery table.
        if (i == R.id.sugestion_provider) {
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(AudioSuggestion.class, null), null, null, null,
                    "_id ASC");
        }
        return new CursorLoader(getActivity(),
                ContentProvider.createUri(FeaturedGallery.class, null), null, null, null, null);
    }

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
        switch (cursorLoader.getId()) {
            case R.id.loader_featured_gallery_home:
                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<FeaturedGallery> galleries = new ArrayList<>();
                    // Rewinds to before the first row so the loop reads every row even if the
                    // cursor was already moved.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        FeaturedGallery gallery = new FeaturedGallery();
                        gallery.loadFromCursor(cursor);
                        galleries.add(gallery);
                    }
                    setFeaturedGalleries(galleries);
                    galleryCursor = cursor;
                }
                break;
            case R.id.sugestion_provider:
                // A non-empty suggestion cursor marks data as loaded and hands the cursor to the
                // builder job, which reads it off the main thread.
                if (cursor != null && cursor.getCount() > 0) {
                    dataLoaded = true;
                    SuggestionsBuilderJob job = new SuggestionsBuilderJob(cursor);
                    GaltetroJobManager.getInstance(getActivity()).addJob(job);
                    suggestionsCursor = cursor;
                    mHomeContentLayout.setVisibility(View.VISIBLE);
                    mEmptyViewProgress.setVisibility(View.GONE);

                    // A changed country is consumed once here and triggers a full refresh from the
                    // network.
                    if (getActivity() != null && new UserPreferences(getActivity())
                            .isCountryChanged()) {
                        new UserPreferences(getActivity()).setCountryChanged(false);
                        onRefresh();
                    }
                    // This break leaves the switch early so the empty-cursor branch below is
                    // skipped.
                    break;
                } else if (this.mRecyclerView != null) {
                    // An empty suggestion table schedules a check two seconds later, which fetches
                    // suggestions if the list's last visible position is then 2.
                    new Handler().postDelayed(() -> checkLoadMore(), 2000);
                }
                break;
        }

        // After either loader, a detached fragment is left alone; otherwise the list is hidden
        // only when offline and no suggestions have loaded.
        if (isAdded()) {
            if (!AppUtils.isNetworkAvailable((Context) getActivity()) && !dataLoaded) {
                mRecyclerView.setVisibility(View.GONE);
                mNoConnectionLayout.setVisibility(View.VISIBLE);
                mEmptyViewProgress.setVisibility(View.GONE);
                mHomeContentLayout.setVisibility(View.VISIBLE);
                mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkLoadMore() {
        // Same position test as the scroll listener, used when no scroll event will come because
        // the table was empty.
        if (mRecyclerView != null && ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findLastVisibleItemPosition() == 2) {
            refreshSuggestions();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentNavigator.FragmentChanger changer =
                FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger.class);
        if (changer != null) {
            changer.changeFragment(this, fragment);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh always enqueues the suggestions job, independent of dataLoaded, and
        // collapses expanded sections like loadHomeData.
        GetHomeSuggestionsJob homeSuggestionsJob = new GetHomeSuggestionsJob(getActivity());
        GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(homeSuggestionsJob);
        Logger.debug("Bajo consumo: ON REFRESH");
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setSectionPositions(new HashMap<>());
            suggestionsAdapter.stopFeaturedScroll();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public AudioListAdapter getAudioAdapter() {
        return suggestionsAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void refreshSuggestions() {
        Activity activity = getActivity();
        // Guarded by dataLoaded so repeated scroll or delayed triggers start at most one fetch
        // until something resets the flag.
        if (!dataLoaded && activity != null) {
            dataLoaded = true;
            userPreferences.setHomeRefresh(Calendar.getInstance().getTimeInMillis());
            final GetHomeSuggestionsJob homeSuggestionsJob = new GetHomeSuggestionsJob(activity);
            GaltetroJobManager.getInstance(activity.getApplication()).addJob(homeSuggestionsJob);
        }
    }

    public void reloadSuggestions() {
        FragmentActivity activity = getActivity();
        // The host must be a MainActivity for this cast; it is told about the reload before the
        // loader restarts.
        if (activity != null) ((MainActivity) activity).onContentReload();
        if (getActivity() != null && getActivity().getSupportLoaderManager() != null) {
            loadMorePending = true;
            footerLoadingView.setVisibility(View.VISIBLE);
            // Restarting the suggestion loader rereads the table and, if it has rows, runs the
            // builder job again.
            LoaderManager.getInstance(this)
                    .restartLoader(R.id.sugestion_provider, null, this);
        }
    }

    public void loadFeaturedGalleries() {
        GetFeaturedGalleryJob featuredGalleryJob = new GetFeaturedGalleryJob(getActivity());
        GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(featuredGalleryJob);

        PlayerHost host = FragmentNavigator.findCallback(this, PlayerHost.class);
        Logger.debug("Bajo consumo: REFRESH INIT");
        // Extra content is loaded only when a player host exists and its player is closed.
        if (host != null && !host.isPlayerOpen() && suggestionsAdapter!= null){
            suggestionsAdapter.loadMore();
        }
    }

    private void addLastListenedAudios(ArrayList<AudioSuggestion> suggestions) {
        List<Audio> audios = Audio.getLastListenedAudios(getContext());

        if (audios != null) {
            // Each recently listened audio becomes a row of one fixed section, numbered from 0;
            // three audios get positions 0, 1 and 2.
            for (int i = 0; i <= audios.size() - 1; i++) {
                AudioSuggestion suggestion =
                        new AudioSuggestion(audios.get(i), getString(R.string.lastAudiosHome),
                                AudioSuggestion.LAST_AUDIOS_SECTION_ID, 1, "");
                suggestion.setPositionInSection(i);
                suggestions.add(suggestion);
            }
        }
    }

    private void addNewUserCard(ArrayList<AudioSuggestion> suggestions) {
        // New users get an empty suggestion flagged as category, placed right after the recent
        // audios.
        if (isNewUser2()) {
            AudioSuggestion suggestion = new AudioSuggestion();
            suggestion.setCategory(true);
            suggestions.add(suggestion);
        }
    }

    public boolean isNewUser2() {
        Context context = getContext();
        // Without a context, for example after detaching, the user is not treated as new.
        return context != null && new AppPreferences(context).isNewUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            scheduleShowcase();
            // On reappearing, existing data only refreshes the header; otherwise the featured
            // galleries are loaded if the host reports its initial data missing.
            if (suggestionsAdapter != null && dataLoaded) {
                suggestionsAdapter.refreshFeatured();
            } else if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).hasLoadedInitData()) {
                Logger.debug("HomeFragment: init data is already loaded");
                loadFeaturedGalleries();
            }
        } else {
            hideShowcase();
            // Hiding resets the scroll flag so the showcase can be shown on the next visit.
            userScrolled = false;
        }
    }

    public void showShowcase() {
        try {
            // The cast sits inside the try, so a host that is not a PlayerHost, or a missing
            // categories view, is caught and logged instead of crashing.
            PlayerHost host = (PlayerHost) getActivity();
            // The dialog opens only if enabled in both preference stores, in portrait, before any
            // scroll, with the list at offset 0 and the player closed.
            if (getActivity() != null && isAdded() && (new AppPreferences(getActivity())).getPrefShowcase()
                && new UserPreferences(getActivity()).isShowTutorial()
                && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT && !userScrolled && mRecyclerView != null && mRecyclerView
                .computeVerticalScrollOffset() == 0 && !host.isPlayerOpen()) {


                // The preference is cleared before showing, so the help dialog appears at most
                // once while the flag stays off.
                new AppPreferences(getActivity()).setShowShowcase(false);
                // The dialog is anchored at the bottom edge of the categories list in the activity
                // layout.
                showcaseDialog = HomeHelpDialog.newInstance(
                        getActivity().findViewById(R.id.categoriesList).getBottom())
                        .showFullScreen(getChildFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideShowcase() {
        if (showcaseHandler != null && showcaseRunnable != null) {
            showcaseHandler.removeCallbacks(showcaseRunnable);
        }

        if (showcaseDialog != null) {
            showcaseDialog.dismiss();
            showcaseDialog = null;
        }
    }

    public void scheduleShowcase() {
        showcaseHandler = new Handler();
        showcaseRunnable = this::showShowcase;
        // The delay is 7000 ms; any touch, downward scroll, pause, menu invite or gallery click
        // before then cancels it through hideShowcase.
        showcaseHandler.postDelayed(showcaseRunnable, 7000);
    }

    public void forceReload() {
        // Setting the flag first makes loadHomeData enqueue the network job instead of skipping
        // it.
        dataLoaded = true;
        loadHomeData();
    }

    /**
     * Converts the suggestion cursor into the adapter's flat row list on the job thread: recent
     * audios and the new-user card are inserted, each section is limited to its first rows unless
     * expanded, and the highest position of each section is recorded for the adapter.
     */
    private class SuggestionsBuilderJob extends BaseJob {

        private Cursor cursor;

        protected SuggestionsBuilderJob(Cursor cursor) {
            // Runs at high priority so the home list is rebuilt before lower-priority jobs.
            super(Priority.HIGH);
            this.cursor = cursor;
        }

        @Override
        public void onRun() throws Throwable {

            // The adapter's previous positions say which sections the user expanded; a value of -1
            // means show all rows.
            HashMap<String, Integer> sectionPositions = new HashMap<>();
            if (suggestionsAdapter != null) {
                sectionPositions = suggestionsAdapter.getSectionPositions();
            }

            // A new list is built on every run rather than cleared, stored in the field on the
            // main thread, and updateAdapter hands it to the adapter.
            ArrayList<AudioSuggestion> suggestions = new ArrayList<>();
            // blockingGet waits on the job's thread for the liked radios; the count only decides
            // whether recent audios follow the subscriptions section.
            List<Radio> likedRadios = radioLikesCache.getLikedRadios().blockingGet();
            int numberOfRadios = likedRadios != null ? likedRadios.size() : 0;

            HashMap<String, Integer> updatedPositions = new HashMap<>();

            // A closed or empty cursor yields an empty list, which is still posted to the adapter.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

                AudioSuggestion suggestion = new AudioSuggestion(cursor);
                String section = suggestion.getSection();
                // The extra rows go first unless the list opens with the subscriptions section,
                // matched by its localized title or a fixed literal; in that case they are
                // inserted after it below.
                if (!section.equalsIgnoreCase(
                        getString(R.string.your_subscriptions)) && !section.equalsIgnoreCase
                        ("Tus Suscripciones")) {
                    addLastListenedAudios(suggestions);
                    addNewUserCard(suggestions);
                }
                suggestions.add(suggestion);
                // The first row is section header position 0, so the next row of the same section
                // gets 1.
                int position = 1;

                while (cursor.moveToNext()) {
                    suggestion = new AudioSuggestion(cursor);

                    if (suggestion.getAudio() != null) {
                        //rows that can be added
                        if (TextUtils.equals(section, suggestion.getSection())) {
                            suggestion.setPositionInSection(position);
                            // Example: a section with rows at positions 1 to 5 keeps only 1 and 2
                            // and records 5, unless its stored position was -1, in which case all
                            // are kept and -1 is recorded again.
                            if (position < 3) {     // first items of a section are added directly

                                suggestions.add(suggestion);
                                updatedPositions.put(section, position);
                            } else if (sectionPositions != null
                                    && sectionPositions.containsKey(suggestion.getSection())
                                    && sectionPositions.get(suggestion.getSection()) == -1) {
                                suggestions.add(suggestion);
                                updatedPositions.put(section, -1);
                            } else {
                                updatedPositions.put(section, position);
                            }
                            position++;
                        } else {
                            // When leaving the subscriptions section, the recent audios and
                            // new-user card are placed after it, but only if the user has liked
                            // radios.
                            if (section.equalsIgnoreCase(
                                    getString(R.string.your_subscriptions)) || section
                                    .equalsIgnoreCase("Tus Suscripciones")) {
                                if (numberOfRadios > 0) {
                                    addLastListenedAudios(suggestions);
                                    addNewUserCard(suggestions);
                                }
                            }
                            // A row from a new section becomes that section's header at position
                            // 0, and counting restarts at 1 for its following rows.
                            position = 0;
                            section = suggestion.getSection();
                            updatedPositions.put(section, position);
                            suggestion.setPositionInSection(position);
                            suggestions.add(suggestion);
                            position = 1;
                        }
                    } else if (!TextUtils.isEmpty(suggestion.getSection()) && suggestion.getSection()
                            .equalsIgnoreCase(getString(R.string.your_subscriptions))) {
                        //new subscription section
                        position = 0;
                        section = suggestion.getSection();
                        updatedPositions.put(section, position);
                        suggestion.setPositionInSection(position);
                        suggestions.add(suggestion);
                    }
                }
            }

            // The result is posted to the main looper so the field and adapter are only changed on
            // the UI thread.
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(() -> {
                HomeFragment.this.suggestions = suggestions;
                updateAdapter(updatedPositions);
            });
        }

        private void updateAdapter(HashMap updatedPositions) {
            // Reads the fragment's suggestions field, set in the same posted runnable just before
            // this call, and passes the recorded positions so later rebuilds keep the expansion
            // state.
            suggestionsAdapter.setSuggestions(suggestions, updatedPositions, isNewUser2());
        }
    }
}
