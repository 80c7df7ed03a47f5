/*
 * Shows the radio explore page: a horizontal, snapping carousel of radio categories in the list
 * header, above a list of the user's liked radios, or of top radios when there are no likes. Jobs
 * are enqueued for categories and favourites, while three cursor loaders feed the views.
 * handleLoaderResult decides which rows the shared adapter shows and toggles the header's delete
 * and close buttons. Category rows are copied off the loader cursor by CategoryCacheJob and handed
 * back through the main-thread handler. Tapping a category opens RadioListFragment through the
 * FragmentChanger callback, and tapping a row plays that radio.
 */
package com.galtetro.app.ui.radio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.RadioCategoriesAdapter;
import com.galtetro.app.adapters.TypedCursorAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.radio.DeleteRadioFromLikeJob;
import com.galtetro.app.api.radio.FavouritesRadiosJob;
import com.galtetro.app.api.radio.RadioCategoriesJob;
import app.jobs.BaseJob;
import app.radio2.RadioItem;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioCategory;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.RadioTop;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFragment;
import com.galtetro.app.ui.explore.ExplorePagerFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.HorizontalSpacingItemDecoration;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RadioCategoriesFragment extends QuickSwipeFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener
{

    /**
     * Set by the favourites loader result; the top-radios branch reads it so top results never
     * replace liked radios once any exist.
     */
    private boolean hasFavourites;
    private ListView listView8;
    private View headerView8;
    private View emptyView;
    private TextView headerTitle;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView categoriesList;
    private LinearLayoutManager layoutManager;
    private RadioCategoriesAdapter categoriesAdapter;
    private TypedCursorAdapter radiosAdapter;
    private View deleteButton;
    private View closeButton;
    /**
     * Created along with the fragment, so posted work runs on the thread that constructed it;
     * CategoryCacheJob uses it to reach the adapter from inside its job.
     */
    private Handler handler = new Handler();
    /**
     * True while a snap scroll started by scrollListener is running, so the idle state that ends
     * it only re-enables refresh instead of snapping again.
     */
    private boolean snapping;

    /**
     * Each category cell carries its RadioCategory as the view tag; the click builds a
     * RadioListFragment for it and does nothing when no FragmentChanger callback is found.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            RadioCategory category = (RadioCategory) v.getTag();
            RadioListFragment fragment = RadioListFragment.newInstance( category );
            FragmentNavigator.FragmentChanger changer = FragmentNavigator.findCallback( RadioCategoriesFragment.this,
                FragmentNavigator.FragmentChanger.class );
            if( changer != null ) changer.changeFragment( RadioCategoriesFragment.this, fragment );
        }
    };

    /**
     * Shared by the header buttons and the adapter's per-row action, told apart by view id.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            switch( v.getId() )
            {
                // Leaves edit mode; invalidateViews re-binds the visible rows so their delete
                // controls go away.
                case R.id.close:
                    radiosAdapter.setEditMode( false );
                    deleteButton.setVisibility( View.VISIBLE );
                    closeButton.setVisibility( View.GONE );
                    getListView().invalidateViews();
                    break;
                // Enters edit mode and swaps the delete button for close; rows are re-bound to
                // show their delete controls.
                case R.id.buttonDelete:
                    radiosAdapter.setEditMode( true );
                    getListView().invalidateViews();
                    deleteButton.setVisibility( View.GONE );
                    closeButton.setVisibility( View.VISIBLE );
                    break;
                // The row's delete view carries its Radio as the tag, and the job is sent with the
                // stored session; nothing in the list is changed here.
                case R.id.delete_radio:
                    UserPreferences prefs = new UserPreferences( getActivity() );
                    GaltetroJobManager.getInstance( getActivity() ).addJob(
                        new DeleteRadioFromLikeJob( getActivity(), prefs.getSession(), (Radio) v.getTag() ) );
                    break;
            }
        }
    };

    /**
     * Watches the category carousel so horizontal drags do not also start pull-to-refresh or page
     * the parent ExplorePagerFragment.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState )
        {
            super.onScrollStateChanged( recyclerView, newState );
            // The parent is cast without a check, so this fragment must be hosted inside an
            // ExplorePagerFragment.
            ExplorePagerFragment fragment = (ExplorePagerFragment) getParentFragment();
            fragment.enableSwiping();

            if( newState == RecyclerView.SCROLL_STATE_IDLE )
            {
                if( snapping )
                {
                    snapping = false;
                    refreshLayout.setEnabled( true );
                }
                else
                {
                    // Snap the categories carousel to the nearest item once scrolling stops
                    View v = layoutManager.findViewByPosition( layoutManager.findFirstVisibleItemPosition() );
                    // The check below skips snapping once the last category is fully visible, so
                    // the carousel can rest at its end.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Example: a cell_width of 100px and a content_padding of 10px give itemWidth
                    // 110, so the threshold below is -55.
                    int itemWidth =
                        getResources().getDimensionPixelSize( R.dimen.cell_width ) + getResources()
                            .getDimensionPixelSize( R.dimen.content_padding );
                    if( position < categoriesAdapter.getItemCount() - 1 )
                    {
                        // A first view at left -30 (above -55) scrolls by -30 - 10 = -40, bringing
                        // that item back to the padding offset; at left -70 it scrolls by the
                        // view's right edge, pushing it past the start so the next item leads.
                        if( v.getLeft() > -( itemWidth / 2 ) )
                        {
                            int x = v.getLeft() - getResources().getDimensionPixelSize(
                                R.dimen.content_padding );
                            categoriesList.smoothScrollBy( x, 0 );
                            // Only a nonzero scroll marks snapping, so the next idle state is
                            // taken as the end of this snap.
                            snapping = x != 0;
                        }
                        else
                        {
                            categoriesList.smoothScrollBy( v.getRight(), 0 );
                            snapping = v.getRight() != 0;
                        }
                    }

                    refreshLayout.setEnabled( true );
                    fragment.enableSwiping();
                }
            }
            else
            {
                // Any dragging or settling state turns off pull-to-refresh and the parent's
                // swiping until the carousel is idle again.
                refreshLayout.setEnabled( false );
                fragment.disableSwiping();
            }
        }
    };

    /**
     * Every loader id is routed through handleLoaderResult.
     */
    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data )
    {
        handleLoaderResult( loader, data );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState )
    {
        // The header is inflated on its own here and only attached to the list in
        // onActivityCreated.
        View v = inflater.inflate( R.layout.fragment_radio_categories, container, false );
        listView8 = v.findViewById( android.R.id.list );
        emptyView = v.findViewById( R.id.emptyView );
        refreshLayout = v.findViewById( R.id.swipeRefreshLayout_listView );
        headerView8 =
            getActivity().getLayoutInflater().inflate( R.layout.header_explore_radios, null, true );
        headerTitle = headerView8.findViewById( R.id.headerTitle );
        categoriesList = headerView8.findViewById( R.id.categoriesList );
        deleteButton = headerView8.findViewById( R.id.buttonDelete );
        closeButton = headerView8.findViewById( R.id.close );
        closeButton.setOnClickListener( actionClickListener );
        deleteButton.setOnClickListener( actionClickListener );
        return v;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        Bundle args = getArguments();
        // pageIndex is an inherited field, set from the "position" argument when one was given.
        if( args != null ) pageIndex = args.getInt( "position" );
        listView8.setEmptyView( emptyView );
        // Added as not selectable, so the header takes no item clicks, but it still counts in
        // ListView positions.
        listView8.addHeaderView( headerView8, null, false );
        // An empty StateListDrawable removes the row press highlight.
        listView8.setSelector( new StateListDrawable() );
        // The adapter starts on RadioLike rows; handleLoaderResult may switch it to RadioTop.
        radiosAdapter = new TypedCursorAdapter( getActivity(), null, RadioLike.class );
        radiosAdapter.setOnActionClickListener( actionClickListener );
        listView8.setAdapter( radiosAdapter );
        listView8.setOnItemClickListener( this );
        layoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false );
        categoriesList.setLayoutManager( layoutManager );
        categoriesAdapter = new RadioCategoriesAdapter( getActivity(), null );
        categoriesList.setAdapter( categoriesAdapter );
        categoriesList.setItemAnimator( new DefaultItemAnimator() );
        categoriesAdapter.setOnCategoryClickListener( categoryClickListener );
        categoriesList
            .addItemDecoration( new HorizontalSpacingItemDecoration( (int) getResources().getDimension( R.dimen.content_padding ), 0, 0 ) );

        headerTitle.setText( getString( R.string.favorite_radios ) );

        categoriesList.addOnScrollListener( scrollListener );

        // Only the categories and favourites loaders start here; top_radios is started from
        // handleLoaderResult when there are no favourites.
        getLoaderManager().initLoader( R.id.radio_categories, null, this );
        getLoaderManager().initLoader( R.id.favourite_radios, null, this );
        ( (MainActivity) getActivity() ).getSupportActionBar()
        .setTitle( getString( R.string.menu_explore ) );

        SwipeRefreshHelper.applyOffsets( getResources().getDimensionPixelSize( R.dimen.swipe_offset ),
            getResources().getDimensionPixelSize( R.dimen.swipe_distance ),
            getSwipeRefreshLayout() );

        // A category job is enqueued each time the activity is created; the carousel itself is
        // filled from the radio_categories loader.
        RadioCategoriesJob categoriesJob = new RadioCategoriesJob( getActivity().getApplication() );
        GaltetroJobManager.getInstance( getActivity().getApplication() ).addJob( categoriesJob );
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout()
    {
        return refreshLayout;
    }

    /**
     * Paging here only re-requests favourites, the same job enqueued by onStart, onRefresh and the
     * top-radios fallback.
     */
    @Override
    protected void onLoadMore()
    {
        GaltetroJobManager.getInstance( getActivity() ).addJob( new FavouritesRadiosJob( getActivity() ) );
    }

    @Override
    public void onStart()
    {
        super.onStart();
        GaltetroJobManager.getInstance( getActivity() ).addJob( new FavouritesRadiosJob( getActivity() ) );
        // Paired with unregister in onStop, so responses are handled only while the fragment is
        // started.
        EventBus.getDefault().register( this );
        FragmentNavigator.FragmentChanger changer = FragmentNavigator.findCallback( this, FragmentNavigator.FragmentChanger.class );
        // The screen is tracked when there is no pager callback or the pager is on page 1.
        if( changer == null || changer.getCurrentPage() == 1 ) AppUtils.trackScreen(
            getActivity(), getString( R.string.explore_radio ) );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister( this );
        AppUtils.onScreenStop( getActivity() );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if( categoriesList != null ) categoriesList.removeOnScrollListener( scrollListener );
        // Fragments opened with "galtetro_section" move the toolbar back into the header when their
        // view goes.
        if( getArguments() != null && getArguments().getBoolean( "galtetro_section" ) ) moveToolbarToHeader();
    }

    /**
     * Delivered by EventBus on the main thread. The refresh indicator is cleared before the
     * context check so it stops either way; only a connection error shows a message, since the
     * list rows come from the loaders.
     */
    public void onEventMainThread( FavouritesRadiosJob.Response response )
    {
        refreshLayout.setRefreshing( false );
        if( !AppUtils.isContextValid( (Context) getActivity() ) ) return;
        if( response.getStatus() == ResponseStatus.CONNECTION_ERROR )
        {
            Toast.makeText( getActivity(), getString( R.string.player_connection_error ),
                Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Each of the three ids gets a cursor over its model's content URI; any other id yields null.
     */
    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle bundle )
    {
        switch( id )
        {
            case R.id.radio_categories:
                // Categories are sorted by the ordenation column so the carousel keeps that order.
                return new CursorLoader( getActivity(), ContentProvider.createUri( RadioCategory.class, null ),
                    null, null, null, "ordenation ASC" );

            case R.id.top_radios:
                return new CursorLoader( getActivity().getApplication(), ContentProvider.createUri( RadioTop.class, null ),
                    null, null, null, "_id ASC" );

            case R.id.favourite_radios:
                return new CursorLoader( getActivity().getApplication(), ContentProvider.createUri( RadioLike.class, null ),
                    null, null, null, "_id ASC" );
        }
        return null;
    }

    /**
     * Routes each loader's cursor; the favourites result decides whether the list shows liked
     * radios or falls back to top radios.
     */
    public void handleLoaderResult( Loader<Cursor> loader, Cursor data )
    {
        switch( loader.getId() )
        {
            // Row copying runs inside CategoryCacheJob rather than in this callback; the cursor
            // stays owned by its loader.
            case R.id.radio_categories:
                if( data != null )
                {
                    GaltetroJobManager.getInstance( getActivity() )
                        .addJob( new CategoryCacheJob( data ) );
                }
                break;
            case R.id.favourite_radios:
                if( data != null && data.getCount() > 0 )
                {
                    hasFavourites = true;
                    // Buttons are reset only when switching back from top radios, so an edit mode
                    // already open survives a reload of favourites.
                    if( radiosAdapter.getItemClass() != RadioLike.class )
                    {
                        deleteButton.setVisibility( View.VISIBLE );
                        closeButton.setVisibility( View.GONE );
                    }
                    radiosAdapter.setItemClass( RadioLike.class );
                    radiosAdapter.swapCursor( data );
                    radiosAdapter.notifyDataSetChanged();
                    headerTitle.setText( getResources().getString( R.string.favorite_radios ) );
                }
                else
                {
                    // With no likes the title changes, the list is emptied and the top_radios
                    // loader restarted; edit mode is turned off since the delete controls are
                    // hidden.
                    hasFavourites = false;
                    headerTitle.setText( getResources().getString( R.string.favorite_radios_top ) );
                    radiosAdapter.swapCursor( null );
                    getLoaderManager().restartLoader( R.id.top_radios, null, this );
                    deleteButton.setVisibility( View.GONE );
                    closeButton.setVisibility( View.GONE );
                    radiosAdapter.setEditMode( false );
                }
                break;
            case R.id.top_radios:
                // Top rows are shown only while there are no favourites; when favourites exist or
                // the top list is empty, onLoadMore enqueues another favourites job.
                if( data != null && data.getCount() > 0 && !hasFavourites )
                {
                    radiosAdapter.setItemClass( RadioTop.class );
                    radiosAdapter.setEditMode( false );
                    radiosAdapter.swapCursor( data );
                    radiosAdapter.notifyDataSetChanged();
                    deleteButton.setVisibility( View.GONE );
                    closeButton.setVisibility( View.GONE );
                }
                else
                {
                    onLoadMore();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader )
    {
        switch( loader.getId() )
        {
            case R.id.radio_categories:
                if( categoriesAdapter != null ) categoriesAdapter.setCategories( (ArrayList<RadioCategory>) null );
                break;
            case R.id.favourite_radios:
                if( radiosAdapter != null ) radiosAdapter.swapCursor( null );
                break;
        }
    }

    /**
     * ListView positions include the header, so with one header a tap at position 1 maps to
     * adapter item 0.
     */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        RadioItem item = radiosAdapter
            .getItemAt( position - listView8.getHeaderViewsCount() );
        PlayerManager.getInstance( getActivity() )
            .playRadio( item.getRadio(), getString( R.string.play_radio_from_explore ) );
    }

    @Override
    protected boolean isMultiChoiceEnabled()
    {
        return false;
    }

    @Override
    protected boolean shouldResetQueue()
    {
        return false;
    }

    @Override
    public void onRefresh()
    {
        GaltetroJobManager.getInstance( getActivity() ).addJob( new FavouritesRadiosJob( getActivity() ) );
    }

    /**
     * Re-parents the activity toolbar as the first child of header_container unless it is already
     * there or has no parent, then sets the title.
     */
    public void moveToolbarToHeader()
    {
        Toolbar toolbar = getActivity().findViewById( R.id.toolbar );
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        if( parent != null && parent.getId() != R.id.header_container )
        {
            parent.removeView( toolbar );
            LinearLayout headerLayout = getActivity().findViewById( R.id.header_container );
            headerLayout.addView( toolbar, 0 );
        }
        ( (MainActivity) getActivity() ).getSupportActionBar()
        .setTitle( R.string.menu_my_content );
    }

    /**
     * Copies every category row off the loader cursor inside the job, leaving the cursor open for
     * its loader, then posts the list through the main-thread handler to the adapter. A null or already closed
     * cursor yields nothing.
     */
    private class CategoryCacheJob extends BaseJob
    {

        /**
         * Owned by the loader; the job only reads it and never closes it.
         */
        private Cursor cursor;

        protected CategoryCacheJob( Cursor cursor )
        {
            super( Priority.HIGH );
            this.cursor = cursor;
        }

        @Override
        public void onRun() throws Throwable
        {
            if( cursor != null && !cursor.isClosed() )
            {
                final ArrayList<RadioCategory> categories = new ArrayList<RadioCategory>();
                // Rewinds before iterating, because the shared loader cursor may have been moved
                // elsewhere, so the loop always starts at the first row.
                cursor.moveToPosition( -1 );
                while( cursor.moveToNext() )
                {
                    RadioCategory category = new RadioCategory();
                    category.loadFromCursor( cursor );
                    categories.add( category );
                }
                // The finished list is captured as final, so the posted runnable hands it to the
                // adapter without touching the cursor again.
                handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        categoriesAdapter.setCategories( categories );
                    }
                } );
            }
        }
    }
}
