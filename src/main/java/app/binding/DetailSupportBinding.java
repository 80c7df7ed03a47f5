/*
 * Binds the support-detail screen layout. from looks up twenty-two required child views one at a
 * time and, only when every one is found, passes them with the RelativeLayout root to the private
 * constructor. inflate creates the view tree from the fragment_detail_support layout and hands it
 * to from, so both entry points share the same validation. The id variable and the labelled block
 * carry the first missing view's id out to a single error path. All fields are final and set once,
 * so a binding fixes the views found when it was built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.audio.widget.FanAppBarLayout;
import com.galtetro.app.widget.PodcastCoordinatorLayout;

public final class DetailSupportBinding implements androidx.viewbinding.ViewBinding {
  private final RelativeLayout root;
  public final View margin;
  public final LinearLayout contentLayout;
  public final FanAppBarLayout fabLayout;
  public final LinearLayout playButton;
  public final View infoSeparator;
  public final View validSeparator;
  public final AppCompatTextView infoTitle;
  public final AppCompatTextView toolbarTitle;
  public final AppCompatImageView paypalEmailIcon;
  public final AppCompatTextView priceText;
  public final AppCompatTextView paypalDescription;
  public final AppCompatTextView validTitle;
  public final AppCompatTextView buttonDescriptionValid;
  public final AppCompatTextView paypalTitle;
  public final AppCompatTextView descriptionValid;
  public final AppCompatTextView moreDescriptionValid;
  public final Toolbar toolbar;
  public final AppCompatImageView dollarIcon;
  public final MaterialButton supportAgainButton;
  public final AppCompatImageView timeIcon;
  public final PodcastCoordinatorLayout podcastCoordinator;
  public final ImageView subscribeIcon;

  /**
   * Only from calls this, and only after every lookup succeeded, so no field is ever null. The
   * parameter order differs from the lookup order, so a new view must be placed in matching
   * positions in both this signature and the call in from.
   */
  private DetailSupportBinding(RelativeLayout root, View margin, LinearLayout contentLayout,
      FanAppBarLayout fabLayout, LinearLayout playButton, View infoSeparator, View validSeparator,
      AppCompatTextView infoTitle, AppCompatTextView toolbarTitle, AppCompatImageView paypalEmailIcon,
      AppCompatTextView priceText, AppCompatTextView paypalDescription, AppCompatTextView validTitle,
      AppCompatTextView buttonDescriptionValid, AppCompatTextView paypalTitle,
      AppCompatTextView descriptionValid, AppCompatTextView moreDescriptionValid,
      Toolbar toolbar, AppCompatImageView dollarIcon, MaterialButton supportAgainButton,
      AppCompatImageView timeIcon, PodcastCoordinatorLayout podcastCoordinator, ImageView subscribeIcon) {
    this.root = root;
    this.margin = margin;
    this.contentLayout = contentLayout;
    this.fabLayout = fabLayout;
    this.playButton = playButton;
    this.infoSeparator = infoSeparator;
    this.validSeparator = validSeparator;
    this.infoTitle = infoTitle;
    this.toolbarTitle = toolbarTitle;
    this.paypalEmailIcon = paypalEmailIcon;
    this.priceText = priceText;
    this.paypalDescription = paypalDescription;
    this.validTitle = validTitle;
    this.buttonDescriptionValid = buttonDescriptionValid;
    this.paypalTitle = paypalTitle;
    this.descriptionValid = descriptionValid;
    this.moreDescriptionValid = moreDescriptionValid;
    this.toolbar = toolbar;
    this.dollarIcon = dollarIcon;
    this.supportAgainButton = supportAgainButton;
    this.timeIcon = timeIcon;
    this.podcastCoordinator = podcastCoordinator;
    this.subscribeIcon = subscribeIcon;
  }

  /**
   * Each step stores the id it is about to search before searching, so when a lookup returns null
   * and breaks out, id names exactly that view. Views are checked in a fixed order, so with
   * several missing only the first is reported. For example, if both the toolbar and the price
   * text are absent, the message names R.id.toolbar, because that id is checked before
   * R.id.tvPriceSupport.
   */
  public static DetailSupportBinding from(View rootView) {
    int id;
    // The label lets any failed lookup jump past the block to the throw, while the success path
    // returns from inside it; the throw is reached only through a break.
    missingId: {
      id = R.id.btSupportAgain;
      // findChildViewById returns null when no view with the id is found under rootView. Its
      // generic result is cast to the variable's type at the assignment, so a view of a different
      // class under this id fails with ClassCastException here rather than at the null check.
      MaterialButton supportAgainButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btSupportAgain);
      if (supportAgainButton == null) {
        break missingId;
      }
      id = R.id.fabLayout;
      FanAppBarLayout fabLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.fabLayout);
      if (fabLayout == null) {
        break missingId;
      }
      id = R.id.ivDollar;
      AppCompatImageView dollarIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ivDollar);
      if (dollarIcon == null) {
        break missingId;
      }
      id = R.id.ivPaypalEmail;
      AppCompatImageView paypalEmailIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ivPaypalEmail);
      if (paypalEmailIcon == null) {
        break missingId;
      }
      id = R.id.ivTime;
      AppCompatImageView timeIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ivTime);
      if (timeIcon == null) {
        break missingId;
      }
      id = R.id.llContentSupportAgain;
      LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.llContentSupportAgain);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.margin;
      View margin = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.margin);
      if (margin == null) {
        break missingId;
      }
      id = R.id.playButton;
      LinearLayout playButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.playButton);
      if (playButton == null) {
        break missingId;
      }
      id = R.id.podcastCoordinator;
      PodcastCoordinatorLayout podcastCoordinator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.podcastCoordinator);
      if (podcastCoordinator == null) {
        break missingId;
      }
      id = R.id.subscribeIcon;
      ImageView subscribeIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subscribeIcon);
      if (subscribeIcon == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.toolbarTitle;
      AppCompatTextView toolbarTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
      if (toolbarTitle == null) {
        break missingId;
      }
      id = R.id.tvButtonDescriptionValid;
      AppCompatTextView buttonDescriptionValid = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvButtonDescriptionValid);
      if (buttonDescriptionValid == null) {
        break missingId;
      }
      id = R.id.tvDescriptionValid;
      AppCompatTextView descriptionValid = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvDescriptionValid);
      if (descriptionValid == null) {
        break missingId;
      }
      id = R.id.tvMoreDescriptionValid;
      AppCompatTextView moreDescriptionValid = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvMoreDescriptionValid);
      if (moreDescriptionValid == null) {
        break missingId;
      }
      id = R.id.tvPaypalDescription;
      AppCompatTextView paypalDescription = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvPaypalDescription);
      if (paypalDescription == null) {
        break missingId;
      }
      id = R.id.tvPaypalTitle;
      AppCompatTextView paypalTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvPaypalTitle);
      if (paypalTitle == null) {
        break missingId;
      }
      id = R.id.tvPriceSupport;
      AppCompatTextView priceText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvPriceSupport);
      if (priceText == null) {
        break missingId;
      }
      id = R.id.tvTitleInfoSupport;
      AppCompatTextView infoTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvTitleInfoSupport);
      if (infoTitle == null) {
        break missingId;
      }
      id = R.id.tvTitleValid;
      AppCompatTextView validTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvTitleValid);
      if (validTitle == null) {
        break missingId;
      }
      id = R.id.vSeparatorInfo;
      View infoSeparator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.vSeparatorInfo);
      if (infoSeparator == null) {
        break missingId;
      }
      id = R.id.vSeparatorValid;
      View validSeparator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.vSeparatorValid);
      if (validSeparator == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another root type fails here even
      // when all twenty-two children were found.
      return new DetailSupportBinding((RelativeLayout) rootView, margin, contentLayout, fabLayout,
          playButton, infoSeparator, validSeparator, infoTitle, toolbarTitle, paypalEmailIcon,
          priceText, paypalDescription, validTitle, buttonDescriptionValid, paypalTitle,
          descriptionValid, moreDescriptionValid, toolbar, dollarIcon, supportAgainButton, timeIcon,
          podcastCoordinator, subscribeIcon);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable, and
    // the failure is raised as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static DetailSupportBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    // attachToRoot is false so container only provides layout params for the inflated root; the
    // addView below attaches it only when attachToParent is true, which needs a non-null
    // container.
    View view = inflater.inflate(R.layout.fragment_detail_support, container, false);
    if (attachToParent) {
      container.addView(view);
    }
    // Binding goes through from, so an inflated layout that lacks a required view throws here.
    // When attachToParent is true, the view has already been added to container before that throw.
    return DetailSupportBinding.from(view);
  }

  @Override
  public RelativeLayout getRoot() {
    // Returns the same root object that was passed into from, typed as RelativeLayout.
    return root;
  }
}
