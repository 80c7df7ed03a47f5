/*
 * Binds the context list screen: it either inflates that layout or wraps an existing tree, then
 * resolves fifteen children into typed fields. The progress area becomes a nested binding instead
 * of a raw view. Both inflate overloads end in bind, so every path to an instance goes through the
 * same sequence of null checks. If any required child is absent, an exception names the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ContextListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView closeButtonImageView;

  public final AppCompatTextView exploreAppAbTest;

  public final ImageView headerImageView;

  public final RoundedImageView mosaicContextListImg1;

  public final RoundedImageView mosaicContextListImg2;

  public final RoundedImageView mosaicContextListImg3;

  public final RoundedImageView mosaicContextListImg4;

  public final RoundedImageView podcastContextListImg;

  public final ConstraintLayout productsLayout;

  public final RoundedImageView rivBackground;

  public final RelativeLayout rlImageFramework;

  /**
   * A nested binding built from the child with the rlProgress id, so callers reach that area's own
   * views through it rather than through a plain View.
   */
  public final RelativeRootBinding progressBinding;

  public final MaterialButton seeListAbTest;

  public final AppCompatTextView subtitle;

  public final ScrollView svMainContainer;

  public final AppCompatTextView titleHeaderTextView;

  private ContextListBinding(ConstraintLayout rootView, ImageView closeButtonImageView,
      AppCompatTextView exploreAppAbTest, ImageView headerImageView,
      RoundedImageView mosaicContextListImg1, RoundedImageView mosaicContextListImg2,
      RoundedImageView mosaicContextListImg3, RoundedImageView mosaicContextListImg4,
      RoundedImageView podcastContextListImg, ConstraintLayout productsLayout,
      RoundedImageView rivBackground, RelativeLayout rlImageFramework, RelativeRootBinding progressBinding,
      MaterialButton seeListAbTest, AppCompatTextView subtitle, ScrollView svMainContainer,
      AppCompatTextView titleHeaderTextView) {
    this.rootView = rootView;
    this.closeButtonImageView = closeButtonImageView;
    this.exploreAppAbTest = exploreAppAbTest;
    this.headerImageView = headerImageView;
    this.mosaicContextListImg1 = mosaicContextListImg1;
    this.mosaicContextListImg2 = mosaicContextListImg2;
    this.mosaicContextListImg3 = mosaicContextListImg3;
    this.mosaicContextListImg4 = mosaicContextListImg4;
    this.podcastContextListImg = podcastContextListImg;
    this.productsLayout = productsLayout;
    this.rivBackground = rivBackground;
    this.rlImageFramework = rlImageFramework;
    this.progressBinding = progressBinding;
    this.seeListAbTest = seeListAbTest;
    this.subtitle = subtitle;
    this.svMainContainer = svMainContainer;
    this.titleHeaderTextView = titleHeaderTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches in the order of the fields. For example, if headerImageView is absent, the two views
   * already found are dropped, "id" still holds the header id, and the exception names it. Later
   * children such as the mosaic images are never looked up.
   */
  public static ContextListBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.exploreAppAbTest;
      AppCompatTextView exploreAppAbTest = ViewBindings.findChildViewById(rootView, id);
      if (exploreAppAbTest == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.mosaicContextListImg1;
      RoundedImageView mosaicContextListImg1 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicContextListImg1 == null) {
        break missingId;
      }

      id = R.id.mosaicContextListImg2;
      RoundedImageView mosaicContextListImg2 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicContextListImg2 == null) {
        break missingId;
      }

      id = R.id.mosaicContextListImg3;
      RoundedImageView mosaicContextListImg3 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicContextListImg3 == null) {
        break missingId;
      }

      id = R.id.mosaicContextListImg4;
      RoundedImageView mosaicContextListImg4 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicContextListImg4 == null) {
        break missingId;
      }

      id = R.id.podcastContextListImg;
      RoundedImageView podcastContextListImg = ViewBindings.findChildViewById(rootView, id);
      if (podcastContextListImg == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      // A ConstraintLayout nested inside the ConstraintLayout root; it is found by id like any
      // other child.
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.rivBackground;
      RoundedImageView rivBackground = ViewBindings.findChildViewById(rootView, id);
      if (rivBackground == null) {
        break missingId;
      }

      id = R.id.rlImageFramework;
      RelativeLayout rlImageFramework = ViewBindings.findChildViewById(rootView, id);
      if (rlImageFramework == null) {
        break missingId;
      }

      // The id searched for is rlProgress even though the field is called progressBinding, so the
      // layout has to keep that id.
      id = R.id.rlProgress;
      View progressBinding = ViewBindings.findChildViewById(rootView, id);
      if (progressBinding == null) {
        break missingId;
      }
      // The nested bind runs only after the view is known to exist. Any exception it throws is not
      // caught here and leaves this bind before the remaining children are checked.
      RelativeRootBinding b_progressBinding = RelativeRootBinding.bind(progressBinding);

      id = R.id.seeListAbTest;
      MaterialButton seeListAbTest = ViewBindings.findChildViewById(rootView, id);
      if (seeListAbTest == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.svMainContainer;
      ScrollView svMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (svMainContainer == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has succeeded, so a
      // root of the wrong type is reported last.
      return new ContextListBinding((ConstraintLayout) rootView, closeButtonImageView,
          exploreAppAbTest, headerImageView, mosaicContextListImg1, mosaicContextListImg2,
          mosaicContextListImg3, mosaicContextListImg4, podcastContextListImg, productsLayout,
          rivBackground, rlImageFramework, b_progressBinding, seeListAbTest, subtitle,
          svMainContainer, titleHeaderTextView);
    }
    // Converts the id of the first missing view into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Passes a null parent and no attachment, so the inflated view is not added to any view group.
   */
  public static ContextListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. If attachToParent is true with a null parent,
   * addView throws NullPointerException after inflation.
   */
  public static ContextListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passes false here even when attaching. With true the inflater would return the parent, and
    // bind would then search and cast the parent instead of the layout's own root.
    View root = inflater.inflate(R.layout.activity_context_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
