/*
 * Stand-in for vicpin's presenteradapter ViewHolderPresenter (com.vicpin:presenteradapter, not
 * served by any registry; own code): the presenter of one list row. The adapter gives it the
 * row's view (the ViewHolder), its data item and the adapter's custom listener, then calls
 * onCreate once and onBind on each bind.
 */
package com.vicpin.presenteradapter;

public abstract class ViewHolderPresenter<Data, View> {
    private Data data;
    private View view;
    private Object customListener;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Object getCustomListener() {
        return customListener;
    }

    public void setCustomListener(Object customListener) {
        this.customListener = customListener;
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    public void onDestroy() {
    }
}
