/*
 * Binds the premium screen: inflate builds the fragment layout and passes it to bind, which finds
 * nineteen child views under the ConstraintLayout root and stores them, with the root, in final
 * fields. The annual and monthly product blocks each get a layout plus title, subtitle and bottom
 * text views. The screen also has purchase and recover-purchase buttons, header and body texts,
 * terms text and a close image. The progress bar container is held as a nested binding rather than
 * as a plain view. Callers read these fields to fill in the screen and attach listeners.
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
import com.galtetro.app.widget.GradientTextView;

public final class PremiumFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView annualBottomTextView;

  @NonNull
  public final LinearLayout annualProductLayout;

  @NonNull
  public final AppCompatTextView annualSubtitleTextView;

  @NonNull
  public final AppCompatTextView annualTitleTextView;

  @NonNull
  public final ImageView closeButtonImageView;

  @NonNull
  public final ImageView headerImageView;

  @NonNull
  public final AppCompatTextView monthlyBottomTextView;

  @NonNull
  public final LinearLayout monthlyProductLayout;

  @NonNull
  public final AppCompatTextView monthlySubtitleTextView;

  @NonNull
  public final AppCompatTextView monthlyTitleTextView;

  @NonNull
  public final ConstraintLayout productsLayout;

  /**
   * Holds a RelativeRootBinding built over the view found at progressBarContainer, so callers
   * reach its children through that binding rather than through a plain View.
   */
  @NonNull
  public final RelativeRootBinding progressBarContainer;

  @NonNull
  public final MaterialButton purchaseButton;

  @NonNull
  public final MaterialButton recoverPurchaseButton;

  @NonNull
  public final GradientTextView subtitleHeaderTextView;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView termsTextView;

  @NonNull
  public final AppCompatTextView titleHeaderTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; every NonNull field therefore holds a real view.
   */
  private PremiumFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView annualBottomTextView, @NonNull LinearLayout annualProductLayout,
      @NonNull AppCompatTextView annualSubtitleTextView,
      @NonNull AppCompatTextView annualTitleTextView, @NonNull ImageView closeButtonImageView,
      @NonNull ImageView headerImageView, @NonNull AppCompatTextView monthlyBottomTextView,
      @NonNull LinearLayout monthlyProductLayout,
      @NonNull AppCompatTextView monthlySubtitleTextView,
      @NonNull AppCompatTextView monthlyTitleTextView, @NonNull ConstraintLayout productsLayout,
      @NonNull RelativeRootBinding progressBarContainer, @NonNull MaterialButton purchaseButton,
      @NonNull MaterialButton recoverPurchaseButton,
      @NonNull GradientTextView subtitleHeaderTextView, @NonNull AppCompatTextView subtitleTextView,
      @NonNull AppCompatTextView termsTextView, @NonNull AppCompatTextView titleHeaderTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.annualBottomTextView = annualBottomTextView;
    this.annualProductLayout = annualProductLayout;
    this.annualSubtitleTextView = annualSubtitleTextView;
    this.annualTitleTextView = annualTitleTextView;
    this.closeButtonImageView = closeButtonImageView;
    this.headerImageView = headerImageView;
    this.monthlyBottomTextView = monthlyBottomTextView;
    this.monthlyProductLayout = monthlyProductLayout;
    this.monthlySubtitleTextView = monthlySubtitleTextView;
    this.monthlyTitleTextView = monthlyTitleTextView;
    this.productsLayout = productsLayout;
    this.progressBarContainer = progressBarContainer;
    this.purchaseButton = purchaseButton;
    this.recoverPurchaseButton = recoverPurchaseButton;
    this.subtitleHeaderTextView = subtitleHeaderTextView;
    this.subtitleTextView = subtitleTextView;
    this.termsTextView = termsTextView;
    this.titleHeaderTextView = titleHeaderTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies layout parameters to the inflated root; attaching waits
    // for the next step, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_premium, parent, false);
    // With attachToParent true, the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumFragmentBinding bind(@NonNull View rootView) {
    // Lookups run in alphabetical field order and stop at the first miss, with id naming that
    // view; if productsLayout is absent after ten successful lookups, the message ends with
    // <package>:id/productsLayout and the remaining eight ids are never searched.
    int id;
    missingId: {
      id = R.id.annualBottomTextView;
      AppCompatTextView annualBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (annualBottomTextView == null) {
        break missingId;
      }

      id = R.id.annualProductLayout;
      LinearLayout annualProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (annualProductLayout == null) {
        break missingId;
      }

      id = R.id.annualSubtitleTextView;
      AppCompatTextView annualSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (annualSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.annualTitleTextView;
      AppCompatTextView annualTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (annualTitleTextView == null) {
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

      id = R.id.monthlyBottomTextView;
      AppCompatTextView monthlyBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyBottomTextView == null) {
        break missingId;
      }

      id = R.id.monthlyProductLayout;
      LinearLayout monthlyProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (monthlyProductLayout == null) {
        break missingId;
      }

      id = R.id.monthlySubtitleTextView;
      AppCompatTextView monthlySubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlySubtitleTextView == null) {
        break missingId;
      }

      id = R.id.monthlyTitleTextView;
      AppCompatTextView monthlyTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyTitleTextView == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      // The container is looked up as a plain View because only its presence is checked here.
      // RelativeRootBinding.bind then resolves its children, and any exception thrown inside that
      // call is not caught by this method and passes straight to the caller.
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      RelativeRootBinding binding_progressBarContainer = RelativeRootBinding.bind(progressBarContainer);

      id = R.id.purchaseButton;
      MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.recoverPurchaseButton;
      MaterialButton recoverPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchaseButton == null) {
        break missingId;
      }

      id = R.id.subtitleHeaderTextView;
      // subtitleHeaderTextView is the one app widget type in this binding; the layout must declare
      // that same GradientTextView class, or this assignment throws ClassCastException.
      GradientTextView subtitleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleHeaderTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nineteen lookups succeed, so a root of
      // the wrong type surfaces here as ClassCastException, not as a missing-view error.
      return new PremiumFragmentBinding((ConstraintLayout) rootView, annualBottomTextView,
          annualProductLayout, annualSubtitleTextView, annualTitleTextView, closeButtonImageView,
          headerImageView, monthlyBottomTextView, monthlyProductLayout, monthlySubtitleTextView,
          monthlyTitleTextView, productsLayout, binding_progressBarContainer, purchaseButton,
          recoverPurchaseButton, subtitleHeaderTextView, subtitleTextView, termsTextView,
          titleHeaderTextView, titleTextView);
    }
    // getResourceName turns the failing integer id into its package:id/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
