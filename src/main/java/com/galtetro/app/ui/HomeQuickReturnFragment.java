/*
 * Base for home list screens whose activity toolbar slides with the list's scrolling. On creation
 * it sets up pull-to-refresh and attaches a scroll listener that moves the toolbar. When the
 * fragment is hidden, it saves the title, detaches the listener and moves the toolbar into the
 * activity header. When shown again, it puts the toolbar back into this fragment's layout at its
 * old offset and attaches a new listener. Subclasses supply the refresh layout and the recycler
 * view.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.galtetro.app.R;
import com.galtetro.app.util.SwipeRefreshHelper;

import torvenor.bajoca.lib.ContextExtensionsKt;

public abstract class HomeQuickReturnFragment extends MultiRecyclerFragment implements SwipeRefreshLayout
        .OnRefreshListener {

    private String savedTitle2;
    private Toolbar toolbar;
    private QuickReturnRecyclerViewOnScrollListener quickReturnListener;
    private float toolbarTranslationY;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeRefreshHelper.setRefreshListener(this, getSwipeRefreshLayout());
        int settingsHeight = ContextExtensionsKt.getToolbarHeight(getActivity());
        // The spinner's offset range runs from 0 to 1.5 toolbar heights; for example, a 56 px
        // toolbar gives 0 to 84 px.
        SwipeRefreshHelper.setProgressOffset(0, (int) (settingsHeight * 1.5), getSwipeRefreshLayout());
        // The toolbar is looked up in the activity, not in this fragment, so the same toolbar view
        // is moved between layouts.
        toolbar = getActivity().findViewById(R.id.toolbar);
        setupQuickReturn();
    }

    /**
     * Each call builds a new listener and replaces the field, so the previous listener must
     * already be removed, as onHiddenChanged does, or it stays attached. The header moves between
     * 0 and minus one toolbar height and snaps to one end.
     */
    public void setupQuickReturn() {
        quickReturnListener = new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                .header(toolbar)
                .minHeaderTranslation(-ContextExtensionsKt.getToolbarHeight(getActivity()))
                .isSnappable(true)
                .build();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(quickReturnListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity is cast to MainActivity, so the host must be one.
        if (getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {
            if (!hidden) {
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(savedTitle2);
            } else if (((MainActivity) getActivity()).getSupportActionBar().getTitle() != null) {
                // The title is saved while hiding so that the next show can restore it.
                savedTitle2 = ((MainActivity) getActivity()).getSupportActionBar().getTitle().toString();
            }

            if (hidden) {
                getRecyclerView().removeOnScrollListener(quickReturnListener);
                moveToolbarToHeader();
            } else {
                restoreToolbar();
                setupQuickReturn();
            }
        }
    }



    public void restoreToolbar() {
        try {
            ViewGroup mainLayout = getView().findViewById(R.id
                    .home_oontainer);
            ViewGroup toolbarViewGroup = (ViewGroup) toolbar.getParent();
            // A view that has a parent cannot be added to another one, so the toolbar is detached
            // first.
            if (toolbarViewGroup != null)
                toolbarViewGroup.removeView(toolbar);
            // Index 1 places the toolbar second among the container's children, with the
            // translation saved when it was moved away.
            mainLayout.addView(toolbar, 1);
            toolbar.setTranslationY(toolbarTranslationY);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void moveToolbarToHeader() {
        try {
            RelativeLayout headerLayout = getActivity().findViewById(R.id
                    .activityHeader);
            // The translation is saved before being zeroed, and restoreToolbar puts this value
            // back.
            toolbarTranslationY = toolbar.getTranslationY();
            toolbar.setTranslationY(0);
            ViewGroup toolbarViewGroup = (ViewGroup) toolbar.getParent();
            if (toolbarViewGroup != null)
                toolbarViewGroup.removeView(toolbar);
            headerLayout.addView(toolbar);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }




    public abstract SwipeRefreshLayout getSwipeRefreshLayout();
    public abstract RecyclerView getRecyclerView();
}
