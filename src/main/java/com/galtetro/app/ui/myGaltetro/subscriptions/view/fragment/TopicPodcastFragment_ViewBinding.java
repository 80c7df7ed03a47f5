/*
 * Binds a TopicPodcastFragment's four views by id and wires the myAudiosButton click to
 * clickMyAudiosButton. Unbind nulls those fields and removes the click listener. Every view is
 * required, so a layout missing one of these ids makes the constructor throw, naming the field or
 * method given in the description string.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class TopicPodcastFragment_ViewBinding implements Unbinder {

    private TopicPodcastFragment target;

    /**
     * Kept so that unbind can detach the click listener, because the fragment has no field for
     * this button.
     */
    private View myAudiosButton;

    public TopicPodcastFragment_ViewBinding(final TopicPodcastFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mEmptyViewProgress = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyViewProgress'");
        target.mNoConnectionPlaceholder = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionPlaceholder'");
        myAudiosButton = Utils.findRequiredView(source, R.id.myAudiosButton, "method 'clickMyAudiosButton'");
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive while an earlier one is
        // still being debounced, so a quick double tap does not pop the back stack twice.
        myAudiosButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickMyAudiosButton();
            }
        });
    }

    @Override
    public void unbind() {
        TopicPodcastFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.mEmptyViewProgress = null;
        target.mNoConnectionPlaceholder = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        myAudiosButton.setOnClickListener(null);
        myAudiosButton = null;
    }
}
