package com.galtetro.app.ui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.galtetro.app.ui.presenter.Presenter;

/**
 * Base of the older screens with a {@link Presenter}: in onCreate the screen injects its
 * dependencies and attaches itself to its presenter, which then gets resume, pause and destroy.
 * A screen without a presenter (null) only gets injected.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void injectDependencies();

    public abstract Presenter getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
