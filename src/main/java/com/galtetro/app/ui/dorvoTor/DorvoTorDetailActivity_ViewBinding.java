/*
 * Connects DorvoTorDetailActivity to its layout: the constructor looks up every field marked with
 * BindView inside the given root view and wires the three clickable views to the activity's
 * OnClick handlers, and unbind reverses both steps. The target and the clickable views are kept as
 * fields so unbind can clear them. The constructor runs once, and unbind may run only once after
 * it.
 */
package com.galtetro.app.ui.dorvoTor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class DorvoTorDetailActivity_ViewBinding implements Unbinder {
  private DorvoTorDetailActivity target;

  /**
   * Held only so unbind can detach the click listener; backView and back2View serve the same
   * purpose.
   */
  private View cancelView;

  private View backView;

  private View back2View;

  public DorvoTorDetailActivity_ViewBinding(final DorvoTorDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mFirstLine = Utils.findRequiredViewAsType(source, R.id.firstLine, "field 'mFirstLine'", TextView.class);
    target.mFirstLineSubtitle = Utils.findRequiredViewAsType(source, R.id.firstLineSubtitle, "field 'mFirstLineSubtitle'", TextView.class);
    target.mSecondLine = Utils.findRequiredViewAsType(source, R.id.secondLine, "field 'mSecondLine'", TextView.class);
    target.mSecondLineSubtitle = Utils.findRequiredViewAsType(source, R.id.secondLineSubtitle, "field 'mSecondLineSubtitle'", TextView.class);
    target.mThirdLine = Utils.findRequiredViewAsType(source, R.id.thirdLine, "field 'mThirdLine'", TextView.class);
    target.mThirdLineSubtitle = Utils.findRequiredViewAsType(source, R.id.thirdLineSubtitle, "field 'mThirdLineSubtitle'", TextView.class);
    target.mSmallImage = Utils.findRequiredViewAsType(source, R.id.img, "field 'mSmallImage'", ImageView.class);
    target.mBackImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'mBackImg'", ImageView.class);
    target.mInactiveButtons = Utils.findRequiredView(source, R.id.inactiveButtons, "field 'mInactiveButtons'");
    target.mActiveButtons = Utils.findRequiredView(source, R.id.activeButtons, "field 'mActiveButtons'");
    target.mSpace = Utils.findRequiredView(source, R.id.space, "field 'mSpace'");
    // Here the quoted text names the handler method, so an error for a missing cancel view points
    // at onCancelClicked.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    cancelView = view;
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton2, "method 'onBack2Clicked'");
    back2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack2Clicked();
      }
    });
  }

  @Override
  public void unbind() {
    DorvoTorDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.mTitle = null;
    target.mFirstLine = null;
    target.mFirstLineSubtitle = null;
    target.mSecondLine = null;
    target.mSecondLineSubtitle = null;
    target.mThirdLine = null;
    target.mThirdLineSubtitle = null;
    target.mSmallImage = null;
    target.mBackImg = null;
    target.mInactiveButtons = null;
    target.mActiveButtons = null;
    target.mSpace = null;

    // Removing the listeners stops the views from holding references to the activity through the
    // anonymous classes.
    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
    back2View.setOnClickListener(null);
    back2View = null;
  }
}
