/*
 * Binds the home screen layout, whose root is a ConstraintLayout holding a list view and a
 * progress area. inflate passes the new root to bind, which requires both children and throws
 * naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

@SuppressWarnings("all")
public final class HomeNewBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final CleanRecyclerView list;

  /**
   * A nested binding over the view with id progressBarContainer, not a view itself.
   */
  public final RelativeLayoutBinding progressBar;

  private HomeNewBinding(ConstraintLayout root, CleanRecyclerView list,
      RelativeLayoutBinding progressBar) {
    this.root = root;
    this.list = list;
    this.progressBar = progressBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static HomeNewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that bind receives the layout root. When attaching is requested it
    // follows, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeNewBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Reached only after the list was found, so both lookups have passed before the nested
      // binding is built.
      RelativeLayoutBinding binding_progressBar = RelativeLayoutBinding.bind(progressBar);

      return new HomeNewBinding((ConstraintLayout) rootView, list, binding_progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
