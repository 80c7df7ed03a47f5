/*
 * Wraps an already inflated LinearLayout and finds its one required child, the top margin view;
 * there is no inflate method, so callers always bind an existing view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdvantagesMarginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View marginTop;

  private AdvantagesMarginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull View marginTop) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.marginTop = marginTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvantagesMarginBinding bind(@NonNull View rootView) {
    // The root itself serves as contentLayout, so getRoot() and contentLayout return the same
    // object. A root that is not a LinearLayout fails here with ClassCastException before any
    // lookup.
    LinearLayout contentLayout = (LinearLayout) rootView;

    View marginTop = ViewBindings.findChildViewById(rootView, R.id.advantagesPremiumMarginTop);
    if (marginTop == null) {
      // The resource name is looked up only on this failure path, so the message gives the id's
      // name, not its number.
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.advantagesPremiumMarginTop));
    }

    return new AdvantagesMarginBinding(contentLayout, contentLayout, marginTop);
  }
}
