/*
 * Base class for presenter-backed fragments. onCreate runs the subclass's injection and attaches
 * the fragment as the presenter's view; later lifecycle events and hidden-state changes are
 * forwarded to the presenter when getPresenter is non-null. On every resume after the first, the
 * playing state of the enclosing PlayerHost goes to the presenter, or to the
 * onPlaybackStateChanged hook when there is no presenter.
 */
package com.galtetro.app.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.galtetro.app.player.PlayerHost;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.FragmentNavigator;

public abstract class ParentFragment extends Fragment{

    /**
     * False until the first onResume finishes, so the first resume skips the playback sync.
     */
    private boolean firstResumeDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachPresenter();
    }

    /**
     * Injection runs first so getPresenter can return an injected instance.
     */
    public void attachPresenter(){
          injectDependencies();
          if(getPresenter() != null){
              getPresenter().attachView(this);
          }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    	BasePresenter presenter = getPresenter();
    	if (presenter != null) {
            // init comes after attachView from onCreate, once the activity exists.
            presenter.init();
    	}
    }

    @Override
    public void onStart() {
        super.onStart();
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
	BasePresenter presenter = getPresenter();
    	if (presenter != null) {
	    // Playback may have changed while the fragment was away; a missing PlayerHost counts as
	    // not playing.
	    if(firstResumeDone){
            	PlayerHost playerHost = FragmentNavigator.findParent(this, PlayerHost.class);
	    	presenter.onPlayerStateChanged(playerHost != null && playerHost.isPlaying(), false);
            }
    	    presenter.onResume();
    	}
	else if(firstResumeDone){
	      PlayerHost playerHost = FragmentNavigator.findParent(this, PlayerHost.class);
	      onPlaybackStateChanged( playerHost != null && playerHost.isPlaying());
    	}
    	// Set after both branches, so only later resumes sync playback.
    	firstResumeDone = true;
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
    public void onStop() {
        super.onStop();
	BasePresenter presenter = getPresenter();
    	if (presenter != null) {
    	    presenter.onStop();
    	}
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        BasePresenter presenter = getPresenter();
        if (presenter != null)
            presenter.onDestroy();
    }

    /**
     * Provides the fragment's presenter.
     *
     * @return The fragment's presenter, or null if it has none.
     */
    public abstract BasePresenter getPresenter();

    /**
     * Called from attachPresenter before the presenter is looked up.
     */
    public abstract void injectDependencies();

    /**
     * Empty by default; ParentFragment calls it only when there is no presenter.
     */
    public void onPlaybackStateChanged(boolean playing){

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        BasePresenter presenter = getPresenter();
        if(presenter != null){
            presenter.onHiddenChanged(hidden);
        }
    }

}
