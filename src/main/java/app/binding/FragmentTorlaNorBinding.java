/*
 * Binds the views of the fragment_dynamic_landing layout, which inflate loads. bind looks up
 * eleven children by id in a fixed order and wraps the skeletonContainer view in a
 * SkeletonLayoutBinding. Only after every lookup succeeds does it cast the root to
 * CoordinatorLayout and build the instance. The first id that finds no view ends the lookups, and
 * bind throws a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyView;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTorlaNorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * The material AppBarLayout type, unlike the MisaRioAppBarLayout that
   * FragmentPlusGaltetroBinding uses.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CleanRecyclerView cleanRecyclerView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final AppCompatTextView headerTitle;

  @NonNull
  public final LinearLayout headerTitleLayout;

  /**
   * A nested binding whose root is the very view found under skeletonContainer, because
   * SkeletonLayoutBinding.bind only casts that view.
   */
  @NonNull
  public final SkeletonLayoutBinding skeletonContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarBackgroundCollapsed;

  @NonNull
  public final ImageView toolbarBackgroundExpanded;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Three ImageView and two AppCompatTextView parameters are distinguished only by position.
   * Swapping headerTitle with toolbarTitle, or one background with another, compiles silently.
   */
  private FragmentTorlaNorBinding(@NonNull CoordinatorLayout root,
      @NonNull AppBarLayout appBarLayout, @NonNull CleanRecyclerView cleanRecyclerView,
      @NonNull EmptyView emptyView, @NonNull ImageView headerBackground,
      @NonNull AppCompatTextView headerTitle, @NonNull LinearLayout headerTitleLayout,
      @NonNull SkeletonLayoutBinding skeletonContainer, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarBackgroundCollapsed,
      @NonNull ImageView toolbarBackgroundExpanded,
      @NonNull AppCompatTextView toolbarTitle) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.cleanRecyclerView = cleanRecyclerView;
    this.emptyView = emptyView;
    this.headerBackground = headerBackground;
    this.headerTitle = headerTitle;
    this.headerTitleLayout = headerTitleLayout;
    this.skeletonContainer = skeletonContainer;
    this.toolbar = toolbar;
    this.toolbarBackgroundCollapsed = toolbarBackgroundCollapsed;
    this.toolbarBackgroundExpanded = toolbarBackgroundExpanded;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentTorlaNorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name differs from the class name. The ids bind expects are those of
    // fragment_dynamic_landing, so changing this resource changes which views must exist.
    View root = inflater.inflate(R.layout.fragment_dynamic_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTorlaNorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order differs from field order. Since lookups stop at the first miss, this order
      // decides which id is reported when several are absent.
      id = R.id.cleanRecyclerView;
      CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecyclerView == null) {
        break missingId;
      }

      // Four fields come from ids prefixed torlaNor (AppBar, EmptyView, Toolbar,
      // ToolbarTitle), and the field names drop that prefix. Renaming an id in the layout must be
      // mirrored here.
      id = R.id.torlaNorAppBar;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.torlaNorEmptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.torlaNorToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.torlaNorToolbarTitle;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      AppCompatTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.headerTitleLayout;
      LinearLayout headerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleLayout == null) {
        break missingId;
      }

      id = R.id.skeletonContainer;
      // Found as a plain View, but SkeletonLayoutBinding.bind casts it to SkeletonLayout. A view
      // with this id of any other type ends in ClassCastException rather than the missing-view
      // message.
      View skeletonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonContainer == null) {
        break missingId;
      }
      SkeletonLayoutBinding binding_skeletonContainer = SkeletonLayoutBinding.bind(skeletonContainer);

      id = R.id.toolbarBackgroundCollapsed;
      ImageView toolbarBackgroundCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackgroundCollapsed == null) {
        break missingId;
      }

      id = R.id.toolbarBackgroundExpanded;
      ImageView toolbarBackgroundExpanded = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackgroundExpanded == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all eleven lookups have succeeded.
      return new FragmentTorlaNorBinding((CoordinatorLayout) rootView, appBarLayout,
          cleanRecyclerView, emptyView, headerBackground, headerTitle, headerTitleLayout,
          binding_skeletonContainer, toolbar, toolbarBackgroundCollapsed,
          toolbarBackgroundExpanded, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
