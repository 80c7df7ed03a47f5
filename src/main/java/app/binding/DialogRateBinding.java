/*
 * Binds the rating dialog layout, a LinearLayout root with three MaterialButtons and a title text.
 * Only the three-argument inflate exists here, so callers must state the parent and the attach
 * flag. That inflate delegates to bind, which requires all four children and builds the binding
 * only when every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final MaterialButton laterButton;

  @NonNull
  public final MaterialButton neverButton;

  @NonNull
  public final MaterialButton rateButton;

  @NonNull
  public final AppCompatTextView titleText;

  private DialogRateBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialButton laterButton,
      @NonNull MaterialButton neverButton, @NonNull MaterialButton rateButton,
      @NonNull AppCompatTextView titleText) {
    this.rootLayout = rootLayout;
    this.laterButton = laterButton;
    this.neverButton = neverButton;
    this.rateButton = rateButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order: later, never, rate and then title. The first one that
    // comes back null decides which id the error names.
    missingId: {
      id = R.id.btLater;
      MaterialButton laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.btNever;
      MaterialButton neverButton = ViewBindings.findChildViewById(rootView, id);
      if (neverButton == null) {
        break missingId;
      }

      id = R.id.btRateGaltetro;
      MaterialButton rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all four children are found. A layout that lacks a child is
      // reported with NullPointerException even if its root is also of the wrong type.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new DialogRateBinding(rootLayout, laterButton, neverButton, rateButton, titleText);
    }
    // getResourceName turns the int id held in id into its readable "package:type/entry" form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
