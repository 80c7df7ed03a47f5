/*
 * Stand-in for vicpin's presenteradapter ViewHolder (not served by any registry; own code): a
 * RecyclerView row that owns a ViewHolderPresenter (made in createPresenter, given by
 * getPresenter) and reaches the adapter's custom listener.
 */
package com.vicpin.presenteradapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {
    private Object customListener;
    private boolean created;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Object getCustomListener() {
        return customListener;
    }

    public void setCustomListener(Object customListener) {
        this.customListener = customListener;
    }

    /** Makes the row's presenter; called once before the first bind. */
    public void createPresenter() {
    }

    public abstract ViewHolderPresenter getPresenter();

    @SuppressWarnings("unchecked")
    void bind(T data) {
        if (!created) {
            created = true;
            createPresenter();
        }
        ViewHolderPresenter presenter = getPresenter();
        if (presenter == null) return;
        boolean first = presenter.getView() == null;
        presenter.setView(this);
        presenter.setCustomListener(customListener);
        presenter.setData(data);
        if (first) presenter.onCreate();
        presenter.onBind();
    }

    void unbind() {
        ViewHolderPresenter presenter = getPresenter();
        if (presenter != null) presenter.onDestroy();
    }
}
