/*
 * Shows the audios of one category as a paged, pull-to-refresh list, with a header listing that
 * category's subcategories. Requests go out as GetAudiosJob instances carrying the page number and
 * the date, duration and order filters. List rows come only from a CursorLoader over the local
 * AudioCategory table. The GetAudiosJob.Response event drives only the spinner, the empty
 * placeholder, the footer and the retry dialog. Tapping a subcategory stacks a new instance of
 * this fragment on top. The shared page counter is raised by load-more and reset to 1 by refresh,
 * reset and filter changes, and the response handler reads it.
 */
package com.galtetro.app.ui.explore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.explore.GetAudiosJob;
import com.galtetro.app.listener.AudioActionListener;
import app.filter.FilterFactory;
import filter.FilterHelper;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AudioCategory;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.SwipeFooterFragment;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExploreSubcategoriesFragment extends SwipeFooterFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    protected TextView numAudiosText;

    private ImageView headerImage;
    private View subcategoriesLayout;
    private LinearLayout headerLayout, subcategoriesList;
    private TextView placeholderText;

    private AudioAdapter<AudioCategory> audioAdapter;

    private Category category;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page of the most recent request, starting at 1. The response handler uses it for the
     * placeholder and for the next footer page.
     */
    private int page = 1;

    /**
     * Query values sent with every GetAudiosJob. Null date and duration mean no filter of that
     * kind is sent.
     */
    private String durationFilter, dateFilter, orderFilter;
    /**
     * Non-null while a retry dialog is showing, so repeated failures do not stack more dialogs.
     */
    private AlertDialog errorDialog;
    private int audioFilterIndex;
    private ArrayList<Filter> filters;

    /**
     * The category travels as a Parcelable argument so it survives fragment recreation.
     * onActivityCreated reads it back.
     */
    public static ExploreSubcategoriesFragment newInstance(Category category) {

        Bundle args = new Bundle();
        args.putParcelable("category", category);

        ExploreSubcategoriesFragment fragment = new ExploreSubcategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter starts with no cursor; rows appear once the loader delivers. The cast
        // requires the host activity to implement AudioActionListener.
        audioAdapter = new AudioAdapter<>(getActivity(), null, AudioCategory.class, R.layout.adapter_audio, (AudioActionListener)getActivity(), getChildFragmentManager());
        audioAdapter.setItemClickListener(itemListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_explore_subcategories, container, false);

        // Inflated without a parent because the ListView adopts it as a header in
        // onActivityCreated.
        headerLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.header_explore_subcategories, null);
        headerImage = headerLayout.findViewById(R.id.subcategoryImage);
        numAudiosText = headerLayout.findViewById(R.id.numAudios);
        subcategoriesLayout = headerLayout.findViewById(R.id.subcategoriesLayout);
        subcategoriesList = headerLayout.findViewById(R.id.subcategoriesList);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_listView);
        placeholderText = rootView.findViewById(R.id.placeHolderText);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            category = getArguments().getParcelable("category");
        }

        // Fills the header before addHeaderView, so the subcategory rows and the image sizing
        // listener are already attached to it.
        setupSubcategories();

        // The header is added before setAdapter, which older ListView versions require.
        getListView().addHeaderView(headerLayout);
        getListView().setOnItemClickListener(this);
        getListView().setAdapter(audioAdapter);
        // An empty StateListDrawable removes the list's tap highlight.
        getListView().setSelector(new StateListDrawable());

        LoaderManager loaderManager = getLoaderManager();
        // The loader id ties this loader to this screen. Its query depends on category, which must
        // already be read from the arguments.
        loaderManager.initLoader(R.id.explore_subcategories, null, this);

        resetList();

        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(),
                page, category,
                dateFilter,
                durationFilter,
                null, orderFilter));

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(category.getTitleString(getActivity()));
        // The default filter list is created after the first request. Until the user applies
        // filters, orderFilter comes from resetList.
        filters = FilterFactory.Companion.createExploreFilters(getActivity());
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        if (!isPlaying && audioAdapter != null) {
            audioAdapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);

        // A category with subcategories is tracked as a category screen; a leaf is tracked as a
        // subcategory screen.
        if (category != null && category.getSubCategories() != null) {
            AppUtils.trackScreen(getActivity(), getString(R.string.on_demand_category));
        } else {
            AppUtils.trackScreen(getActivity(), getString(R.string.on_demand_subcategory));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again so the filter item's visibility is recomputed on
        // each resume.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);

        // The filter item is shown only when AppUtils reports filtering enabled. The null check
        // guards a menu resource without that item.
        if (menu.findItem(R.id.filter_screen) != null)
            menu.findItem(R.id.filter_screen).setVisible(AppUtils.isFilterEnabled(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filter_screen:
                AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.filter);
                Intent filterActivityIntent = FilterActivity.Companion.createIntent(getActivity(), filters);
                // Request code 1 is matched in onActivityResult to read back the edited filters.
                startActivityForResult(filterActivityIntent, 1);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Cancelled results or results without data leave the current filters and list as
                // they are.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Filter> filtersFromExtra = data.getParcelableArrayListExtra("filters_extra");
                    applyFilters(filtersFromExtra);
                    AppUtils.trackEvent(getActivity(), Analytics.EXPLORE, R.string.apply_filter);
                }
                break;
        }
    }

    /**
     * Applying filters restarts paging. page goes back to 1, the three query values are taken from
     * the selected items, and the visible rows are cleared. A page 1 request then goes out with
     * the new values.
     */
    private void applyFilters(ArrayList<Filter> arrayList) {
        filters = arrayList;
        page = 1;
        dateFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.DATE_FILTER, filters);
        durationFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.DURATION_FILTER, filters);
        orderFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.ORDER_FILTER, filters);
        audioAdapter.swapCursor(null);
        audioAdapter.notifyDataSetChanged();
        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(),
                page, category,
                dateFilter,
                durationFilter,
                null, orderFilter));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected void onLoadMore() {
        // The counter is raised before the request, so the job asks for the next page. The
        // response handler then offers page + 1 as the following one.
        page++;
        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(), page, category, dateFilter, durationFilter, null, orderFilter));
    }

    public void setupSubcategories(){

        // A category with null subcategories is treated as a leaf. Its subcategory area is hidden
        // and no header image is loaded.
        if (category != null && category.getSubCategories() != null) {
            for (Category c : category.getSubCategories()) {
                View subcategoryView = getActivity().getLayoutInflater().inflate(R.layout.adapter_subcategory, null);

                TextView categoryName = subcategoryView.findViewById(R.id.categoryName);
                categoryName.setText(c.getTitleString(getActivity()));

                // The tag carries the Category so the shared click listener knows which
                // subcategory was tapped.
                subcategoryView.setTag(c);
                subcategoryView.setOnClickListener(subcategoryClickListener);

                subcategoriesList.addView(subcategoryView);
            }

            final View header = headerLayout.getChildAt(0);
            // The header's first child has no height until it is laid out. This listener waits for
            // the first layout pass.
            header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removed first so the sizing and image load run only once, not on every later
                    // layout pass.
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int headerHeight = header.getMeasuredHeight();
                    // The image is sized to the measured header height, so it fills the area
                    // behind the subcategory list.
                    ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                    headerImage.setLayoutParams(params);

                    Picasso.with(getActivity())
                            .load(category.getImageResource(getActivity()))
                            .into(headerImage);
                }
            });
        }
        else {
            subcategoriesLayout.setVisibility(View.GONE);
        }
    }

    View.OnClickListener subcategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Category subcategory = (Category)v.getTag();

            // Uses the activity's fragment manager, adds the child screen on top and hides this
            // one. With the back-stack entry, Back removes the child and shows this fragment again
            // with its list intact.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, ExploreSubcategoriesFragment.newInstance(subcategory)).addToBackStack(null);
            transaction.hide(ExploreSubcategoriesFragment.this);
            transaction.commit();

        }
    };

    /**
     * Clears the date and duration filters and takes the order from the saved audio filter
     * preference. Ordinal 0 gives "popular" and any other ordinal gives "all". It then empties the
     * list, drops the footer's more state and requests page 1.
     */
    public void resetList(){
        durationFilter = null;
        dateFilter = null;
        page = 1;
        audioFilterIndex = new UserPreferences(getActivity()).getAudioFilter().ordinal();
        if (audioFilterIndex == 0){
            orderFilter = "popular";
        } else
            orderFilter = "all";
        audioAdapter.swapCursor(null);
        audioAdapter.notifyDataSetChanged();
        // With hasMore false, ensureFooter starts from a footer with no further page until a
        // response says otherwise.
        hasMore = false;
        ensureFooter();

        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(), page, category, dateFilter, durationFilter, null, orderFilter));
        showLoading();
    }

    /** The list's refresh spinner shows while a page loads; the job's response hides it. */
    private void showLoading() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Leaf categories match rows by subCategoryId and others by mainCategoryId. For example, a
        // leaf with id 12 queries "subCategoryId = ?" with ["12"]. Rows are sorted by ascending
        // _id.
        String selection = (isLeafCategory() ? "subCategoryId" : "mainCategoryId") + " = ?";
        String[] selectionArgs = {String.valueOf(category.getId())};
        return new CursorLoader(getActivity(), ContentProvider.createUri(AudioCategory.class, null), null, selection, selectionArgs, "_id ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {

        // A null cursor is ignored, so the adapter keeps what it last showed.
        if (cursor != null) {
            audioAdapter.swapCursor(cursor);
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {

        if (audioAdapter != null) {
            // Releases the cursor when the loader resets. The null check covers a reset before the
            // adapter exists.
            audioAdapter.swapCursor(null);
        }
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    public boolean isLeafCategory(){
        // Needs category to be set; a null category throws here.
        return category.getSubCategories() == null;
    }

    public void onEventMainThread(GetAudiosJob.Response response){

        // Every response stops the spinner started by showLoading or by the pull gesture.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getStatus() == ResponseStatus.SUCCESS){

            // The placeholder appears only when the first page comes back empty. An empty later
            // page just ends paging and keeps the rows already shown.
            if (page == 1 && (response.getData() == null || response.getData().size() == 0))
                placeholderText.setVisibility(View.VISIBLE);
            else
                placeholderText.setVisibility(View.GONE);

            // Any non-empty page means there may be more. For example, after a non-empty page 2
            // the footer offers page 3.
            boolean hasMore = response.getData() != null && response.getData().size() > 0;
            updateFooter(response.getStatus(), hasMore, page + 1);
        }
        else {

            // On failure only one retry dialog exists at a time. Confirming resubmits the same
            // page with the current filters and clears the field so a later failure can show a new
            // dialog.
            if (errorDialog == null)
                errorDialog = DialogUtils.showRetryDialog(getActivity(), R.string.error_dialog_title, R.string.error_dialog_body, R.string.error_dialog_retry, new DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {

                        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(), page, category, dateFilter, durationFilter, null, orderFilter));
                        errorDialog.dismiss();
                        errorDialog = null;
                    }
                });

            // Failure leaves the footer on the current page with nothing more to load until a
            // retry succeeds.
            updateFooter(response.getStatus(), false, page);
        }

        // Refreshes the options menu after each response.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onEventMainThread(Action action) {

        // A paid podcast redraws the visible rows. The sticky event is removed so it is not
        // replayed on the next registerSticky.
        if (action == Action.PODCAST_PAYED) {
            EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED);
            listView.invalidateViews();
        } else if (action == Action.NETWORK_UNAVAILABLE && getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    AudioAdapter.ItemClickListener2<AudioCategory> itemListener = new AudioAdapter.ItemClickListener2<AudioCategory>() {

        @Override
        public void onItemClick(AudioCategory item) {
            openAudio(item);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include the header rows, so the header count is subtracted. With one
        // header, list position 1 maps to adapter item 0.
        final AudioCategory category = audioAdapter.getItemAt(position - getListView().getHeaderViewsCount());
        // Rows without an audio, or positions with no item, do nothing.
        if (category != null && category.getAudio() != null) {
            openAudio(category);
        }
    }

    private void openAudio(AudioCategory category) {
        startActivity(AudioActivity.Companion.createIntent(getContext(), category.getAudio()));
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 but keeps the current filters, unlike resetList.
        page = 1;
        GaltetroJobManager.getInstance(getActivity()).addJob(new GetAudiosJob(getActivity(), page, category, dateFilter, durationFilter, null, orderFilter));
    }

    @Override
    protected boolean isDownloadMode() {
        return false;
    }

    @Override
    public TextView getTitleView() {
        return numAudiosText;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

}
