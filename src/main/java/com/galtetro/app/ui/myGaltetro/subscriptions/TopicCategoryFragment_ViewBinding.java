/*
 * Finds the category fragment's RecyclerView and ProgressBar in its inflated view, checks their
 * types and stores them in its fields; unbind clears both and may run only once.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class TopicCategoryFragment_ViewBinding<T extends TopicCategoryFragment> implements Unbinder {
  protected T target;

  public TopicCategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or belongs to a view of
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgress = null;

    this.target = null;
  }
}
