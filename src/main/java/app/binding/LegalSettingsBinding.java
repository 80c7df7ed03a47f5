/*
 * Binds the legal settings layout's views into typed final fields, so callers can reach them
 * without their own lookups. `inflate` builds the layout and hands its root to `bind`. `bind`
 * resolves each required child by id in a fixed order and either returns a fully populated binding
 * or throws, naming the first id it could not find. The private constructor sets every field once,
 * so a returned binding never holds a partial set of views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LegalSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLicense;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final Guideline gdl16dp;

  @NonNull
  public final AppCompatImageView ivArrowLicense;

  @NonNull
  public final AppCompatImageView ivArrowPrivacy;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  private LegalSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLicense, @NonNull ConstraintLayout clPrivacy,
      @NonNull Guideline gdl16dp, @NonNull AppCompatImageView ivArrowLicense,
      @NonNull AppCompatImageView ivArrowPrivacy, @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.clLicense = clLicense;
    this.clPrivacy = clPrivacy;
    this.gdl16dp = gdl16dp;
    this.ivArrowLicense = ivArrowLicense;
    this.ivArrowPrivacy = ivArrowPrivacy;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` while forcing attachToRoot false lets the inflater give the root its layout
    // params from `parent` without adding it; the `addView` below does the attaching. When
    // attachToParent is true, `parent` must be non-null or `addView` throws
    // `NullPointerException`.
    View root = inflater.inflate(R.layout.fragment_legal_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegalSettingsBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // A failed lookup breaks out of this labeled block with `id` still set. Code after the block
    // therefore runs only on failure, and the normal path returns from inside it.
    missingId: {
      id = R.id.clLicense;
      ConstraintLayout clLicense = ViewBindings.findChildViewById(rootView, id);
      if (clLicense == null) {
        break missingId;
      }

      id = R.id.clPrivacy;
      ConstraintLayout clPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacy == null) {
        break missingId;
      }

      id = R.id.gdl16dp;
      Guideline gdl16dp = ViewBindings.findChildViewById(rootView, id);
      if (gdl16dp == null) {
        break missingId;
      }

      id = R.id.ivArrowLicense;
      AppCompatImageView ivArrowLicense = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLicense == null) {
        break missingId;
      }

      id = R.id.ivArrowPrivacy;
      AppCompatImageView ivArrowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowPrivacy == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The cast throws `ClassCastException` if the root is not a `ConstraintLayout`, even when
      // every child was found.
      return new LegalSettingsBinding((ConstraintLayout) rootView, clLicense, clPrivacy, gdl16dp,
          ivArrowLicense, ivArrowPrivacy, view3, view4);
    }
    // For example, if `clLicense` and `clPrivacy` resolve but `gdl16dp` does not, `id` still holds
    // `R.id.gdl16dp` here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
