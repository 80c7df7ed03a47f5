/*
 * Lists the radios of one category passed in through newInstance. loadRadios enqueues a RadioJob
 * for the category, the current country id and the inherited currentPage, while a cursor loader
 * over this category's RadioSearch rows feeds the adapter. RadioJob responses only stop the
 * refresh indicator and update the footer page. The filter menu opens FilterActivity with the
 * current filters; its result replaces them, takes the country id from them and restarts loading
 * at page 1. EventBus registration lasts from onStart to onStop.
 */
package com.galtetro.app.ui.radio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.RadioSearchAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.radio.RadioJob;
import app.filter.FilterFactory;
import filter.FilterHelper;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.RadioCategory;
import com.galtetro.app.model.RadioSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.UserCountry;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.SwipeFooterFragment;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.util.AppUtils;
import logging.Logger;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RadioListFragment extends SwipeFooterFragment
    implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Bound by ButterKnife in onCreateView, together with the refresh layout.
     */
    @BindView(android.R.id.empty) View mEmptyView;
    @BindView(R.id.swipeRefreshLayout_listView) SwipeRefreshLayout mRefreshLayout;

    private RadioSearchAdapter adapter;
    private RadioCategory category;
    /**
     * Country filters built for the category, or an empty list; replaced as a whole by the filter
     * screen result.
     */
    private ArrayList<Filter> filters;
    /**
     * Starts from user preferences; applyFilters replaces it with the selected filter country, or
     * 0 when none is selected.
     */
    private long countryId;
    private String countryName;

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data )
    {
        handleLoaderResult( loader, data );
    }

    /**
     * The category is stored as a parcelable under "category"; onActivityCreated reads it and
     * onResume dereferences it, so the fragment relies on being built here with a category.
     */
    public static RadioListFragment newInstance( RadioCategory category )
    {
        Bundle args = new Bundle();
        args.putParcelable( "category", category );
        RadioListFragment fragment = new RadioListFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState )
    {
        // The view from super is discarded; this fragment's own layout is the one returned.
        super.onCreateView( inflater, container, savedInstanceState );
        View v = inflater.inflate( R.layout.fragment_radio_category, container, false );
        ButterKnife.bind( this, v );
        return v;
    }

    @Override
    protected boolean isMultiChoiceEnabled()
    {
        return false;
    }

    @Override
    protected void onLoadMore()
    {
        loadRadios();
    }

    @Override
    protected boolean shouldResetQueue()
    {
        return false;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        category = getArguments().getParcelable( "category" );
        countryId = new UserPreferences( getContext() ).getUserCountry();
        countryName = new UserPreferences( getContext() ).getUserCountryName();
        // The preferences country is wrapped for the filter factory.
        UserCountry country = new UserCountry( (int) countryId, countryName, 0 );

        setHasOptionsMenu( true );

        ( (AppCompatActivity) getActivity() ).setSupportProgressBarIndeterminateVisibility( false );

        adapter = new RadioSearchAdapter( getActivity(), null );

        setListAdapter( adapter );
        getListView().setEmptyView( mEmptyView );

        // hashCode gives each instance its own loader id, and restartLoader drops any earlier
        // loader under that id.
        getLoaderManager().restartLoader( hashCode(), null, this );

        SwipeRefreshHelper.attach( this, mRefreshLayout );

        // Without a category id an empty list still gives the filter screen non-null filters.
        if( category != null && category.getId() != null )
        {
            filters = FilterFactory.Companion.createCountryFilters( getActivity(), category.getId().toString(), country );
        }
        else
        {
            filters = new ArrayList<>();
        }

        // The first page is requested only after the filters and country id are set.
        loadRadios();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AppUtils.trackScreen( getActivity(), getString( R.string.radio_category_list ) );
        EventBus.getDefault().register( this );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ( (AppCompatActivity) getActivity() ).getSupportActionBar().setTitle( category.getTitle() );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        super.onCreateOptionsMenu( menu, inflater );
        inflater.inflate( R.menu.menu_filter, menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.filter_screen:
                AppUtils.trackEvent( getActivity(), Analytics.AUDIO, R.string.filter );
                Intent intent = FilterActivity.Companion.createIntent( getActivity(), filters );
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult( intent, 1 );
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // A cancelled result or a missing intent leaves the filters and page unchanged.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK )
        {
            if( data != null )
            {
                ArrayList<Filter> updatedFilters =
                    data.getParcelableArrayListExtra( "filters_extra" );
                applyFilters( updatedFilters );
                AppUtils.trackEvent( getActivity(), Analytics.EXPLORE, R.string.apply_filter );
            }
        }
    }

    private void applyFilters( ArrayList<Filter> updatedFilters )
    {
        // Example: a selected country id of "34" sets countryId to 34 and reloads from page 1; no
        // country selection sets 0.
        filters = updatedFilters;
        currentPage = 1;
        String selectedCountry = FilterHelper.INSTANCE.getSelectedItemId( FilterType.COUNTRY_FILTER, filters );
        countryId = selectedCountry != null ? Long.parseLong( selectedCountry ) : 0;
        loadRadios();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtils.onScreenStop( getActivity() );
        EventBus.getDefault().unregister( this );
    }

    public void onEventMainThread( RadioJob.Response response )
    {
        // Both paths stop the refresh indicator. Success passes the next page and whether any
        // radios came back, while failure passes the current page, so a failed page 3 passes 3;
        // the rows themselves come from the loader.
        mRefreshLayout.setRefreshing( false );
        if( response.getStatus() == ResponseStatus.SUCCESS )
        {
            Logger.debug( "RADIO ITEMS: " + ( response.getRadios() != null ? response.getRadios().size() : 0 ) );
            boolean hasItems = response.getRadios() != null && response.getRadios().size() > 0;
            updateFooter( response.getStatus(), hasItems, currentPage + 1 );
        }
        else
        {
            Toast.makeText( getActivity(), getString( R.string.player_connection_error ),
                Toast.LENGTH_SHORT ).show();
            updateFooter( response.getStatus(), false, currentPage );
        }
    }

    @Override
    public void onEventMainThread( Action action )
    {
        // Other actions are ignored; collapsing the panel re-binds the visible rows.
        if( action == Action.PANEL_COLLAPSED )
        {
            if( adapter != null ) adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        // A null item, when the adapter has no row at that position, makes the tap do nothing.
        RadioSearch item = adapter.getItemAt( position );
        if( item != null )
        {
            PlayerManager.getInstance( getActivity() )
                .playRadio( item.getRadio(), getString( R.string.play_radio_from_explore ) );
        }
    }

    public void loadRadios()
    {
        // Does nothing while detached or when the category has no id; the language sent is fixed
        // to "es".
        FragmentActivity activity = getActivity();
        if( category != null && activity != null && category.getId() != null )
        {
            RadioJob job = new RadioJob( activity, category.getId(), countryId, "es", currentPage );
            GaltetroJobManager.getInstance( activity ).addJob( job );
            ( (AppCompatActivity) activity ).setSupportProgressBarIndeterminateVisibility( true );
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle bundle )
    {
        // Matches RadioSearch rows whose radio column points at a Radio in this category; the id
        // is passed as a bound parameter, and the loader id is ignored.
        String query = "radio IN (SELECT _id FROM Radio where categoryid = ?)";
        String[] params = new String[] { String.valueOf( category.getId() ) };
        return new CursorLoader( getActivity().getApplication(), ContentProvider.createUri( RadioSearch.class, null ),
            null, query, params, "_id ASC" );
    }

    public void handleLoaderResult( Loader<Cursor> loader, Cursor data )
    {
        // A null or empty cursor is ignored, so the adapter keeps its previous rows.
        if( data == null || !data.moveToFirst() ) return;
        Logger.debug( "RADIO ITEMS LOADER: " + data.getCount() );
        adapter.swapCursor( data );
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader )
    {
        // Releases the cursor from the adapter before the loader closes it.
        adapter.swapCursor( null );
    }

    @Override
    public void onRefresh()
    {
        loadRadios();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout()
    {
        return mRefreshLayout;
    }

}
