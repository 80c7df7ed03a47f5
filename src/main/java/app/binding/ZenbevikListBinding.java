/*
 * Creates or binds the zenbevik list screen: an empty view, a recycler view, a search view and a
 * swipe-refresh layout, plus two containers wrapped by other binding classes. bind resolves six
 * views by id in a fixed order. It hands each container to its binding's bind as soon as the
 * container is found, before moving to the next id. A missing outer view leaves the labeled block
 * and throws a NullPointerException naming its resource. Nothing here catches exceptions from the
 * nested bind calls, so those propagate straight out.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyView;
import com.galtetro.app.ui.widget.SimpleSearchView;

/**
 * Binds the zenbevik list screen. The progress bar and toolbar containers are included layouts,
 * exposed as their own bindings rather than as views.
 */
public final class ZenbevikListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView zenbevikRecyclerView;

  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final SimpleSearchView searchLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  private ZenbevikListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView emptyView,
      @NonNull RecyclerView zenbevikRecyclerView,
      @NonNull RelativeLayoutBinding progressBarContainer,
      @NonNull SimpleSearchView searchLayout, @NonNull
      SwipeRefreshLayout swipeRefreshLayout, @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.zenbevikRecyclerView = zenbevikRecyclerView;
    this.progressBarContainer = progressBarContainer;
    this.searchLayout = searchLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_zenbevik_list without attaching, then adds it by hand when attachToParent is
   * true. In that case parent must be non-null. Binding runs after the add.
   */
  @NonNull
  public static ZenbevikListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_zenbevik_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is emptyView, zenbevikRecyclerView, progressBarContainer, searchLayout,
   * swipeRefreshLayout, toolbarContainer; id keeps the last one tried, so the exception names the
   * first that is missing.
   */
  @NonNull
  public static ZenbevikListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.zenbevikRecyclerView;
      RecyclerView zenbevikRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (zenbevikRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      // Found as a plain View; its type is left to RelativeLayoutBinding.bind.
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // Called before searchLayout is looked up, so anything it throws stops binding before the
      // later views are checked.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.searchLayout;
      SimpleSearchView searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // ToolbarBinding.bind casts this view to Toolbar and needs an AppCompatTextView with id
      // toolbarTitle among its descendants; otherwise binding fails here with ClassCastException
      // or NullPointerException.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      // The root is cast to ConstraintLayout only now, after all six lookups.
      return new ZenbevikListBinding((ConstraintLayout) rootView, emptyView, zenbevikRecyclerView,
          binding_progressBarContainer, searchLayout, swipeRefreshLayout, binding_toolbarContainer);
    }
    // Only outer misses arrive here; the message carries the package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
