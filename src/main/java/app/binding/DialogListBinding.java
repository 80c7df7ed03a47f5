/*
 * Binds a list dialog rooted in a LinearLayout, with a RecyclerView, a title and a save text view.
 * Only the three-argument inflate is offered. It inflates the dialog layout and passes the result
 * to bind, which checks each child and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class DialogListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvList;

  public final AppCompatTextView tvSave;

  public final AppCompatTextView tvTitle;

  private DialogListBinding(LinearLayout rootView, RecyclerView rvList, AppCompatTextView tvSave,
      AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks rvList, tvSave and tvTitle in that order. If the root holds only rvList, the block is
   * left with the tvSave id and the message names tvSave.
   */
  public static DialogListBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvSave;
      AppCompatTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a wrong root type shows up only when all three
      // children were found.
      return new DialogListBinding((LinearLayout) rootView, rvList, tvSave, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * A null parent is accepted when attachToParent is false. With true it must be non-null, or
   * addView throws.
   */
  public static DialogListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so the returned view is the dialog's own root and bind searches
    // inside it rather than inside the parent.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
