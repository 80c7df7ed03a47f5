/*
 * Wraps the LinearLayout root of R.layout.chip_list_view_item and its single text view tvSection,
 * exposed as section. inflate creates the tree and hands the root to bind, which either returns
 * the pair or throws naming tvSection when that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class ChipListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView section;

  private ChipListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView section) {
    this.rootView = rootView;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.chip_list_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.tvSection;
      AppCompatTextView section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after tvSection is found, so a wrong root type with
      // the section present fails with ClassCastException.
      return new ChipListItemBinding((LinearLayout) rootView, section);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
