/*
 * Wraps an inflated RelativeLayout that forms a premium banner, giving typed access to its button,
 * button text, icon and text view. bind is the only factory, so the caller must inflate the view
 * first. bind looks up each required id in order and throws a NullPointerException naming the
 * first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class PremiumBannerBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind assigns the root to both fields.
   */
  @NonNull public final RelativeLayout premiumBannerContainer;
  @NonNull public final LinearLayout premiumBannerButton;
  @NonNull public final AppCompatTextView premiumBannerButtonText;
  @NonNull public final ImageView premiumBannerIcon;
  @NonNull public final AppCompatTextView premiumBannerTextView;

  /**
   * The constructor lists the button, its text and the icon before the container, unlike the field
   * order. bind passes its arguments in this order, so a change on either side must be kept in
   * step with the other.
   */
  private PremiumBannerBinding(
      @NonNull RelativeLayout rootView,
      @NonNull LinearLayout premiumBannerButton, @NonNull AppCompatTextView premiumBannerButtonText,
      @NonNull ImageView premiumBannerIcon, @NonNull RelativeLayout premiumBannerContainer,
      @NonNull AppCompatTextView premiumBannerTextView
  ) {
    this.rootView = rootView;
    this.premiumBannerButton = premiumBannerButton;
    this.premiumBannerButtonText = premiumBannerButtonText;
    this.premiumBannerIcon = premiumBannerIcon;
    this.premiumBannerContainer = premiumBannerContainer;
    this.premiumBannerTextView = premiumBannerTextView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static PremiumBannerBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Any break below lands on the throw with id still naming the lookup that failed.
    missingId: {
      id = R.id.premiumBannerButton;
      LinearLayout premiumBannerButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumBannerButton == null) {
        break missingId;
      }

      id = R.id.premiumBannerButtonText;
      AppCompatTextView premiumBannerButtonText = ViewBindings.findChildViewById(rootView, id);
      if (premiumBannerButtonText == null) {
        break missingId;
      }

      id = R.id.premiumBannerIcon;
      ImageView premiumBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (premiumBannerIcon == null) {
        break missingId;
      }

      // The cast runs between the icon and text-view lookups, so a root of the wrong type throws
      // ClassCastException before premiumBannerTextView is checked.
      RelativeLayout premiumBannerContainer = (RelativeLayout) rootView;

      id = R.id.premiumBannerTextView;
      AppCompatTextView premiumBannerTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumBannerTextView == null) {
        break missingId;
      }

      return new PremiumBannerBinding(
          (RelativeLayout) rootView,
          premiumBannerButton, premiumBannerButtonText, premiumBannerIcon, premiumBannerContainer,
          premiumBannerTextView
      );
    }
    // Example: if premiumBannerIcon is absent, the button and its text were already found, and the
    // message names only the icon id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
