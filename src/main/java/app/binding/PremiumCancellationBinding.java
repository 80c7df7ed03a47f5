/*
 * Binds the fragment_premium_cancellation layout, giving code direct access to its header images,
 * text views, close and not-now controls, a scroll container, a products area, and a nested
 * binding for the progress container. inflate builds the tree and hands the root to bind. bind
 * resolves eleven ids in a fixed order and stops at the first absent one with a
 * NullPointerException naming it. It then casts the root to ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PremiumCancellationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with id bCancel is held as a text view, not as a button, so the layout must provide a
   * view of that type under this id.
   */
  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final MaterialButton notNowButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final LinearLayout boxTexts;

  @NonNull
  public final ConstraintLayout productsLayout;

  /**
   * A nested binding built from the progressBarContainer view, not the view itself.
   */
  @NonNull
  public final RelativeRootBinding progressBar;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final AppCompatTextView titleHeaderText;

  private PremiumCancellationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelText, @NonNull MaterialButton notNowButton,
      @NonNull ImageView closeButton, @NonNull ImageView headerIcon, @NonNull ImageView headerImage,
      @NonNull LinearLayout boxTexts, @NonNull ConstraintLayout productsLayout,
      @NonNull RelativeRootBinding progressBar, @NonNull AppCompatTextView subtitleText,
      @NonNull ScrollView mainScroll, @NonNull AppCompatTextView titleHeaderText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.notNowButton = notNowButton;
    this.closeButton = closeButton;
    this.headerIcon = headerIcon;
    this.headerImage = headerImage;
    this.boxTexts = boxTexts;
    this.productsLayout = productsLayout;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.mainScroll = mainScroll;
    this.titleHeaderText = titleHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumCancellationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand only when attachToParent is true. A null parent on that
    // path throws from addView.
    View root = inflater.inflate(R.layout.fragment_premium_cancellation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumCancellationBinding bind(@NonNull View rootView) {
    // The id of the current lookup, kept for the error message.
    int id;
    // Every failed check breaks here and skips the return. For example, if headerIcon is missing,
    // the three views before it have already been found, nothing after it is looked up, and the
    // message names headerIcon.
    missingId: {
      id = R.id.bCancel;
      AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.bNotNow;
      MaterialButton notNowButton = ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      id = R.id.closeButtonImageView;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.headerIcon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.llBoxTexts;
      LinearLayout boxTexts = ViewBindings.findChildViewById(rootView, id);
      if (boxTexts == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      // Fetched as a plain View, since it only feeds the nested RelativeRootBinding below.
      id = R.id.progressBarContainer;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Reached only once the container exists, so bind gets a non-null view.
      RelativeRootBinding binding_progressBar = RelativeRootBinding.bind(progressBar);

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.svMainContainer;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, after all eleven lookups succeed. A different root
      // type throws ClassCastException here.
      return new PremiumCancellationBinding((ConstraintLayout) rootView, cancelText, notNowButton,
          closeButton, headerIcon, headerImage, boxTexts, productsLayout, binding_progressBar,
          subtitleText, mainScroll, titleHeaderText);
    }
    // Turns the recorded id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
