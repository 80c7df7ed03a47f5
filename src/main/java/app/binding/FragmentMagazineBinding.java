/*
 * Binds the ten required children of the fragment_magazine layout, whose root is a
 * CoordinatorLayout holding an app bar, a toolbar, a recycler list, images and text views. inflate
 * creates the layout and passes its root to bind, which can also receive a root from elsewhere.
 * bind checks each child in field order and either throws naming the first absent one or returns
 * an instance with all fields final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

public final class FragmentMagazineBinding implements ViewBinding {
  /**
   * The root is cast only inside the final constructor call, after all lookups, so a root that is
   * not a CoordinatorLayout fails there with ClassCastException.
   */
  private final CoordinatorLayout rootView;

  public final AppCompatTextView date;

  public final LinearLayout headerInfo;

  public final AppCompatTextView issueNumber;

  public final CleanRecyclerView list;

  public final AppBarLayout magazineAppBar;

  public final Toolbar magazineToolbar;

  /**
   * Typed AppCompatImageView, while orangeMask and podcastBackground are plain ImageView; bind
   * fails with ClassCastException when the view inflated for this id is not an AppCompatImageView,
   * whereas those two accept any ImageView subclass.
   */
  public final AppCompatImageView mask;

  public final ImageView orangeMask;

  public final ImageView podcastBackground;

  public final AppCompatTextView toolbarTitle;

  /**
   * Private; only bind calls it, after every lookup has returned a view.
   */
  private FragmentMagazineBinding(CoordinatorLayout rootView, AppCompatTextView date,
      LinearLayout headerInfo, AppCompatTextView issueNumber, CleanRecyclerView list,
      AppBarLayout magazineAppBar, Toolbar magazineToolbar, AppCompatImageView mask,
      ImageView orangeMask, ImageView podcastBackground, AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.date = date;
    this.headerInfo = headerInfo;
    this.issueNumber = issueNumber;
    this.list = list;
    this.magazineAppBar = magazineAppBar;
    this.magazineToolbar = magazineToolbar;
    this.mask = mask;
    this.orangeMask = orangeMask;
    this.podcastBackground = podcastBackground;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot stays false in the inflater call, so when attachToParent is true the root is
   * added to parent explicitly, which requires a non-null parent.
   */
  public static FragmentMagazineBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_magazine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMagazineBinding bind(View rootView) {
    int id;
    // A break leaves this block with id naming the absent view and skips the return; the code
    // after the block runs only on that path.
    missingId: {
      AppCompatTextView date = ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }

      LinearLayout headerInfo = ViewBindings.findChildViewById(rootView, R.id.headerInfo);
      if (headerInfo == null) {
        id = R.id.headerInfo;
        break missingId;
      }

      AppCompatTextView issueNumber = ViewBindings.findChildViewById(rootView, R.id.issueNumber);
      if (issueNumber == null) {
        id = R.id.issueNumber;
        break missingId;
      }

      // The list is a CleanRecyclerView from an external library; a view with this id of any other
      // class fails the assignment.
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, R.id.list);
      if (list == null) {
        id = R.id.list;
        break missingId;
      }

      AppBarLayout magazineAppBar = ViewBindings.findChildViewById(rootView, R.id.magazineAppBar);
      if (magazineAppBar == null) {
        id = R.id.magazineAppBar;
        break missingId;
      }

      Toolbar magazineToolbar = ViewBindings.findChildViewById(rootView, R.id.magazineToolbar);
      if (magazineToolbar == null) {
        id = R.id.magazineToolbar;
        break missingId;
      }

      AppCompatImageView mask = ViewBindings.findChildViewById(rootView, R.id.mask);
      if (mask == null) {
        id = R.id.mask;
        break missingId;
      }

      ImageView orangeMask = ViewBindings.findChildViewById(rootView, R.id.orangeMask);
      if (orangeMask == null) {
        id = R.id.orangeMask;
        break missingId;
      }

      ImageView podcastBackground = ViewBindings.findChildViewById(rootView, R.id.podcastBackground);
      if (podcastBackground == null) {
        id = R.id.podcastBackground;
        break missingId;
      }

      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
      if (toolbarTitle == null) {
        id = R.id.toolbarTitle;
        break missingId;
      }

      return new FragmentMagazineBinding((CoordinatorLayout) rootView, date, headerInfo,
          issueNumber, list, magazineAppBar, magazineToolbar, mask, orangeMask, podcastBackground,
          toolbarTitle);
    }
    // Resolves the numeric id to its full resource name for the message; with both date and list
    // absent, only date is reported because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
