package com.galtetro.app.record;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galtetro.app.R;
import com.galtetro.app.data.ConnectionStatus;

/**
 * Clase heredada por cualquier fragment que incorpore un ListView cara a hacer el infinite scrolling
 * Se define con las clases base de fragmentos, se crea el layout inflater de loading y una función abstracta que debe
 * ser implementada por el fragment heredado para poder incorporar datos a mostrar
 */
public abstract class LoadingFooterFragment extends ListFragment implements AbsListView.OnScrollListener{

	protected boolean mMoreItems = false;
	protected boolean mFirstRefresh = true;
	protected View mLoadingFooter;
	protected View mHeader;
	protected int mPageIndex;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPageIndex = 1;
		mLoadingFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_more, null);
		getListView().addFooterView(mLoadingFooter);
		getListView().setOnScrollListener(this);
		mFirstRefresh = true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging fires when the last visible row is within two rows of the total. The total
		// includes header and footer views. For example, with 20 rows, first visible 10 and 8
		// visible, 10+8 >= 18 triggers a load.
		if(firstVisibleItem + visibleItemCount >= totalItemCount-2
				&& mMoreItems && getListAdapter().getCount()>0) {
			// Cleared before requesting so further scroll events don't request the same page
			// again. onFinishLoadData sets it again.
			mMoreItems = false;		
			refreshData();
		}			
	}
	
	public void onFinishLoadData(ConnectionStatus status, boolean moreItems, int nextPageIndex) {
		final ListView listView;
		// getListView throws IllegalStateException when the content view does not exist yet or any
		// more.
		try {
			listView = getListView();
			// Ignoramos si estamos saliendo de la aplicación y no tenemos resources con los que pintar
			if(listView == null) return;
		} catch (IllegalStateException e){
			e.printStackTrace();
			return;
		}
					
		if(status==ConnectionStatus.SUCCESS){
			mMoreItems = moreItems;
			mPageIndex = nextPageIndex;
			// On the first successful load the footer is removed if present and then added, so it
			// is attached exactly once. This holds even if an earlier failed load removed it.
			if(mFirstRefresh){
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(mLoadingFooter);
				}
				listView.addFooterView(mLoadingFooter);
			}
			mFirstRefresh = false;
			
			if(!mMoreItems) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(mLoadingFooter);
				}						
			}

		}
		else {
			// After a failure, scrolling loads nothing more until a later successful load sets
			// mMoreItems again.
			mMoreItems = false;
			if (listView.getFooterViewsCount() > 0) {		
				listView.removeFooterView(mLoadingFooter);
			}
		}
	}
	
    /**
     * Como el scrolling depende del acceso a la capa de datos que corresponda, dependiendo de la implementación
     * el refreshData tendrá accesos a BBDD o a webservices usando servicio y BUS
     */
	protected abstract void refreshData();
}
