/*
 * Shows the user's favourite categories in a ListView fed by a CursorLoader over the Category
 * content provider. A horizontal RecyclerView of categories sits in the list header and snaps to
 * whole cells when scrolling stops. A FavouritesCategoriesJob is queued on start, on
 * pull-to-refresh, on load-more and when a NETWORK_AVAILABLE action arrives. Its Response arrives
 * on the EventBus and stops the refresh spinner, while the list content comes from the loader. The
 * "galtetro_section" argument raises the action bar on creation and moves the toolbar back into
 * header_container on destroy.
 */
package com.galtetro.app.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.galtetro.app.R;
import com.galtetro.app.adapters.CategoriesAdapter;
import com.galtetro.app.adapters.CategoryListAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.explore.FavouritesCategoriesJob;
import com.galtetro.app.listener.CategoryClickListener;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.FragmentNavigator.FragmentChanger;
import com.galtetro.app.util.HorizontalSpacingItemDecoration;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExploreCategoriesFragment extends QuickSwipeFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener
{
	/** Views **/
	private ListView listView3;
    private View headerView2;
	private SwipeRefreshLayout swipeRefreshLayout;
	private View emptyView;
	private CategoryListAdapter listAdapter;
    private RecyclerView categoriesList;
    private LinearLayoutManager layoutManager;
    private CategoriesAdapter categoriesAdapter;

    /**
     * Opens subcategories for a tapped header cell through the FragmentChanger found from this
     * fragment. With no FragmentChanger the tap does nothing.
     */
    CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onClick(Category category, int position) {
            FragmentChanger fragmentChanger = FragmentNavigator.findListener(ExploreCategoriesFragment.this, FragmentChanger.class);
            if (fragmentChanger != null) {
                fragmentChanger.changeFragment(ExploreCategoriesFragment.this, ExploreSubcategoriesFragment.newInstance(category));
            }
        }
    };

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Swiping is turned back on for every state change before the branches below decide.
            // getParentFragment is null when this fragment is not nested.
            ExplorePagerFragment parent = (ExplorePagerFragment) getParentFragment();
            if (parent != null) {
                parent.enableSwiping();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                // The snap's own smoothScrollBy ends in another IDLE state. This flag absorbs that
                // IDLE so the snap does not start again and loop.
                if (snapPending) {
                    snapPending = false;
                    swipeRefreshLayout.setEnabled(true);
                    return;
                }

                // Snap the horizontal list to the nearest category cell
                View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // One cell step is the cell width plus its padding. For example, a 100 px cell
                // with 16 px padding gives 116 px.
                int itemWidth = getResources().getDimensionPixelSize(R.dimen.cell_width) + getResources().getDimensionPixelSize(R.dimen.content_padding);

                // The snap is skipped once the last cell is fully visible, so the end of the list
                // is not pulled away from the edge.
                if (lastItemPosition < categoriesAdapter.getItemCount() - 1) {

                    // With itemWidth 116, a first cell at left -40 is more than half visible (-40
                    // > -58), so the scroll is -40-16 = -56 and that cell lands at the padding. A
                    // cell at left -70 instead scrolls forward by its right edge to reveal the
                    // next cell.
                    if (firstView.getLeft() > (-itemWidth / 2)) {
                        categoriesList.smoothScrollBy(firstView.getLeft() - getResources()
                                                        .getDimensionPixelSize(R.dimen.content_padding), 0);
                    } else {
                        categoriesList.smoothScrollBy(firstView.getRight(), 0);
                    }
                    snapPending = true;
                }

                swipeRefreshLayout.setEnabled(true);
                if (parent != null) {
                    parent.enableSwiping();
                }
            } else {
                // Disable swipe refresh when scrolling a listview
                swipeRefreshLayout.setEnabled(false);
                if (parent != null) {
                    parent.disableSwiping();
                }
            }
        }
    };

    /** Data **/
	private static long lastHintTime = 0;
    private boolean snapPending;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		populateCategories(loader, data);
	}

	/**
	 * Factory method. When "galtetro_section" is true, the action bar is raised on creation and the
	 * toolbar is moved back to the header on destroy.
	 */
	public static ExploreCategoriesFragment updateHeaderState(boolean headerState){
		Bundle args = new Bundle();
		args.putBoolean("galtetro_section",headerState);
		ExploreCategoriesFragment fragmentTab1 = new ExploreCategoriesFragment();
		fragmentTab1.setArguments(args);
		return fragmentTab1;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance, so the same adapter is reused when the view is
		// recreated.
		listAdapter = new CategoryListAdapter(getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore_categories, container,false);

		listView3 = v.findViewById(android.R.id.list);
        emptyView = v.findViewById(android.R.id.empty);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout_listView);

        // The header is inflated apart from the list and added to it in onActivityCreated. The
        // horizontal category list lives inside it.
        headerView2 = getActivity().getLayoutInflater().inflate(R.layout.header_explore_categories, null, true);
        categoriesList = headerView2.findViewById(R.id.categoriesList);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null) {
			// The factory never puts "position" into the arguments, so a fragment built by it gets
			// pageIndex 0.
			pageIndex = args.getInt("position");
            if(args.getBoolean("galtetro_section",false)){
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.getSupportActionBar().setElevation(Utils.convertDpToPixel(getContext(), 3f));
            }
        }
		
		// Disable the selector
		listView3.addHeaderView(headerView2, null, false);
		listView3.setSelector(new StateListDrawable());
		listView3.setEmptyView(emptyView);
		listView3.setAdapter(listAdapter);
		listView3.setOnItemClickListener(this);


        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoriesList.setLayoutManager(layoutManager);
        categoriesAdapter = new CategoriesAdapter(getActivity());
        categoriesList.setAdapter(categoriesAdapter);
        categoriesList.setItemAnimator(new DefaultItemAnimator());
        categoriesAdapter.setOnCategoryClickListener(categoryClickListener);
        categoriesList.addItemDecoration(new HorizontalSpacingItemDecoration((int) getResources().getDimension(R.dimen.content_padding), 0, 0));
        categoriesList.addOnScrollListener(scrollListener);

		// The loader calls back into this fragment. onLoadFinished passes each cursor to
		// populateCategories.
		getLoaderManager().initLoader(R.id.explore_categories, null, this);

		// Init the swipe refresh
		SwipeRefreshHelper.setup(getResources().getDimensionPixelSize(R.dimen.swipe_offset), getResources().getDimensionPixelSize(R.dimen.swipe_distance), getSwipeRefreshLayout());

		// Set the title
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.getSupportActionBar().setTitle(getString(R.string.menu_explore));
	}

	@Override
	public SwipeRefreshLayout getSwipeRefreshLayout(){
		return swipeRefreshLayout;
	}

	@Override
	protected boolean shouldResetQueue() {
		return false;
	}
	
	@Override
	protected void onLoadMore() {
		// Load-more does no paging. It queues the same full favourites request as a refresh.
		FavouritesCategoriesJob request = new FavouritesCategoriesJob(getActivity());
		GaltetroJobManager.getInstance(getActivity()).addJob(request);
	}

	@Override
	protected boolean isMultiChoiceEnabled() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start queues a fresh request. registerSticky then delivers any sticky events
		// already posted, such as a pending Action.
		FavouritesCategoriesJob request = new FavouritesCategoriesJob(getActivity());
		GaltetroJobManager.getInstance(getActivity()).addJob(request);
            
        // register to the bus
        EventBus.getDefault().registerSticky(this);
        
        FragmentChanger fragmentChanger = FragmentNavigator.findListener(this, FragmentChanger.class);
        // With no FragmentChanger, the fragment counts as being on the first tab.
        boolean isFirstTab = fragmentChanger == null || fragmentChanger.getCurrentTab() == 0;
        // A hint shown at time t appears again only when onStart runs after t + 5000 ms.
        if(isFirstTab && System.currentTimeMillis() > lastHintTime + 5000) {
        	lastHintTime = System.currentTimeMillis();
        	AppUtils.showHint(getActivity(), getString(R.string.explore_on_demand));
        }
	}

	@Override
	public void onStop() {
		super.onStop();
        // unregister
        EventBus.getDefault().unregister(this);
        // Unregistering here pairs with the registration in onStart, so events are handled only
        // while the fragment is started.
        AppUtils.hideHint(getActivity());
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check covers a view that was destroyed before onCreateView assigned
        // categoriesList.
        if (categoriesList!=null){
            categoriesList.removeOnScrollListener(scrollListener);
        }

		// In the general content section, move the toolbar back to the header
		if(getArguments() != null && getArguments().getBoolean("galtetro_section")){
			moveToolbarToHeader();
		}

		// The elevation reset runs on every destroy, not only when "galtetro_section" raised it.
		if (getActivity() != null) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.getSupportActionBar().setElevation(0);
		}
	}
	
	@Override
	public void onEventMainThread(Action action) {
		 switch (action) {
			case NETWORK_AVAILABLE:
				 // The sticky action is removed so the next registerSticky does not deliver it
				 // again and queue a second request.
				 EventBus.getDefault().removeStickyEvent(Action.class);
				 onLoadMore();
				break;
			default:
				super.onEventMainThread(action);
				break;
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(FavouritesCategoriesJob.Response response) {
		// disable refreshing
		swipeRefreshLayout.setRefreshing(false);
		// The spinner is already stopped above. When offline, the list is left as it is and no
		// toast is shown.
		if(!AppUtils.isNetworkAvailable((Context) getActivity())){
			return; // do nothing on offline
		}
		if(response.getStatus() == ResponseStatus.CONNECTION_ERROR){
			Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
		} else {
			// Only an empty result changes the adapter here, by clearing it. A non-empty list
			// reaches the adapter only through the loader's cursor in populateCategories.
			if(response.getData() == null || response.getData().size() == 0){
				listAdapter.setCategories(new ArrayList<Category>());
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = "favourite=?";
		String[] whereArgs = { "1" };
		// The filter fixes favourite to 1, so rows end up ordered by ordenation ascending.
		String orderBy = "favourite DESC, ordenation ASC";
		return new CursorLoader(getActivity(),
								ContentProvider.createUri(Category.class, null),
								null,
								where,
								whereArgs,
								orderBy);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void populateCategories(Loader<Cursor> loader, Cursor data) {
		// A null or empty cursor leaves the adapter unchanged, so clearing the list depends on the
		// empty job response.
		if (data != null && data.getCount() > 0) {
			ArrayList<Category> categories = new ArrayList<Category>();
			// The cursor is rewound before reading, because a cursor the loader delivers again may
			// already sit past its rows.
			data.moveToPosition(-1);
    		while (data.moveToNext()) { 
    			categories.add(new Category(data));
    		}    		
			listAdapter.setCategories(categories);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The category is read from the tag on the row's categoryName view rather than from
		// position, which the header shifts by one.
		Category category = (Category) view.findViewById(R.id.categoryName).getTag();
		if(category != null) {
			if(category.getSubCategories() != null) {
				// A category with subcategories is read again by its id before the subcategories
				// screen opens.
				category = Category.getCategory(getActivity(), category.getId());
			}
			FragmentChanger fragmentChanger = FragmentNavigator.findListener(this, FragmentChanger.class);
			if(fragmentChanger != null) {
				fragmentChanger.changeFragment(this, ExploreSubcategoriesFragment.newInstance(category));
			}
		}
	}

    @Override
    public void onRefresh() {
        FavouritesCategoriesJob request = new FavouritesCategoriesJob(getActivity());
		GaltetroJobManager.getInstance(getActivity()).addJob(request);
    }

	public void moveToolbarToHeader(){
		Activity activity = getActivity();
		if(activity==null) return;
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		ViewGroup parent = (ViewGroup) toolbar.getParent();
		// The toolbar is moved only when it is not already in header_container. It goes in at
		// index 0 so it becomes the first child. The title is set either way.
		if(parent!=null &&  parent.getId() != R.id.header_container){
			parent.removeView(toolbar);
			LinearLayout mainLayout = activity.findViewById(R.id.header_container);

			if(mainLayout!=null){
				mainLayout.addView(toolbar, 0);
			}
		}
		((MainActivity) activity).getSupportActionBar().setTitle(R.string.menu_my_content);
	}
}
