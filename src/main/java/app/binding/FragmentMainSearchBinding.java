/*
 * Binds the main search fragment layout, a ConstraintLayout root with a back button, a chip list,
 * a filter button, a search bar, the bar's container, a top margin view and a container for search
 * content. inflate builds the view tree and hands it to bind. bind looks up the seven children in
 * order and returns a binding only when all of them exist. Otherwise it throws with the resource
 * name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.search.presentation.view.NewSearchView;
import com.galtetro.app.widget.ChipListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMainSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ChipListView chipList;

  @NonNull
  public final AppCompatImageView filterButton;

  @NonNull
  public final NewSearchView searchBar;

  @NonNull
  public final ConstraintLayout searchBarContainer;

  @NonNull
  public final View searchBarMarginTop;

  @NonNull
  public final FrameLayout searchContainer;

  private FragmentMainSearchBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView backButton, @NonNull ChipListView chipList,
      @NonNull AppCompatImageView filterButton, @NonNull NewSearchView searchBar,
      @NonNull ConstraintLayout searchBarContainer, @NonNull View searchBarMarginTop,
      @NonNull FrameLayout searchContainer) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.chipList = chipList;
    this.filterButton = filterButton;
    this.searchBar = searchBar;
    this.searchBarContainer = searchBarContainer;
    this.searchBarMarginTop = searchBarMarginTop;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentMainSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true value with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_main_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seven lookups assigns id first and breaks out on null. This lets a single throw
    // site report whichever view was missing.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chipList;
      ChipListView chipList = ViewBindings.findChildViewById(rootView, id);
      if (chipList == null) {
        break missingId;
      }

      id = R.id.filterButton;
      AppCompatImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      // The field is named searchBar but the layout id is newSearchBar. Renaming either one means
      // updating this lookup.
      id = R.id.newSearchBar;
      NewSearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchBarContainer;
      ConstraintLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.searchBarMarginTop;
      // searchBarMarginTop is typed as plain View, so any widget class carrying this id passes the
      // lookup.
      View searchBarMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (searchBarMarginTop == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      // The root is cast last. A wrong root type is seen only after every child has been found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new FragmentMainSearchBinding(rootLayout, backButton, chipList, filterButton, searchBar,
          searchBarContainer, searchBarMarginTop, searchContainer);
    }
    // Example: if chipList is missing, backButton is found and id then holds R.id.chipList. The
    // message ends with chipList's resource name, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
