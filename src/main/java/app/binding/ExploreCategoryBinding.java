/*
 * Gives the explore category layout typed access to its seven views. Both inflate paths pass the
 * layout's own root to bind. bind searches below that root for each view ID in declaration order
 * and builds the binding only when every one is found. The first missing ID ends the search and is
 * named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.galtetro.app.R;
import com.galtetro.app.ui.search.widget.SubcategoriesAppBar;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds an explore category screen: its toolbar, subcategory bar, filter button and the
 * tabs (tabLayout over pager).
 */
public final class ExploreCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SubcategoriesAppBar categoriesAppBar;

  /**
   * Typed only as View, so any view class carrying this ID is accepted. Callers get no
   * button-specific methods without a cast.
   */
  @NonNull
  public final View filterButton;

  @NonNull
  public final Toolbar listToolbar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final View statusBarExplore;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabsDivider;

  private ExploreCategoryBinding(@NonNull LinearLayout rootView, @NonNull SubcategoriesAppBar categoriesAppBar, @NonNull View filterButton, @NonNull Toolbar listToolbar, @NonNull ViewPager pager, @NonNull View statusBarExplore, @NonNull TabLayout tabLayout, @NonNull View tabsDivider) {
    this.rootView = rootView;
    this.categoriesAppBar = categoriesAppBar;
    this.filterButton = filterButton;
    this.listToolbar = listToolbar;
    this.pager = pager;
    this.statusBarExplore = statusBarExplore;
    this.tabLayout = tabLayout;
    this.tabsDivider = tabsDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: nothing is attached and addView is never called.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExploreCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the LinearLayout root that bind casts. With
    // attachToParent true the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.explore_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null. A layout lacking both categoriesAppBar and tabLayout
      // reports only categoriesAppBar.
      id = R.id.categoriesAppBar;
      SubcategoriesAppBar categoriesAppBar = ViewBindings.findChildViewById(rootView, id);
      if (categoriesAppBar == null) {
        break missingId;
      }

      id = R.id.filterButton;
      View filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.listToolbar;
      Toolbar listToolbar = ViewBindings.findChildViewById(rootView, id);
      if (listToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.statusBarExplore;
      View statusBarExplore = ViewBindings.findChildViewById(rootView, id);
      if (statusBarExplore == null) {
        break missingId;
      }

      // If the tabLayout ID belongs to a view of another class, this assignment throws
      // ClassCastException instead of yielding null.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabsDivider;
      View tabsDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabsDivider == null) {
        break missingId;
      }

      // The root cast comes after all seven lookups, so a root that is not a LinearLayout fails
      // only when every child is present.
      return new ExploreCategoryBinding((LinearLayout) rootView, categoriesAppBar, filterButton, listToolbar, pager, statusBarExplore, tabLayout, tabsDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
