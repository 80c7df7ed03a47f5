/*
 * Ties the activity_context_audio layout to typed fields for its close and play buttons, header
 * and item images, title texts, products area, scroll container and a nested progress binding.
 * Callers either inflate the layout through one of the two inflate methods, which both end in
 * bind, or hand an existing root to bind directly. bind resolves every id in order and throws on
 * the first missing one, so a returned binding has all fields set. The root must be a
 * ConstraintLayout, and that cast is only applied after all lookups pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ContextAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final AppCompatTextView listenLaterTest;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final ConstraintLayout productsLayout;

  /**
   * Nested binding built from the view with id rlProgress, not that view itself.
   */
  @NonNull
  public final RelativeRootBinding progressLayout;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView titleHeader;

  /**
   * bind supplies these arguments positionally. Several share a type, such as closeButton and
   * headerImage or itemTitle and subtitle, so a swapped order would compile and silently mis-wire
   * views.
   */
  private ContextAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView headerImage,
      @NonNull RoundedImageView image, @NonNull AppCompatTextView itemTitle,
      @NonNull AppCompatTextView listenLaterTest, @NonNull AppCompatImageView playButton,
      @NonNull ConstraintLayout productsLayout, @NonNull RelativeRootBinding progressLayout,
      @NonNull AppCompatTextView subtitle, @NonNull ScrollView scrollView,
      @NonNull AppCompatTextView titleHeader) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerImage = headerImage;
    this.image = image;
    this.itemTitle = itemTitle;
    this.listenLaterTest = listenLaterTest;
    this.playButton = playButton;
    this.productsLayout = productsLayout;
    this.progressLayout = progressLayout;
    this.subtitle = subtitle;
    this.scrollView = scrollView;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is acceptable here because attachToParent is false, so parent.addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is then added by hand. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_context_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextAudioBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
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

      // This id constant comes from com.facebook.R rather than the app's R. If no view in this
      // layout carries that int, bind fails with whatever name the int resolves to.
      id = com.facebook.R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.listenLaterAbTest;
      // The field is named listenLaterTest while its id is listenLaterAbTest, and playButton is
      // found under playAbTest; match views by these ids when editing the layout.
      AppCompatTextView listenLaterTest = ViewBindings.findChildViewById(rootView, id);
      if (listenLaterTest == null) {
        break missingId;
      }

      id = R.id.playAbTest;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // Any exception from this nested bind escapes before subtitle and later ids are checked, and
      // does not go through the missing-id message.
      RelativeRootBinding binding_progressLayout = RelativeRootBinding.bind(progressLayout);

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.svMainContainer;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      return new ContextAudioBinding((ConstraintLayout) rootView, closeButton, headerImage, image,
          itemTitle, listenLaterTest, playButton, productsLayout, binding_progressLayout, subtitle,
          scrollView, titleHeader);
    }
    // Only the first missing id is named; for example, a layout lacking both subtitle and
    // titleHeader reports subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
