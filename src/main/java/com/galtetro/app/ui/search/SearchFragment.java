/*
 * Drives the search screen: typing in an autocomplete field requests suggestions once the text has
 * at least three non-blank characters, at most one request per second, and shows them in a
 * dropdown. Submitting the field, tapping "see all" or starting with a query argument replaces the
 * content area with a summary for that query. Clearing the field shows the most-searched list.
 * Picking a suggestion opens a podcast or playlist screen or starts radio or audio playback. Each
 * chosen suggestion or plain search is reported through the search service. The text watcher and
 * the lifecycle callbacks share the pending runnable, the last request time and the live
 * suggestion subscription, and the lifecycle callbacks cancel them.
 */
package com.galtetro.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.data.search.api.SearchService;
import com.galtetro.app.interfaces.FullscreenBackHandler;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.search.SuggestionItem;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.playlist.PlaylistAudiosFragment;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.search.adapter.SuggestionAdapter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

public class SearchFragment extends ParentFragment implements TextWatcher, FullscreenBackHandler {

    /**
     * Minimum trimmed length before suggestions are requested; it is also given to the field as
     * its dropdown threshold.
     */
    private static final int THRESHOLD = 3;
    /**
     * Milliseconds that must pass between the starts of two suggestion requests.
     */
    private static final long MINIMUM_TIME_BETWEEN_CALLS = 1000L;

    /**
     * Stores the query, the home flag and the tutorial flag as arguments, which onActivityCreated
     * and resetSearch read later.
     */
    public static SearchFragment newInstance(String query, boolean fromHome, boolean showTutorial) {
        Bundle args = new Bundle();
        args.putString("search_query", query);
        args.putBoolean("home", fromHome);
        args.putBoolean("show_tutorial", showTutorial);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(args);
        return searchFragment;
    }

    public static SearchFragment newInstance(String query, boolean home) {
        return newInstance(query, home, true);
    }

    @Inject
    SearchService searchService;

    @BindView(R.id.search_bar)
    AutoCompleteTextView mSearchField;
    @BindView(R.id.search_layout)
    View mSearchLayout;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private String savedQuery;

    /**
     * Treats a finger lift over the right compound drawable (index 2, the clear icon set in
     * onTextChanged) as a reset to the most-searched list. The hit test compares the raw x against
     * the field's right edge minus the icon width. It returns false in every case, so the field
     * still processes the touch itself.
     */
    View.OnTouchListener clearTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable clearDrawable = mSearchField.getCompoundDrawables()[2];
                if (clearDrawable != null) {
                    if (event.getRawX() >= (mSearchField.getRight() - clearDrawable.getBounds().width())) {
                        showMostSearched();
                        return false;
                    }
                }
            }
            return false;
        }
    };

    SuggestionAdapter suggestionAdapter;
    private Handler searchHandler;
    private Runnable searchRunnable;
    /**
     * Start time of the latest suggestion request in milliseconds; it is zero until the first
     * request, so the first request is never delayed.
     */
    private long lastSearchTime;
    /**
     * Latest text seen by onTextChanged, sent with suggestion tracking and analytics.
     */
    private String currentQuery;
    /**
     * Starts already disposed, so performSearch and onDestroy can dispose it without a check.
     */
    private Disposable suggestionsRequest = Disposables.disposed();
    /**
     * Set just before a programmatic text change so that afterTextChanged skips exactly one run.
     */
    private boolean ignoreNextTextChange;
    private boolean showTutorial = true;

    /**
     * Runs a plain search on the keyboard's search action or on an Enter or Home key. For key
     * events only ACTION_DOWN proceeds, and the matching ACTION_UP is consumed with true, so one
     * press searches once.
     */
    TextView.OnEditorActionListener editorActionListener = (textView, i, keyEvent) -> {
        // If search button pressed
        if (i == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && (keyEvent.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME))) {
            if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
            // A null item with position 0 records a search that used no suggestion.
            trackSuggestion(null, 0);
            showSearchResults(mSearchField.getText().toString(), false);
            mSearchField.dismissDropDown();
            return true;
        }
        return false;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, v);

        suggestionAdapter = new SuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line);
        mSearchField.setAdapter(suggestionAdapter);
        mSearchField.addTextChangedListener(this);
        mSearchField.setOnTouchListener(clearTouchListener);
        mSearchField.setOnEditorActionListener(editorActionListener);
        // Keeps the field's own dropdown threshold in line with the length check in
        // afterTextChanged.
        mSearchField.setThreshold(THRESHOLD);
        mSearchField.setOnItemClickListener((parent, view, position, id) -> {
            onSuggestionItemClick(parent, view, position, id);
        });
        suggestionAdapter.setSeeAllListener(view -> onSeeAllClick(view));
        return v;
    }

    private void onSuggestionItemClick(AdapterView parent, View view, int position, long id) {
        onSuggestionSelected(position);
    }

    private void onSeeAllClick(View view) {
        AppUtils.trackEvent(getContext(), Analytics.SEARCH, R.string.see_all_suggestions);
        trackSuggestion(null, 0);
        showSearchResults(mSearchField.getText().toString(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            showTutorial = getArguments().getBoolean("show_tutorial", true);
        }

        // Casts to MainActivity, so the host activity must be one.
        if (((MainActivity) getActivity()).getSupportActionBar() != null)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_search);

        // The custom field background is applied only on API 18 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
            mSearchField.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_field_background));

        // The most-searched list is shown first and is replaced by results when a query argument
        // exists. The argument counts as coming from a suggestion, so setting the field text does
        // not fetch suggestions.
        showMostSearched();
        if (getArguments() != null && getArguments().containsKey("search_query"))
            showSearchResults(getArguments()
                    .getString("search_query"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.onScreenStart(getActivity(), getString(R.string.search));
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // searchHandler is always created before any runnable is stored, so it is non-null here.
        // Removing the pending runnable and disposing the request keeps callbacks from reaching a
        // destroyed fragment.
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        suggestionsRequest.dispose();
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The value returned by hideFragment is kept and handed back when the fragment is
            // shown again.
            savedQuery = FragmentNavigator.hideFragment((AppCompatActivity) getActivity());
            EventBus.getDefault().post(Action.SEARCH_HIDDEN);
        } else {
            FragmentNavigator.showFragment((AppCompatActivity) getActivity(), getView(), savedQuery);
            EventBus.getDefault().post(Action.SEARCH_SHOWED);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text containing SuggestionItem's fully qualified class name is ignored, leaving the
        // icons, search mode and currentQuery unchanged.
        if (charSequence.toString().contains(SuggestionItem.class.getName())) {
            return;
        }
        // Non-empty text shows the clear icon on the right and turns search mode on; empty text
        // removes the icon and turns search mode off.
        if (charSequence.length() > 0) {
            mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, R.drawable.ic_close_circled, 0);
            ((MainActivity) getActivity()).setSearchMode(true);
        }
        else {
            mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, 0, 0);
            ((MainActivity) getActivity()).setSearchMode(false);
        }
        currentQuery = charSequence.toString();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Consumes the flag so that only the one flagged change is skipped, including the
        // cancelling of any pending search.
        if (this.ignoreNextTextChange) {
            this.ignoreNextTextChange = false;
            return;
        }
        // Short input empties the dropdown at once: for example "ab " trims to length 2, which
        // clears it, and no request is made.
        if (editable.toString().trim().length() < THRESHOLD) {
            suggestionAdapter.setItems(new LinkedList<>());
        }
        if (searchHandler == null) {
            searchHandler = new Handler();
        }
        // Each edit cancels the previous pending search, so only the latest text is scheduled.
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        if (editable.toString().trim().length() >= THRESHOLD) {
            // The runnable reads the editable when it runs, so it searches whatever the field
            // holds at that moment.
            searchRunnable = () -> performSearch(editable);
            // Worked case: a last request at 10,000 ms and an edit at 10,400 ms give a diff of
            // 400, so the search runs after 600 ms, at 11,000. An edit at 11,500 gives a diff of
            // 1,500 and is posted at once.
            long diff = new Date().getTime() - lastSearchTime;
            if (diff < MINIMUM_TIME_BETWEEN_CALLS) {
                searchHandler.postDelayed(searchRunnable, MINIMUM_TIME_BETWEEN_CALLS - diff);
            }
            else {
                searchHandler.post(searchRunnable);
            }
        }
    }

    private void performSearch(Editable editable) {
        // The time is stamped when the request starts, not when it answers, and that start time is
        // what the one-second spacing measures.
        lastSearchTime = new Date().getTime();
        // Dropping the previous subscription means a slower, earlier answer can never overwrite
        // newer suggestions.
        suggestionsRequest.dispose();
        suggestionsRequest = searchService.getSuggestionsByWord(editable.toString().trim(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showSuggestions(list), Throwable::printStackTrace);
    }

    /** Tells the backend which suggestion (none for a plain search or see all) the query led to. */
    private void trackSuggestion(SuggestionItem item, int position) {
        // Runs on the io scheduler and ignores the result; a null currentQuery is sent as an empty
        // string.
        searchService.sendSuggestionClick(item, currentQuery != null ? currentQuery : "", position)
                .subscribeOn(Schedulers.io())
                .subscribe(sent -> { }, Throwable::printStackTrace);
    }

    private void showSuggestions(List list) {
        // More than two suggestions get a fixed dropdown height from resources; one or two
        // suggestions wrap their content.
        if (!list.isEmpty()) {
            if (list.size() > 2) mSearchField.setDropDownHeight((int) getResources().getDimension(R.dimen.autocomplete_size));
            else mSearchField.setDropDownHeight(LayoutParams.WRAP_CONTENT);
            suggestionAdapter.setItems(list);
        }
        else {
            // An empty answer clears the adapter and forces a refresh so that stale items
            // disappear.
            suggestionAdapter.setItems(new LinkedList<>());
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    protected void showSearchResults(String query, boolean fromSuggestion) {
        // The keyboard is hidden even when the query is empty and nothing else happens.
        AppUtils.hideKeyboardForView(getActivity(), mSearchField);
        if(TextUtils.isEmpty(query)) return;

        // Only spaces are stripped, so a query made of spaces alone falls back to the
        // most-searched list.
        if (query.replace(" ", "").isEmpty()) {
            showMostSearched();
        } else {
            if(TextUtils.isEmpty(query)) return;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Added to the child back stack so that back returns to the previous content;
            // commitAllowingStateLoss lets this run after state is saved.
            transaction.addToBackStack(null).replace(R.id.search_content, SearchSummaryFragment.Companion.newInstance(query));
            transaction.commitAllowingStateLoss();
            if (fromSuggestion) {
                // Setting the flag before setText stops the text watcher from requesting
                // suggestions for the query just shown.
                ignoreNextTextChange = true;
                mSearchField.setText(query);
            }

            if (getActivity() != null) {
                // The activity's rss view, if present, is hidden while results show.
                View view = getActivity().findViewById(R.id.rss);
                if (view != null) view.setVisibility(View.GONE);
            }
        }
    }

    protected void showMostSearched() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tagged "search" so that resetSearch can find it; it is not added to the back stack.
        transaction.replace(R.id.search_content, new MostSearchedFragment(), "search");
        transaction.commitAllowingStateLoss();
        // This change is not flagged, so the text watcher runs: it removes the clear icon, leaves
        // search mode and cancels any scheduled suggestion search.
        mSearchField.setText("");
    }

    private void onSuggestionSelected(int position) {
        // Only an item with a type and a reachable FragmentChanger is tracked and acted on;
        // otherwise the field is just cleared.
        SuggestionItem item = suggestionAdapter.getItem(position);
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findListener(this, FragmentNavigator.FragmentChanger.class);
        if(item != null && item.getType() != null && fragmentChanger != null) {
            trackSuggestion(item, position);
            AppUtils.trackAnalyticsLabelValue(getActivity(), Analytics.SEARCH, R.string.search_suggestions, currentQuery, position);
            switch (item.getType()){
                case PODCAST:
                    fragmentChanger.changeFragment(this,
                            PodcastFragment.Companion.newInstanceFromUserContext(item.getPodcast(), false));
                    break;
                case RADIO:
                    // Radio and audio items start playback without changing the screen.
                    PlayerManager.getInstance(getActivity()).playRadio(item.getRadio(), getString(R.string.play_radio_from_search));
                    break;
                case LIST:
                    fragmentChanger.changeFragment(this,
                            PlaylistAudiosFragment.newInstance(item.getPlaylist()));
                    break;
                case AUDIO:
                    PlayerManager.getInstance(getActivity()).playAudio(getContext(), item.getAudio());
                    break;
            }
        }

        // The field is cleared and the keyboard hidden whatever the item was; this setText is not
        // flagged, so the watcher runs.
        mSearchField.setText("");
        AppUtils.hideKeyboardForView(getActivity(), mSearchField);
    }

    public void resetSearch() {
        // A search opened from home (the "home" flag true) pops the activity back stack; any other
        // clears its field.
        if (getArguments() != null && getArguments().getBoolean("home"))
            getActivity().getSupportFragmentManager().popBackStack();
        else {
            mSearchField.setText("");
            mSearchField.requestFocus();
            // The most-searched list is added again only when the fragment tagged "search" is no
            // longer attached.
            if (!getChildFragmentManager().findFragmentByTag("search").isAdded())
                showMostSearched();
        }
    }
}
