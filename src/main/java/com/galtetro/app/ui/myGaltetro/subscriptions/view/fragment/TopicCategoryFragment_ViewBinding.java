/*
 * Binds a TopicCategoryFragment's RecyclerView and ProgressBar from its layout by id and clears
 * them again in unbind. A missing id, or a view of the wrong type, makes the constructor throw.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class TopicCategoryFragment_ViewBinding implements Unbinder {

    private TopicCategoryFragment target;

    public TopicCategoryFragment_ViewBinding(TopicCategoryFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        TopicCategoryFragment target = this.target;
        // Calling unbind twice throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgress = null;
    }
}
