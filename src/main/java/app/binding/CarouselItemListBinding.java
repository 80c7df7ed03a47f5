/*
 * Wraps a carousel item layout and keeps its root ConstraintLayout and its one required
 * RecyclerView. inflate builds the view tree and then hands it to from, which looks up the list
 * and validates it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;

public final class CarouselItemListBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  public final RecyclerView sectionList;

  private CarouselItemListBinding(ConstraintLayout root, RecyclerView sectionList) {
    this.root = root;
    this.sectionList = sectionList;
  }

  public static CarouselItemListBinding from(View rootView) {
    // A null result means no view with this id was found below rootView, so the constructor is
    // never reached with a missing list.
    RecyclerView sectionList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.sectionList);
    if (sectionList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.sectionList)));
    }
    // The cast expects the layout's root to be a ConstraintLayout; any other root type fails here
    // with ClassCastException.
    return new CarouselItemListBinding((ConstraintLayout) rootView, sectionList);
  }

  public static CarouselItemListBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets container supply layout params without adding the
    // view; the addView below adds it only on request, so container must be non-null when
    // attachToParent is true.
    View view = inflater.inflate(R.layout.adapter_dynamic_item_list_carousel, container, false);
    if (attachToParent) {
      container.addView(view);
    }
    return CarouselItemListBinding.from(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
