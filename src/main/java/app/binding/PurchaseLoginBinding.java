/*
 * Binds the purchase-and-login screen, inflated from purchase_login_main_activity with a
 * ConstraintLayout root. Its typed fields cover a main title, product item texts (title, price,
 * old price, bottom line, badge), a close button, two plan radio buttons and a nested login
 * buttons binding. Both inflate overloads end in bind, which checks eleven ids in order and throws
 * naming the first absent one. Several fields drop their id's suffix, such as badge for
 * R.id.badgeTv, so error messages show id names rather than field names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PurchaseLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.badgeTv.
   */
  @NonNull
  public final AppCompatTextView badge;

  /**
   * Found under R.id.closeButtonIv.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView itemBottom;

  @NonNull
  public final LinearLayout itemProductLayout;

  @NonNull
  public final AppCompatTextView itemSubtitleOldPrice;

  @NonNull
  public final AppCompatTextView itemSubtitlePrice;

  @NonNull
  public final AppCompatTextView itemTitle;

  /**
   * Wraps the view at R.id.loginButtons; the buttons inside are reached through
   * LoginButtonsBinding.
   */
  @NonNull
  public final LoginButtonsBinding loginButtons;

  @NonNull
  public final AppCompatTextView mainTitle;

  /**
   * plusPlanRb and premiumPlanRb are held as two separate RadioButtons, and nothing in this
   * binding ties their checked states together.
   */
  @NonNull
  public final RadioButton plusPlanRb;

  @NonNull
  public final RadioButton premiumPlanRb;

  private PurchaseLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView badge, @NonNull ImageView closeButton,
      @NonNull AppCompatTextView itemBottom, @NonNull LinearLayout itemProductLayout,
      @NonNull AppCompatTextView itemSubtitleOldPrice, @NonNull AppCompatTextView itemSubtitlePrice,
      @NonNull AppCompatTextView itemTitle, @NonNull LoginButtonsBinding loginButtons,
      @NonNull AppCompatTextView mainTitle, @NonNull RadioButton plusPlanRb,
      @NonNull RadioButton premiumPlanRb) {
    this.rootView = rootView;
    this.badge = badge;
    this.closeButton = closeButton;
    this.itemBottom = itemBottom;
    this.itemProductLayout = itemProductLayout;
    this.itemSubtitleOldPrice = itemSubtitleOldPrice;
    this.itemSubtitlePrice = itemSubtitlePrice;
    this.itemTitle = itemTitle;
    this.loginButtons = loginButtons;
    this.mainTitle = mainTitle;
    this.plusPlanRb = plusPlanRb;
    this.premiumPlanRb = premiumPlanRb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and the attach branch is
    // never taken.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params; attaching happens below so the inflated
    // view itself is returned.
    View root = inflater.inflate(R.layout.purchase_login_main_activity, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first statement assigns id before any break can happen, so id is always set when the
      // throw below reads it.
      id = R.id.badgeTv;
      AppCompatTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.closeButtonIv;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.itemBottomTv;
      AppCompatTextView itemBottom = ViewBindings.findChildViewById(rootView, id);
      if (itemBottom == null) {
        break missingId;
      }

      id = R.id.itemProductLayout;
      LinearLayout itemProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemProductLayout == null) {
        break missingId;
      }

      id = R.id.itemSubtitleOldPriceTv;
      AppCompatTextView itemSubtitleOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitleOldPrice == null) {
        break missingId;
      }

      id = R.id.itemSubtitlePriceTv;
      AppCompatTextView itemSubtitlePrice = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitlePrice == null) {
        break missingId;
      }

      id = R.id.itemTitleTv;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.loginButtons;
      View loginButtons = ViewBindings.findChildViewById(rootView, id);
      if (loginButtons == null) {
        break missingId;
      }
      // The nested bind runs on the found view before mainTitleTextView is checked, so any
      // exception it throws comes first.
      LoginButtonsBinding binding_loginButtons = LoginButtonsBinding.bind(loginButtons);

      id = R.id.mainTitleTextView;
      AppCompatTextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.plusPlanRb;
      RadioButton plusPlanRb = ViewBindings.findChildViewById(rootView, id);
      if (plusPlanRb == null) {
        break missingId;
      }

      id = R.id.premiumPlanRb;
      RadioButton premiumPlanRb = ViewBindings.findChildViewById(rootView, id);
      if (premiumPlanRb == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout happens only here, after all eleven lookups. A root
      // of another type therefore throws ClassCastException, not the missing-view error.
      return new PurchaseLoginBinding((ConstraintLayout) rootView, badge, closeButton, itemBottom,
          itemProductLayout, itemSubtitleOldPrice, itemSubtitlePrice, itemTitle, binding_loginButtons,
          mainTitle, plusPlanRb, premiumPlanRb);
    }
    // Example: if badgeTv exists but closeButtonIv does not, the second check breaks. The message
    // ends in :id/closeButtonIv, not the field name closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
