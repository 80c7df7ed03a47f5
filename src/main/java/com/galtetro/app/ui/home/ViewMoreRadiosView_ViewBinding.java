/*
 * Fills ViewMoreRadiosView's view fields from its row layout and routes like-button clicks to
 * onLikeButtonClicked. unbind undoes both and may run only once.
 */
package com.galtetro.app.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class ViewMoreRadiosView_ViewBinding implements Unbinder {
  private ViewMoreRadiosView target;

  private View likeButtonView;

  public ViewMoreRadiosView_ViewBinding(ViewMoreRadiosView target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The like button is looked up once and serves both the field and the click listener. The
    // error text names both, so a missing id reports the field and the method.
    View view = Utils.findRequiredView(source, R.id.likeButton, "field 'mLikeButton' and method 'onLikeButtonClicked'");
    target.mLikeButton = Utils.castView(view, R.id.likeButton, "field 'mLikeButton'", ImageView.class);
    // Kept so that unbind can still remove the listener after the target has been cleared.
    likeButtonView = view;
    // The debouncing listener ignores further clicks until the main thread has finished with the
    // current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ViewMoreRadiosView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mImage = null;
    target.mTitle = null;
    target.mLikeButton = null;

    likeButtonView.setOnClickListener(null);
    likeButtonView = null;
  }
}
