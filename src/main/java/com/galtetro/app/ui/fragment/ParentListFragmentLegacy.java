/*
 * ListFragment-based counterpart of ParentFragment. In onActivityCreated it runs the onPrepare
 * hook, then attaches and initialises the presenter in one step. getPresenter returns null unless
 * overridden, and in that case every presenter call is skipped. Resumes after the first push the
 * PlayerHost playing state, and onDestroy calls release on the presenter.
 */
package com.galtetro.app.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.ListFragment;

import com.galtetro.app.player.PlayerHost;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.FragmentNavigator;

public class ParentListFragmentLegacy extends ListFragment {

    /**
     * False until the first onResume completes, so the first resume skips the playback sync.
     */
    private boolean resumed = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	attachPresenter();
    }

    /**
     * Runs before getPresenter is asked, so subclasses can set up their presenter here.
     */
    public void onPrepare() {
    }

    public void attachPresenter() {
    	onPrepare();
    	if (getPresenter() != null) {
    	    getPresenter().attachView(this);
        	getPresenter().init();
    	}
    }

    @Override
    public void onResume() {
	super.onResume();
    	BasePresenter presenter = getPresenter();
    	if (presenter != null) {
    		// Unlike ParentFragment, with a presenter both the presenter and the hook receive the
    		// playing state.
    		if(resumed){
            			PlayerHost playerHost = FragmentNavigator.findParent(this, PlayerHost.class);
	    			presenter.onPlayerStateChanged(playerHost != null && playerHost.isPlaying(), false);
	    			onPlaybackStateChanged( playerHost != null && playerHost.isPlaying());
            		}
    	    presenter.onResume();
    	}else if (resumed) {
			PlayerHost playerHost = FragmentNavigator.findParent(this, PlayerHost.class);
	    		onPlaybackStateChanged( playerHost != null && playerHost.isPlaying());
        	}
    	resumed = true;
    }

    @Override
    public void onPause() {
	super.onPause();
    	BasePresenter presenter = getPresenter();
    	if (presenter != null) {
    	    presenter.onPause();
    	}
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        BasePresenter presenter = getPresenter();
        // This class ends the presenter with release rather than onDestroy.
        if (presenter != null)
            presenter.release();
    }

    /**
     * Provides the fragment's presenter.
     *
     * @return The fragment's presenter, or null if it has none.
     */
    public BasePresenter getPresenter() {
	return null;
    }
    public void onPlaybackStateChanged(boolean playing){
    	
    }
}
