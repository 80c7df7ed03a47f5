/*
 * Binds the list and the placeholder container of the fragment_community layout, and exposes the
 * placeholder through its own nested binding. inflate creates the layout and delegates to bind.
 * bind checks both children and throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommunityBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final SimpleCleanRecyclerView list;

  /**
   * Wraps the view found under the placeholderContainer id; the id and the field name differ.
   */
  public final PlaceholderBinding placeholder;

  private CommunityBinding(RelativeLayout rootView, SimpleCleanRecyclerView list,
      PlaceholderBinding placeholder) {
    this.rootView = rootView;
    this.list = list;
    this.placeholder = placeholder;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CommunityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CommunityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      SimpleCleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.placeholderContainer;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // The raw container is handed to PlaceholderBinding.bind, and only its result is kept.
      PlaceholderBinding placeholderBinding = PlaceholderBinding.bind(placeholder);

      return new CommunityBinding((RelativeLayout) rootView, list, placeholderBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
