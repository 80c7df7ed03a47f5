/*
 * Binds the filter screen, a RelativeLayout with a close button, a reset button, a filter list, a
 * footer, a RelativeLayout bar and an apply button. Instances come from bind directly or from
 * either inflate overload, which both inflate the filter layout and then call bind. That means one
 * ordered series of null checks guards every instance. The first missing id is named in a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class FilterBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final MaterialButton applyFilter;

  public final AppCompatImageView closeButton;

  public final RecyclerView filterList;

  public final FrameLayout footer;

  public final RelativeLayout listToolbar;

  public final AppCompatTextView resetButton;

  private FilterBinding(RelativeLayout rootView, MaterialButton applyFilter,
      AppCompatImageView closeButton, RecyclerView filterList, FrameLayout footer,
      RelativeLayout listToolbar, AppCompatTextView resetButton) {
    this.rootView = rootView;
    this.applyFilter = applyFilter;
    this.closeButton = closeButton;
    this.filterList = filterList;
    this.footer = footer;
    this.listToolbar = listToolbar;
    this.resetButton = resetButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups follow the field order: applyFilter, closeButton, filterList, footer, listToolbar,
   * resetButton. For example, a layout without a footer gets through the first three, leaves the
   * block with the footer id, and listToolbar and resetButton are never searched.
   */
  public static FilterBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.applyFilter;
      MaterialButton applyFilter = ViewBindings.findChildViewById(rootView, id);
      if (applyFilter == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // Typed as AppCompatImageView, so the view with this id must be that class or a subclass.
      // The assignment from the generic lookup otherwise fails with ClassCastException.
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.filterList;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.footer;
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.listToolbar;
      RelativeLayout listToolbar = ViewBindings.findChildViewById(rootView, id);
      if (listToolbar == null) {
        break missingId;
      }

      id = R.id.resetButton;
      AppCompatTextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found.
      return new FilterBinding((RelativeLayout) rootView, applyFilter, closeButton, filterList,
          footer, listToolbar, resetButton);
    }
    // Resolves the leftover id to its resource name so that the error text names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Delegates with no parent and no attachment, so the result is a detached view tree.
   */
  public static FilterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates first, adds the root to parent only on request, then binds. Passing true with a null
   * parent throws at addView.
   */
  public static FilterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates without attaching, because attaching here would make the inflater return the
    // parent, which bind would then treat as the root.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
