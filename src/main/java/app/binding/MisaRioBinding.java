/*
 * Holds typed references into the fragment_galtetro_plus layout, whose LinearLayout root contains
 * a coordinator, a filter image, a title text, divider views and the other children. inflate
 * creates the view tree and delegates to bind, and bind can also be called on a root created
 * elsewhere. Lookups run in a fixed sequence and stop at the first id that is not found, throwing
 * with its resource name. Every field of a returned binding is therefore non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galtetro.app.R;

/**
 * Binding for fragment_galtetro_plus, with app bar, tabs, pager and two toolbars, all required.
 */
public final class MisaRioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView filter;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final View separatorToolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabsDivider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbarSpace;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * The constructor takes toolbar right after filter and before pager, an order that differs from
   * the field declarations. bind passes its arguments in this constructor order. Because toolbar
   * and toolbarSpace share a type, swapping them would compile but bind the wrong views.
   */
  private MisaRioBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull AppCompatImageView filter, @NonNull Toolbar toolbar, @NonNull ViewPager pager,
      @NonNull CoordinatorLayout coordinator, @NonNull TabLayout tabLayout,
      @NonNull View tabsDivider, @NonNull Toolbar toolbarSpace,
      @NonNull AppCompatTextView toolbarTitle, @NonNull View separatorToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.filter = filter;
    this.toolbar = toolbar;
    this.pager = pager;
    this.coordinator = coordinator;
    this.tabLayout = tabLayout;
    this.tabsDivider = tabsDivider;
    this.toolbarSpace = toolbarSpace;
    this.toolbarTitle = toolbarTitle;
    this.separatorToolbar = separatorToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MisaRioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the optional addView below does, and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_galtetro_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MisaRioBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Each check below either continues to the next id or breaks to the throw with id set to the
    // failing constant.
    missingId: {
      id = R.id.categoriesAppBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.filterButton;
      AppCompatImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      // The main toolbar is found under listToolbar, the app bar under categoriesAppBar and the
      // coordinator under podcastCoordinator. These ids, not the field names, must exist in the
      // layout.
      id = R.id.listToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.podcastCoordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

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

      // toolbarSpace is a second Toolbar looked up under its own id, so the layout must contain
      // both Toolbar ids for bind to succeed.
      id = R.id.toolbarSpace;
      Toolbar toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.vSeparatorToolbar;
      View separatorToolbar = ViewBindings.findChildViewById(rootView, id);
      if (separatorToolbar == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs last, so a wrong root type only shows up after every
      // child was found.
      return new MisaRioBinding((LinearLayout) rootView, appBar, filter, toolbar, pager,
          coordinator, tabLayout, tabsDivider, toolbarSpace, toolbarTitle, separatorToolbar);
    }
    // Example: a layout without a view with id pager stops at that lookup, and the message names
    // the pager id instead of any later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
