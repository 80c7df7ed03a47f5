/*
 * Binds the fragment_new_subscription_parent layout: a search view, a frame container and a nested
 * toolbar binding, under a LinearLayout root. inflate creates the tree detached, optionally
 * attaches it to parent, then calls bind. bind looks up the three IDs in order and throws a
 * NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.ui.explore.view.SearchView;

public final class NewSubscriptionParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final FrameLayout subscriptionsContainer;

  /**
   * Built by ToolbarBinding.bind from the view with ID toolbarContainer, rather than holding that
   * view directly.
   */
  @NonNull
  public final ToolbarBinding toolbarContainer;

  private NewSubscriptionParentBinding(@NonNull LinearLayout rootView,
      @NonNull SearchView searchBar, @NonNull FrameLayout subscriptionsContainer,
      @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.subscriptionsContainer = subscriptionsContainer;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSubscriptionParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given here only shapes layout params. addView below attaches the view, and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_subscription_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSubscriptionParentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves the failing ID for the message after the
    // block.
    missingId: {
      id = R.id.searchBar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.subscriptionsContainer;
      FrameLayout subscriptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsContainer == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Runs before the constructor, so an exception from ToolbarBinding.bind leaves no instance.
      // It reaches the caller as thrown, not as the missing-ID error.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      // The LinearLayout cast happens only once every lookup has succeeded.
      return new NewSubscriptionParentBinding((LinearLayout) rootView, searchBar,
          subscriptionsContainer, binding_toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
