/*
 * Binds a ViewPager, a TabLayout and a divider view of the fragment_subscription_tabs layout under
 * a LinearLayout root. inflate inflates the layout and hands the root to bind. bind looks up the
 * three children in order and returns a complete binding or throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubscriptionTabsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ViewPager pager;

  public final TabLayout tabLayout;

  public final View tabsDivider;

  private SubscriptionTabsBinding(LinearLayout rootView, ViewPager pager, TabLayout tabLayout,
      View tabsDivider) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.tabsDivider = tabsDivider;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SubscriptionTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, the root is added with addView
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscription_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block lets any failed lookup jump straight to the error code with id still set to
   * the view searched last. For example, a missing tabLayout with pager present reports tabLayout.
   */
  public static SubscriptionTabsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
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

      // Fails with ClassCastException if the root is not a LinearLayout, even after all three
      // children were found.
      return new SubscriptionTabsBinding((LinearLayout) rootView, pager, tabLayout, tabsDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
