/*
 * Binds the fragment_related_content_list layout: a CleanRecyclerView and an included toolbar,
 * which gets its own nested ToolbarBinding. bind finds both beneath the root and throws naming the
 * first absent one, or otherwise returns an instance; inflate builds the layout and passes its
 * root to bind.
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

public final class RelatedContentListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CleanRecyclerView cleanRecyclerView;

  /**
   * A nested binding rather than a view, so callers reach the toolbar's views through this field's
   * own members.
   */
  public final ToolbarBinding toolbarContainer;

  private RelatedContentListBinding(ConstraintLayout rootView, CleanRecyclerView cleanRecyclerView,
      ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.cleanRecyclerView = cleanRecyclerView;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RelatedContentListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_related_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RelatedContentListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cleanRecyclerView;
      CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // Looked up as plain View because only its presence is checked here; the included hierarchy
      // is then bound by ToolbarBinding.bind, and any exception it throws passes up unchanged.
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      return new RelatedContentListBinding((ConstraintLayout) rootView, cleanRecyclerView,
          binding_toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
