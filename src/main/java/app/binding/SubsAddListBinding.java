/*
 * Binds a list screen, inflated from fragment_subs_add_list_sm with a RelativeLayout root, to its
 * next button, empty placeholder, RecyclerView and bottom separator. inflate passes the new tree
 * to bind, which checks four ids in order and throws naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubsAddListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names here match their ids exactly, so an error message also names the field.
   */
  @NonNull
  public final MaterialButton mbNext;

  @NonNull
  public final RelativeLayout rlEmptyPlaceHolder;

  @NonNull
  public final RecyclerView rvSubs;

  @NonNull
  public final View vSeparatorBottom;

  private SubsAddListBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton mbNext,
      @NonNull RelativeLayout rlEmptyPlaceHolder, @NonNull RecyclerView rvSubs,
      @NonNull View vSeparatorBottom) {
    this.rootView = rootView;
    this.mbNext = mbNext;
    this.rlEmptyPlaceHolder = rlEmptyPlaceHolder;
    this.rvSubs = rvSubs;
    this.vSeparatorBottom = vSeparatorBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subs_add_list_sm, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubsAddListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order mbNext, rlEmptyPlaceHolder, rvSubs, vSeparatorBottom decides which id is
      // reported when several are absent.
      id = R.id.mbNext;
      MaterialButton mbNext = ViewBindings.findChildViewById(rootView, id);
      if (mbNext == null) {
        break missingId;
      }

      id = R.id.rlEmptyPlaceHolder;
      RelativeLayout rlEmptyPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyPlaceHolder == null) {
        break missingId;
      }

      id = R.id.rvSubs;
      RecyclerView rvSubs = ViewBindings.findChildViewById(rootView, id);
      if (rvSubs == null) {
        break missingId;
      }

      id = R.id.vSeparatorBottom;
      View vSeparatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (vSeparatorBottom == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The RelativeLayout cast of the root
      // comes last and throws ClassCastException on any other root type.
      return new SubsAddListBinding((RelativeLayout) rootView, mbNext, rlEmptyPlaceHolder, rvSubs,
          vSeparatorBottom);
    }
    // Example: a layout lacking both rvSubs and vSeparatorBottom breaks at rvSubs, so only
    // :id/rvSubs appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
