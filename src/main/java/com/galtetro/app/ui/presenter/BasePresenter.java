package com.galtetro.app.ui.presenter;

import playback.BasePlayer;

/**
 * Base of the older screens' presenters. It is a {@link BasePlayer}, the base of the current
 * presenters (the view it holds, a coroutine scope cancelled on release), under the lifecycle
 * names the older screens call: attachView is load, init is the start work (reset2), onStart,
 * onResume, onPause and onStop follow the screen, and onDestroy releases the presenter. A screen
 * that hands it to a current host as its lifecycle helper reaches the same methods.
 *
 * @param <V> the view the presenter drives
 */
public abstract class BasePresenter<V> extends BasePlayer<V> implements Presenter<V> {

    @Override
    public void attachView(V view) {
        load(view);
    }

    /** The presenter's start work, once the screen and its host exist. */
    public void init() {
    }

    /** The host activity of a dialog screen was created. */
    public void onActivityCreated() {
    }

    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void onStop() {
    }

    /** The screen is gone: the presenter lets its view go and stops its work. */
    @Override
    public void onDestroy() {
        release();
    }

    /** The screen was hidden (true) or shown again (false) in place. */
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * The player started (playing) or stopped while the screen was away; fromUser when the user
     * did it.
     */
    public void onPlayerStateChanged(boolean playing, boolean fromUser) {
    }

    @Override
    public void reset2() {
        init();
    }

    @Override
    public void start() {
        onStart();
    }

    @Override
    public void resume() {
        onResume();
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void stop() {
        onStop();
    }
}
