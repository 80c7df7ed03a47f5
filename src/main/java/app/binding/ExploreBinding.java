/*
 * Gives the explore layout typed access to its four views. inflate(inflater) delegates with no
 * parent and no attaching, and both inflate paths end in bind. bind looks up pager, searchBar,
 * tabLayout and toolbarTitle in that order and returns the binding only when all four are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.galtetro.app.R;
import com.galtetro.app.ui.explore.view.SearchView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the explore screen: its tabs (tabLayout over pager), the search box and the toolbar title.
 */
public final class ExploreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView toolbarTitle;

  private ExploreBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager, @NonNull SearchView searchBar, @NonNull TabLayout tabLayout, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.pager = pager;
    this.searchBar = searchBar;
    this.tabLayout = tabLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container supplies layout params for the root. Because attachToParent
    // is false, addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent. addView below
    // attaches it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.searchBar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ExploreBinding((LinearLayout) rootView, pager, searchBar, tabLayout, toolbarTitle);
    }
    // Reached only by a break, so id still holds the first ID whose lookup returned null.
    // getResourceName turns it into the full name for the message. For example, if pager is found
    // but searchBar is absent, the message names searchBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
