package com.galtetro.app.ui.presenter;

/**
 * A presenter of the older screens: the screen attaches itself as the view, then forwards its
 * lifecycle.
 *
 * @param <V> the view the presenter drives
 */
public interface Presenter<V> {

    void attachView(V view);

    void onResume();

    void onPause();

    void onDestroy();
}
