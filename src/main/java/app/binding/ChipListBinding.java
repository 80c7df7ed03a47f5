/*
 * Inflates or binds the chip_list_view layout and exposes its single RecyclerView, found by the
 * rvSections id, under a LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChipListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView sectionsList;

  private ChipListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView sectionsList) {
    this.rootView = rootView;
    this.sectionsList = sectionsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation is always detached. When attachToParent is true the view is added afterwards,
    // which requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.chip_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipListBinding bind(@NonNull View rootView) {
    // This is the only required child. If it is absent, bind throws a NullPointerException
    // carrying the id's resource name and no binding is created.
    RecyclerView sectionsList = ViewBindings.findChildViewById(rootView, R.id.rvSections);
    if (sectionsList == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.rvSections));
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new ChipListBinding((LinearLayout) rootView, sectionsList);
  }
}
