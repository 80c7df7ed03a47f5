/*
 * Exposes the nine child views of the fragment_plus_success layout, whose root is a
 * ConstraintLayout. inflate creates the layout without letting the inflater attach it, then calls
 * bind. bind looks up each child by id, stops at the first one not found and throws with its
 * resource name. Only when every child is present does it cast the root and build the binding.
 * Callers that already hold an inflated view can call bind directly.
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

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPlusSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final LinearLayout textsLayout;

  @NonNull
  public final LinearLayout subtitleHeaderContainer;

  /**
   * A nested ConstraintLayout found by id, separate from the root even though both have the same
   * type.
   */
  @NonNull
  public final ConstraintLayout productsLayout;

  @NonNull
  public final AppCompatTextView subtitleHeader;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView titleHeader;

  /**
   * Parameters of the same type are told apart only by position: two ImageViews, two LinearLayouts
   * and three AppCompatTextViews. Reordering arguments compiles but binds the wrong view.
   */
  private FragmentPlusSuccessBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton continueButton, @NonNull ImageView closeButton,
      @NonNull ImageView headerImage, @NonNull LinearLayout textsLayout,
      @NonNull LinearLayout subtitleHeaderContainer, @NonNull ConstraintLayout productsLayout,
      @NonNull AppCompatTextView subtitleHeader, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView titleHeader) {
    this.root = root;
    this.continueButton = continueButton;
    this.closeButton = closeButton;
    this.headerImage = headerImage;
    this.textsLayout = textsLayout;
    this.subtitleHeaderContainer = subtitleHeaderContainer;
    this.productsLayout = productsLayout;
    this.subtitleHeader = subtitleHeader;
    this.subtitle = subtitle;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPlusSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only builds layout params from parent and does not attach, so attaching happens
    // below. That call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_plus_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlusSuccessBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the code after the block can name exactly the first
    // child that was not found.
    int id;
    missingId: {
      // Ids such as bContinue, llBoxTexts and the three *TextView ids differ from their field
      // names, so match fields to the layout by id.
      id = R.id.bContinue;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // StoryViewBinding uses this same id. The lookup searches only within rootView, so one id
      // shared across layouts resolves to the view in this layout.
      id = R.id.closeButtonImageView;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.llBoxTexts;
      LinearLayout textsLayout = ViewBindings.findChildViewById(rootView, id);
      if (textsLayout == null) {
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
      AppCompatTextView subtitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (subtitleHeader == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup. A missing child is therefore reported
      // before a wrong root type would raise ClassCastException.
      return new FragmentPlusSuccessBinding((ConstraintLayout) rootView, continueButton,
          closeButton, headerImage, textsLayout, subtitleHeaderContainer, productsLayout,
          subtitleHeader, subtitle, titleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
