/*
 * Binds a ConstraintLayout-rooted layout with two parallel product rows, annual and monthly. Each
 * row has a title, subtitle, bottom text, radio button and row layout. The layout also holds
 * header texts, a disclaimer, a purchase button, a show-more area and an included advantages
 * section. bind is the only factory method: it binds the include through AdvantagesMarginBinding,
 * then resolves the other views one at a time and builds the holder only when all are present. The
 * root object can be reached both from getRoot and from the container field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Constructed only by bind after every required lookup succeeds, so no field is null. The annual
 * and monthly groups mirror each other field for field: five views each, looked up in the same
 * order.
 */
public final class PremiumBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  /**
   * Nested binding created by AdvantagesMarginBinding.bind from the advantagesContainer view; the
   * views inside that include are resolved there, not in this class's bind.
   */
  public final AdvantagesMarginBinding advantages;
  public final LimitedScalingTextView disclaimerTextView;
  /**
   * Same object as rootView, exposed under a separate public name.
   */
  public final ConstraintLayout container;
  public final ConstraintLayout premiumMainContainer;
  public final LimitedScalingTextView premiumAnnualBottomTextView;
  public final LinearLayout premiumAnnualProductLayout;
  public final RadioButton premiumAnnualRadioButton;
  public final LimitedScalingTextView premiumAnnualSubtitleTextView;
  public final LimitedScalingTextView premiumAnnualTitleTextView;
  public final LimitedScalingTextView premiumMonthlyBottomTextView;
  public final LinearLayout premiumMonthlyProductLayout;
  public final RadioButton premiumMonthlyRadioButton;
  public final LimitedScalingTextView premiumMonthlySubtitleTextView;
  public final LimitedScalingTextView premiumMonthlyTitleTextView;
  public final MaterialButton premiumPurchaseButton;
  public final AppCompatImageView premiumShowMoreImageView;
  public final ConstraintLayout premiumShowMoreLayout;
  public final LimitedScalingTextView premiumShowMoreTextView;
  public final LimitedScalingTextView subtitlePremiumTextView;
  public final LimitedScalingTextView titleHeaderPremiumTextView;

  private PremiumBinding(ConstraintLayout rootView,
      AdvantagesMarginBinding advantages,
      LimitedScalingTextView disclaimerTextView, ConstraintLayout container,
      ConstraintLayout premiumMainContainer,
      LimitedScalingTextView premiumAnnualBottomTextView,
      LinearLayout premiumAnnualProductLayout,
      RadioButton premiumAnnualRadioButton,
      LimitedScalingTextView premiumAnnualSubtitleTextView,
      LimitedScalingTextView premiumAnnualTitleTextView,
      LimitedScalingTextView premiumMonthlyBottomTextView,
      LinearLayout premiumMonthlyProductLayout,
      RadioButton premiumMonthlyRadioButton,
      LimitedScalingTextView premiumMonthlySubtitleTextView,
      LimitedScalingTextView premiumMonthlyTitleTextView,
      MaterialButton premiumPurchaseButton,
      AppCompatImageView premiumShowMoreImageView,
      ConstraintLayout premiumShowMoreLayout,
      LimitedScalingTextView premiumShowMoreTextView,
      LimitedScalingTextView subtitlePremiumTextView,
      LimitedScalingTextView titleHeaderPremiumTextView) {
    this.rootView = rootView;
    this.advantages = advantages;
    this.disclaimerTextView = disclaimerTextView;
    this.container = container;
    this.premiumMainContainer = premiumMainContainer;
    this.premiumAnnualBottomTextView = premiumAnnualBottomTextView;
    this.premiumAnnualProductLayout = premiumAnnualProductLayout;
    this.premiumAnnualRadioButton = premiumAnnualRadioButton;
    this.premiumAnnualSubtitleTextView = premiumAnnualSubtitleTextView;
    this.premiumAnnualTitleTextView = premiumAnnualTitleTextView;
    this.premiumMonthlyBottomTextView = premiumMonthlyBottomTextView;
    this.premiumMonthlyProductLayout = premiumMonthlyProductLayout;
    this.premiumMonthlyRadioButton = premiumMonthlyRadioButton;
    this.premiumMonthlySubtitleTextView = premiumMonthlySubtitleTextView;
    this.premiumMonthlyTitleTextView = premiumMonthlyTitleTextView;
    this.premiumPurchaseButton = premiumPurchaseButton;
    this.premiumShowMoreImageView = premiumShowMoreImageView;
    this.premiumShowMoreLayout = premiumShowMoreLayout;
    this.premiumShowMoreTextView = premiumShowMoreTextView;
    this.subtitlePremiumTextView = subtitlePremiumTextView;
    this.titleHeaderPremiumTextView = titleHeaderPremiumTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must supply the inflated root, which must be a ConstraintLayout. Each lookup
   * assigns id first, so the block can be left with a single break, and id then identifies the
   * failure.
   */
  public static PremiumBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.advantagesContainer;
      View advantagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (advantagesContainer == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before the later lookups. If a later view is
      // missing, this nested binding is built and then discarded when the exception is thrown.
      AdvantagesMarginBinding advantages = AdvantagesMarginBinding.bind(advantagesContainer);

      id = R.id.disclaimerTextView;
      LimitedScalingTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      // The cast falls between lookups. A root of another type passes the advantages and
      // disclaimer lookups and then throws ClassCastException here, before the main container is
      // searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The resource name item_premium_main_container differs from the field name
      // premiumMainContainer; an error message shows the resource form.
      id = R.id.item_premium_main_container;
      ConstraintLayout premiumMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumMainContainer == null) {
        break missingId;
      }

      // Annual row: bottom text, row layout, radio button, subtitle and title are looked up in
      // that order, and the monthly row below repeats the same order.
      id = R.id.premiumAnnualBottomTextView;
      LimitedScalingTextView premiumAnnualBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualBottomTextView == null) {
        break missingId;
      }

      id = R.id.premiumAnnualProductLayout;
      LinearLayout premiumAnnualProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualProductLayout == null) {
        break missingId;
      }

      id = R.id.premiumAnnualRadioButton;
      RadioButton premiumAnnualRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualRadioButton == null) {
        break missingId;
      }

      id = R.id.premiumAnnualSubtitleTextView;
      LimitedScalingTextView premiumAnnualSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.premiumAnnualTitleTextView;
      LimitedScalingTextView premiumAnnualTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualTitleTextView == null) {
        break missingId;
      }

      // Example: if premiumMonthlyRadioButton is missing, all five annual views and the first two
      // monthly ones were found, and the error names premiumMonthlyRadioButton.
      id = R.id.premiumMonthlyBottomTextView;
      LimitedScalingTextView premiumMonthlyBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyBottomTextView == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyProductLayout;
      LinearLayout premiumMonthlyProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyProductLayout == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyRadioButton;
      RadioButton premiumMonthlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyRadioButton == null) {
        break missingId;
      }

      id = R.id.premiumMonthlySubtitleTextView;
      LimitedScalingTextView premiumMonthlySubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlySubtitleTextView == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyTitleTextView;
      LimitedScalingTextView premiumMonthlyTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyTitleTextView == null) {
        break missingId;
      }

      // The purchase button and show-more views come after both rows, so a missing one is only
      // detected once both product rows are confirmed present.
      id = R.id.premiumPurchaseButton;
      MaterialButton premiumPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumPurchaseButton == null) {
        break missingId;
      }

      id = R.id.premiumShowMoreImageView;
      AppCompatImageView premiumShowMoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (premiumShowMoreImageView == null) {
        break missingId;
      }

      id = R.id.premiumShowMoreLayout;
      ConstraintLayout premiumShowMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumShowMoreLayout == null) {
        break missingId;
      }

      id = R.id.premiumShowMoreTextView;
      LimitedScalingTextView premiumShowMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumShowMoreTextView == null) {
        break missingId;
      }

      // The last two lookups are the header texts. Control reaches the constructor only when
      // titleHeaderPremiumTextView is also found.
      id = R.id.subtitlePremiumTextView;
      LimitedScalingTextView subtitlePremiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePremiumTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderPremiumTextView;
      LimitedScalingTextView titleHeaderPremiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderPremiumTextView == null) {
        break missingId;
      }

      // rootView is cast a second time here for the rootView field. This cannot fail, because the
      // same cast already succeeded above for container.
      return new PremiumBinding((ConstraintLayout) rootView, advantages, disclaimerTextView,
          container, premiumMainContainer, premiumAnnualBottomTextView, premiumAnnualProductLayout,
          premiumAnnualRadioButton, premiumAnnualSubtitleTextView, premiumAnnualTitleTextView,
          premiumMonthlyBottomTextView, premiumMonthlyProductLayout, premiumMonthlyRadioButton,
          premiumMonthlySubtitleTextView, premiumMonthlyTitleTextView, premiumPurchaseButton,
          premiumShowMoreImageView, premiumShowMoreLayout, premiumShowMoreTextView,
          subtitlePremiumTextView, titleHeaderPremiumTextView);
    }
    // Only reached by a break, so id always refers to a resource from R.id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message is "Missing required view with ID: "
    // followed by the package:type/name string from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
