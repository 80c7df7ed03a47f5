/*
 * Gives typed access to the views of the fragment_support layout: title and subtitle texts, a
 * header image, a rounded podcast image, two product panels (plus and support) each with title,
 * subtitle and bottom texts, a badge, purchase and cancel buttons, terms text and a nested
 * progress container. inflate creates the layout from R.layout.fragment_support and passes its
 * root to bind. bind can also be called directly on an existing root. bind checks each required id
 * in a fixed order, stops at the first one it cannot find and throws with that id's name.
 * Otherwise it hands every view to the private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances only come from inflate or bind, and every field is final. A binding therefore always
 * refers to one fixed view tree.
 */
public final class SupportFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final ImageView closeButtonImageView;

  @NonNull
  public final ImageView headerImageView;

  @NonNull
  public final AppCompatTextView plusBottomTextView;

  @NonNull
  public final AppCompatTextView plusProductBadge;

  @NonNull
  public final LinearLayout plusProductLayout;

  @NonNull
  public final AppCompatTextView plusSubtitleTextView;

  @NonNull
  public final AppCompatTextView plusTitleTextView;

  /**
   * Typed as RoundedImageView from the roundedimageview library. The layout must declare that
   * exact class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView podcastImageView;

  /**
   * A ConstraintLayout nested inside the root. It is separate from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout productsLayout;

  /**
   * A wrapper binding built in bind from the container view, so callers reach the container's
   * contents through this object.
   */
  @NonNull
  public final RelativeRootBinding progressBarContainer;

  @NonNull
  public final MaterialButton purchaseButton;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView supportBottomTextView;

  @NonNull
  public final LinearLayout supportProductLayout;

  @NonNull
  public final AppCompatTextView supportSubtitleTextView;

  @NonNull
  public final AppCompatTextView supportTitleTextView;

  @NonNull
  public final AppCompatTextView termsTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * The arguments are positional and many have the same type. Their order has to match the
   * argument list in bind's return statement exactly, or fields would quietly point at the wrong
   * views.
   */
  private SupportFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull ImageView closeButtonImageView,
      @NonNull ImageView headerImageView, @NonNull AppCompatTextView plusBottomTextView,
      @NonNull AppCompatTextView plusProductBadge, @NonNull LinearLayout plusProductLayout,
      @NonNull AppCompatTextView plusSubtitleTextView, @NonNull AppCompatTextView plusTitleTextView,
      @NonNull RoundedImageView podcastImageView, @NonNull ConstraintLayout productsLayout,
      @NonNull RelativeRootBinding progressBarContainer, @NonNull MaterialButton purchaseButton,
      @NonNull AppCompatTextView subtitleTextView,
      @NonNull AppCompatTextView supportBottomTextView,
      @NonNull LinearLayout supportProductLayout,
      @NonNull AppCompatTextView supportSubtitleTextView,
      @NonNull AppCompatTextView supportTitleTextView, @NonNull AppCompatTextView termsTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButtonImageView = closeButtonImageView;
    this.headerImageView = headerImageView;
    this.plusBottomTextView = plusBottomTextView;
    this.plusProductBadge = plusProductBadge;
    this.plusProductLayout = plusProductLayout;
    this.plusSubtitleTextView = plusSubtitleTextView;
    this.plusTitleTextView = plusTitleTextView;
    this.podcastImageView = podcastImageView;
    this.productsLayout = productsLayout;
    this.progressBarContainer = progressBarContainer;
    this.purchaseButton = purchaseButton;
    this.subtitleTextView = subtitleTextView;
    this.supportBottomTextView = supportBottomTextView;
    this.supportProductLayout = supportProductLayout;
    this.supportSubtitleTextView = supportSubtitleTextView;
    this.supportTitleTextView = supportTitleTextView;
    this.termsTextView = termsTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the root as a ConstraintLayout, narrowing the View return type of ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and then binds it. parent may be null only when attachToParent is false,
   * because the true case calls addView on it.
   */
  @NonNull
  public static SupportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent. When parent is not null, it
    // is still used while inflating even though the view is not attached.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    // Attaching is done here instead of by the inflater, so root stays the layout's top view and
    // can be passed straight to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required view gets three steps: record its id, look it up under rootView, and break on
   * null. If plusProductBadge were absent, the first four lookups would succeed, id would be
   * R.id.plusProductBadge, and the throw below would name it. Reaching the return means all twenty
   * views, counting the root, are present and non-null.
   */
  @NonNull
  public static SupportFragmentBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so it is still readable at the throw once a break has
    // left the block.
    int id;
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.plusBottomTextView;
      AppCompatTextView plusBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusBottomTextView == null) {
        break missingId;
      }

      id = R.id.plusProductBadge;
      AppCompatTextView plusProductBadge = ViewBindings.findChildViewById(rootView, id);
      if (plusProductBadge == null) {
        break missingId;
      }

      id = R.id.plusProductLayout;
      LinearLayout plusProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusProductLayout == null) {
        break missingId;
      }

      id = R.id.plusSubtitleTextView;
      AppCompatTextView plusSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.plusTitleTextView;
      AppCompatTextView plusTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusTitleTextView == null) {
        break missingId;
      }

      // This lookup's result type is inferred from the RoundedImageView local, so the found view
      // is cast to that class here.
      id = R.id.podcastImageView;
      RoundedImageView podcastImageView = ViewBindings.findChildViewById(rootView, id);
      if (podcastImageView == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      // Found as a plain View. Its typed contents come from the RelativeRootBinding built right
      // after.
      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // Built at once, before purchaseButton and the ids after it are checked. A later missing id
      // still throws, and this nested binding is then discarded.
      RelativeRootBinding binding_progressBarContainer = RelativeRootBinding.bind(progressBarContainer);

      id = R.id.purchaseButton;
      MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.supportBottomTextView;
      AppCompatTextView supportBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportBottomTextView == null) {
        break missingId;
      }

      id = R.id.supportProductLayout;
      LinearLayout supportProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportProductLayout == null) {
        break missingId;
      }

      id = R.id.supportSubtitleTextView;
      AppCompatTextView supportSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.supportTitleTextView;
      AppCompatTextView supportTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportTitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      // The last required lookup. Once it passes, every local handed to the constructor is
      // non-null.
      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the final check. A root of any other type throws
      // ClassCastException here, after all the lookups have succeeded.
      return new SupportFragmentBinding((ConstraintLayout) rootView, cancelButton,
          closeButtonImageView, headerImageView, plusBottomTextView, plusProductBadge,
          plusProductLayout, plusSubtitleTextView, plusTitleTextView, podcastImageView,
          productsLayout, binding_progressBarContainer, purchaseButton, subtitleTextView,
          supportBottomTextView, supportProductLayout, supportSubtitleTextView,
          supportTitleTextView, termsTextView, titleTextView);
    }
    // Turns the id of the failed lookup into its package:id/entry name so the message shows which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
