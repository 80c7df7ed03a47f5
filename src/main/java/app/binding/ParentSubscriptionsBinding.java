/*
 * Binds the parent subscriptions fragment layout, whose root is a RelativeLayout, to a floating
 * action button, a content FrameLayout and the binding of an included title toolbar. inflate
 * creates the tree and calls bind. bind resolves the three children in order and throws on the
 * first one missing. The toolbar view is wrapped in ToolbarTitleBinding only after it has been
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtetro.app.R;

public final class ParentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final FloatingActionButton addSubscriptionButton;

  @NonNull
  public final FrameLayout content;

  /**
   * Typed as ToolbarTitleBinding, so the included toolbar layout must also satisfy that binding's
   * own lookups when bind wraps it.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarContainer;

  private ParentSubscriptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton addSubscriptionButton, @NonNull FrameLayout content,
      @NonNull ToolbarTitleBinding toolbarContainer) {
    this.root = rootView;
    this.addSubscriptionButton = addSubscriptionButton;
    this.content = content;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ParentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent without attaching keeps parent-derived layout params. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_parent_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParentSubscriptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      // The layout id is addSubscription, not the field name addSubscriptionButton. The lookup
      // uses only the id.
      id = R.id.addSubscription;
      FloatingActionButton addSubscriptionButton = ViewBindings.findChildViewById(rootView, R.id.addSubscription);
      if (addSubscriptionButton == null) {
        break missingId;
      }

      // This id comes from a library's R class and not from the app's own R. The FrameLayout in
      // the layout must carry that id, or the lookup fails.
      id = com.facebook.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, com.facebook.R.id.content);
      if (content == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, R.id.toolbarContainer);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbarContainer = ToolbarTitleBinding.bind(toolbarContainer);

      // The cast requires the layout root to be a RelativeLayout, or it throws ClassCastException.
      return new ParentSubscriptionsBinding((RelativeLayout) rootView, addSubscriptionButton,
          content, binding_toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
