/*
 * Inflates the audiobook category list layout and holds typed references to its recycler view, its
 * empty-state view and two included sub-layouts, each wrapped in its own binding. Callers either
 * use inflate, which builds the view tree and passes it to bind, or call bind on a tree that is
 * already inflated. bind looks up each required child in a fixed order. If any child is absent, it
 * throws a NullPointerException naming that id instead of returning a partial binding. Every field
 * is final and set once in the private constructor, so a binding never changes after it is
 * created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyView;

public final class AudiobookCategoriesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  private AudiobookCategoriesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoriesRecyclerView, @NonNull EmptyView emptyView,
      @NonNull RelativeLayoutBinding progressBarContainer,
      @NonNull ToolbarBinding toolbarContainer) {
    this.root = rootView;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.emptyView = emptyView;
    this.progressBarContainer = progressBarContainer;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AudiobookCategoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but attachToRoot false lets it build layout params from the
    // parent while leaving attachment to the next step. When attachToParent is true, parent must
    // not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_audiobook_categories_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudiobookCategoriesListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.audiobookCategoriesRecyclerView;
      RecyclerView categoriesRecyclerView = ViewBindings.findChildViewById(rootView, R.id.audiobookCategoriesRecyclerView);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, R.id.emptyView);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, R.id.progressBarContainer);
      if (progressBarContainer == null) {
        break missingId;
      }
      // The included layout is wrapped right after its null check, so its own bind runs before the
      // toolbar lookup starts.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, R.id.toolbarContainer);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new AudiobookCategoriesListBinding((ConstraintLayout) rootView, categoriesRecyclerView,
          emptyView, binding_progressBarContainer, binding_toolbarContainer);
    }
    // Reached only through a break, so id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
