/*
 * Connects the fragment_fun_premium_found_you layout to code by holding its two buttons, image and
 * two text views as final fields. inflate builds the view tree and passes its root to bind. bind
 * finds the five children by id in a fixed order and casts the root to ConstraintLayout. A missing
 * child stops bind with a NullPointerException naming the first absent id. No static state is
 * kept, so each bind does fresh lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FunPremiumFoundYouBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton knowMoreButton;

  @NonNull
  public final AppCompatImageView podcastImage;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView titleText;

  private FunPremiumFoundYouBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton knowMoreButton,
      @NonNull AppCompatImageView podcastImage, @NonNull AppCompatTextView descriptionText,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.knowMoreButton = knowMoreButton;
    this.podcastImage = podcastImage;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunPremiumFoundYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be resolved; attachToRoot is false and
    // attaching is done below. The parent is marked nullable, but a null parent with
    // attachToParent true makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_fun_premium_found_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunPremiumFoundYouBinding bind(@NonNull View rootView) {
    // Records which id is being checked, for the error message after the block.
    int id;
    missingId: {
      // Lookups run in this order. If btCancel and btKnowMore are present but podcastImage is not,
      // the checks stop there and the message names podcastImage.
      id = R.id.btCancel;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btKnowMore;
      MaterialButton knowMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (knowMoreButton == null) {
        break missingId;
      }

      id = R.id.podcastImage;
      AppCompatImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast happens only after all five children are found, so a wrong root type
      // surfaces as a ClassCastException, not as a missing-view error.
      return new FunPremiumFoundYouBinding((ConstraintLayout) rootView, cancelButton,
          knowMoreButton, podcastImage, descriptionText, titleText);
    }
    // getResourceName converts the numeric id into its package:type/name form, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
