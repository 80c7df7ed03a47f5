/*
 * Provides typed views for the premium success screen. inflate builds the layout without
 * attaching, optionally adds it to the parent, and hands it to bind. bind resolves eight children
 * by id in the order below and returns a binding only if each one is found. Otherwise it throws
 * with the resource name of the first gap. The root is cast to ConstraintLayout only when the
 * binding is constructed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

@SuppressWarnings("all")
public final class PremiumSuccessBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Resolved from the id bContinue.
   */
  public final MaterialButton continueButton;

  public final ImageView headerImageView;

  public final LinearLayout llBoxTexts;

  /**
   * Resolved from the id ll_subtitleHeaderContainer.
   */
  public final LinearLayout subtitleHeaderContainer;

  /**
   * A nested ConstraintLayout found by id, separate from the root.
   */
  public final ConstraintLayout productsLayout;

  public final AppCompatTextView subtitleHeaderTextView;

  public final AppCompatTextView subtitleTextView;

  public final AppCompatTextView titleHeaderTextView;

  private PremiumSuccessBinding(ConstraintLayout root, MaterialButton continueButton,
      ImageView headerImageView, LinearLayout llBoxTexts, LinearLayout subtitleHeaderContainer,
      ConstraintLayout productsLayout, AppCompatTextView subtitleHeaderTextView,
      AppCompatTextView subtitleTextView, AppCompatTextView titleHeaderTextView) {
    this.root = root;
    this.continueButton = continueButton;
    this.headerImageView = headerImageView;
    this.llBoxTexts = llBoxTexts;
    this.subtitleHeaderContainer = subtitleHeaderContainer;
    this.productsLayout = productsLayout;
    this.subtitleHeaderTextView = subtitleHeaderTextView;
    this.subtitleTextView = subtitleTextView;
    this.titleHeaderTextView = titleHeaderTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PremiumSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false defers attaching so that bind receives the layout root. When attachToParent is true, a
    // non-null parent is required.
    View root = inflater.inflate(R.layout.fragment_premium_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search only the views below rootView, so rootView's own id is never matched. Their
   * order sets the reported id: if headerImageView and subtitleTextView are both absent, the
   * message names headerImageView.
   */
  public static PremiumSuccessBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bContinue;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.llBoxTexts;
      LinearLayout llBoxTexts = ViewBindings.findChildViewById(rootView, id);
      if (llBoxTexts == null) {
        break missingId;
      }

      id = R.id.ll_subtitleHeaderContainer;
      LinearLayout subtitleHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleHeaderContainer == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.subtitleHeaderTextView;
      AppCompatTextView subtitleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleHeaderTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderTextView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. A root of another type gives ClassCastException
      // here, after all eight lookups have succeeded.
      return new PremiumSuccessBinding((ConstraintLayout) rootView, continueButton, headerImageView,
          llBoxTexts, subtitleHeaderContainer, productsLayout, subtitleHeaderTextView, subtitleTextView,
          titleHeaderTextView);
    }
    // Reached only by a break, so id always holds the id that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
