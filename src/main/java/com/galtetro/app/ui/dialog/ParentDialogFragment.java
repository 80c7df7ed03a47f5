/*
 * A base DialogFragment that connects a presenter to the lifecycle. In onCreate, subclasses inject
 * their dependencies through injectComponent and the presenter returned by getPresenter is
 * attached. After that, activity-created, resume, pause and destroy are forwarded to the
 * presenter, each after a null check.
 */
package com.galtetro.app.ui.dialog;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.galtetro.app.ui.presenter.BasePresenter;

public abstract class ParentDialogFragment extends DialogFragment {

    /**
     * Must fill whatever getPresenter returns, because attachPresenter calls this just before
     * reading it.
     */
    public abstract void injectComponent();

    public abstract BasePresenter getPresenter();

    /**
     * Injection comes first so that getPresenter is not null merely because nothing has been
     * injected yet.
     */
    public void attachPresenter() {
        injectComponent();
        if (getPresenter() != null)
            getPresenter().attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getPresenter is read again on each callback, so a presenter swapped in later still
        // receives later events.
        BasePresenter currentPresenter = getPresenter();
        if (currentPresenter != null)
            currentPresenter.onActivityCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        BasePresenter currentPresenter = getPresenter();
        if (currentPresenter != null)
            currentPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BasePresenter currentPresenter = getPresenter();
        if (currentPresenter != null)
            currentPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasePresenter currentPresenter = getPresenter();
        if (currentPresenter != null)
            currentPresenter.onDestroy();
    }
}
