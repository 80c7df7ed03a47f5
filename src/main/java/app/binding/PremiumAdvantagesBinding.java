/*
 * Binds the premium advantages block: bind takes an already inflated LinearLayout root, uses it as
 * contentLayout, finds one spacer view under it and keeps both, with the root, in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class PremiumAdvantagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View marginTopView;

  private PremiumAdvantagesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull View marginTopView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.marginTopView = marginTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumAdvantagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout contentLayout = (LinearLayout) rootView;

      // This is the only lookup that can fail, so a missing-view exception from this class always
      // names advantagesPremiumMarginTop; a root of another type fails earlier with
      // ClassCastException at the cast above.
      id = R.id.advantagesPremiumMarginTop;
      View marginTopView = ViewBindings.findChildViewById(rootView, id);
      if (marginTopView == null) {
        break missingId;
      }

      return new PremiumAdvantagesBinding((LinearLayout) rootView, contentLayout, marginTopView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
