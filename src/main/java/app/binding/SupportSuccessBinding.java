/*
 * Inflates and binds the support success layout: a LinearLayout root with a close button, a
 * podcast image, an owner name, fan body text and two MaterialButtons. inflate inflates without
 * attaching, adds the root to parent when asked, then hands it to bind. bind looks up the six
 * views in a fixed order and builds the binding only when all are present. The first one not found
 * ends the search with a NullPointerException that names its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Written for this build (the binding was missing): binds R.layout.support_success, the fan-support
 * success screen of SupportSuccessFragment.
 */
public final class SupportSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView podcastImage;

  @NonNull
  public final AppCompatTextView ownerName;

  @NonNull
  public final AppCompatTextView fanBody;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialButton handleSupportButton;

  private SupportSuccessBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView podcastImage, @NonNull AppCompatTextView ownerName,
      @NonNull AppCompatTextView fanBody, @NonNull MaterialButton continueButton,
      @NonNull MaterialButton handleSupportButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.podcastImage = podcastImage;
    this.ownerName = ownerName;
    this.fanBody = fanBody;
    this.continueButton = continueButton;
    this.handleSupportButton = handleSupportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so parent only supplies layout params.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.support_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportSuccessBinding bind(@NonNull View rootView) {
    // id is set before the labeled block because the first lookup uses it directly. Each later
    // lookup reassigns it first, so after a break it names the missing view.
    int id = R.id.closeButton;
    missing: {
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) break missing;
      id = R.id.podcastImage;
      ImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) break missing;
      id = R.id.ownerName;
      AppCompatTextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) break missing;
      id = R.id.fanBody;
      AppCompatTextView fanBody = ViewBindings.findChildViewById(rootView, id);
      if (fanBody == null) break missing;
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) break missing;
      id = R.id.handleSupportButton;
      MaterialButton handleSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (handleSupportButton == null) break missing;
      // Reached only when all six lookups succeed. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new SupportSuccessBinding((LinearLayout) rootView, closeButton, podcastImage,
          ownerName, fanBody, continueButton, handleSupportButton);
    }
    // Example: with closeButton and podcastImage found but ownerName absent, id is R.id.ownerName,
    // and getResourceName turns it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
