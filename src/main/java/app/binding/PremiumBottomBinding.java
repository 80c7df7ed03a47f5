/*
 * Gives typed access to a bottom purchase panel with a ConstraintLayout root. The panel holds
 * three parallel groups of price text, subtitle text and purchase button, for the plus, premium
 * annual and premium monthly options. Only bind is offered, so callers pass in a view tree that
 * already exists. bind checks nine child ids in order and throws naming the first absent one. The
 * root is exposed through getRoot() and also through the public container field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingMaterialButton;
import com.galtetro.app.widget.LimitedScalingTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private and this class has no inflate
 * method.
 */
public final class PremiumBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, cast once at the start of bind.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The text fields are LimitedScalingTextView and the buttons LimitedScalingMaterialButton. A
   * view of another class under one of these ids makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final LimitedScalingTextView plusBottomPrice;

  @NonNull
  public final LimitedScalingTextView plusBottomSubtitle;

  @NonNull
  public final LimitedScalingMaterialButton plusPurchaseBottomButton;

  @NonNull
  public final LimitedScalingTextView premiumAnnualBottomPrice;

  @NonNull
  public final LimitedScalingTextView premiumAnnualBottomSubtitle;

  @NonNull
  public final LimitedScalingMaterialButton premiumAnnualPurchaseBottomButton;

  @NonNull
  public final LimitedScalingTextView premiumMonthlyBottomPrice;

  @NonNull
  public final LimitedScalingTextView premiumMonthlyBottomSubtitle;

  @NonNull
  public final LimitedScalingMaterialButton premiumMonthlyPurchaseBottomButton;

  /**
   * Stores references without checks; the null checks all happen in bind before this runs.
   */
  private PremiumBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LimitedScalingTextView plusBottomPrice,
      @NonNull LimitedScalingTextView plusBottomSubtitle,
      @NonNull LimitedScalingMaterialButton plusPurchaseBottomButton,
      @NonNull LimitedScalingTextView premiumAnnualBottomPrice,
      @NonNull LimitedScalingTextView premiumAnnualBottomSubtitle,
      @NonNull LimitedScalingMaterialButton premiumAnnualPurchaseBottomButton,
      @NonNull LimitedScalingTextView premiumMonthlyBottomPrice,
      @NonNull LimitedScalingTextView premiumMonthlyBottomSubtitle,
      @NonNull LimitedScalingMaterialButton premiumMonthlyPurchaseBottomButton) {
    this.rootView = rootView;
    this.container = container;
    this.plusBottomPrice = plusBottomPrice;
    this.plusBottomSubtitle = plusBottomSubtitle;
    this.plusPurchaseBottomButton = plusPurchaseBottomButton;
    this.premiumAnnualBottomPrice = premiumAnnualBottomPrice;
    this.premiumAnnualBottomSubtitle = premiumAnnualBottomSubtitle;
    this.premiumAnnualPurchaseBottomButton = premiumAnnualPurchaseBottomButton;
    this.premiumMonthlyBottomPrice = premiumMonthlyBottomPrice;
    this.premiumMonthlyBottomSubtitle = premiumMonthlyBottomSubtitle;
    this.premiumMonthlyPurchaseBottomButton = premiumMonthlyPurchaseBottomButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumBottomBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup so the throw after the block can name it.
    int id;
    missingId: {
      // Cast before any id is set. A root of the wrong type throws ClassCastException here rather
      // than the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Checks go through the plus group first, then annual, then monthly, each as price,
      // subtitle, button. That order decides which id is reported when more than one is absent.
      id = R.id.plusBottomPrice;
      LimitedScalingTextView plusBottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (plusBottomPrice == null) {
        break missingId;
      }

      id = R.id.plusBottomSubtitle;
      LimitedScalingTextView plusBottomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (plusBottomSubtitle == null) {
        break missingId;
      }

      id = R.id.plusPurchaseBottomButton;
      LimitedScalingMaterialButton plusPurchaseBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (plusPurchaseBottomButton == null) {
        break missingId;
      }

      id = R.id.premiumAnnualBottomPrice;
      LimitedScalingTextView premiumAnnualBottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualBottomPrice == null) {
        break missingId;
      }

      id = R.id.premiumAnnualBottomSubtitle;
      LimitedScalingTextView premiumAnnualBottomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualBottomSubtitle == null) {
        break missingId;
      }

      id = R.id.premiumAnnualPurchaseBottomButton;
      LimitedScalingMaterialButton premiumAnnualPurchaseBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumAnnualPurchaseBottomButton == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyBottomPrice;
      LimitedScalingTextView premiumMonthlyBottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyBottomPrice == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyBottomSubtitle;
      LimitedScalingTextView premiumMonthlyBottomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyBottomSubtitle == null) {
        break missingId;
      }

      id = R.id.premiumMonthlyPurchaseBottomButton;
      LimitedScalingMaterialButton premiumMonthlyPurchaseBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumMonthlyPurchaseBottomButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null, which is what makes the @NonNull
      // field marks hold.
      return new PremiumBottomBinding((ConstraintLayout) rootView, container, plusBottomPrice,
          plusBottomSubtitle, plusPurchaseBottomButton, premiumAnnualBottomPrice,
          premiumAnnualBottomSubtitle, premiumAnnualPurchaseBottomButton, premiumMonthlyBottomPrice,
          premiumMonthlyBottomSubtitle, premiumMonthlyPurchaseBottomButton);
    }
    // Example: a panel lacking only premiumMonthlyPurchaseBottomButton passes eight checks and
    // breaks on the ninth. id still holds that button's id when its name is resolved here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
