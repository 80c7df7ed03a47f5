/*
 * Looks up the four views of a TopicCategoryView row by id and stores them in its fields, then
 * clears them again on unbind. ButterKnife.bind in that class's constructor creates it.
 */
package com.galtetro.app.ui.presenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class TopicCategoryView_ViewBinding implements Unbinder {
  private TopicCategoryView target;

  public TopicCategoryView_ViewBinding(TopicCategoryView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type, so a mismatched layout fails at bind time.
    target.mImageSmall = Utils.findRequiredViewAsType(source, R.id.image_small, "field 'mImageSmall'", ImageView.class);
    target.mImageMedium = Utils.findRequiredViewAsType(source, R.id.image_medium, "field 'mImageMedium'", ImageView.class);
    target.mImageBig = Utils.findRequiredViewAsType(source, R.id.image_big, "field 'mImageBig'", ImageView.class);
    target.mTopicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'mTopicName'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicCategoryView target = this.target;
    // A second unbind is rejected with an exception instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageSmall = null;
    target.mImageMedium = null;
    target.mImageBig = null;
    target.mTopicName = null;
  }
}
