/*
 * Holds typed references to the views of the ab_test_activity_context_podcast layout, so callers
 * reach them without repeated lookups. inflate delegates to inflateWithParent, which inflates the
 * layout and hands its root to bind; bind can also be called directly on a tree that is already
 * inflated. bind looks up ten required children by id in a fixed order and stops at the first one
 * that is missing, throwing a NullPointerException that names it. The finished object keeps the
 * root as a ConstraintLayout and exposes each child as a final field, with the progress container
 * wrapped in a nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AbTestContextPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView exploreAppText;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ConstraintLayout productsLayout;

  /**
   * Not a view but a nested binding built from the view with id rlProgress, so that container's
   * own children are reached through this object.
   */
  @NonNull
  public final RelativeRootBinding progressBar;

  @NonNull
  public final MaterialButton seePodcastButton;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final AppCompatTextView titleHeaderText;

  private AbTestContextPodcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull AppCompatTextView exploreAppText,
      @NonNull ImageView headerImage, @NonNull RoundedImageView image,
      @NonNull ConstraintLayout productsLayout, @NonNull RelativeRootBinding progressBar,
      @NonNull MaterialButton seePodcastButton, @NonNull AppCompatTextView subtitleText,
      @NonNull ScrollView mainScroll, @NonNull AppCompatTextView titleHeaderText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.exploreAppText = exploreAppText;
    this.headerImage = headerImage;
    this.image = image;
    this.productsLayout = productsLayout;
    this.progressBar = progressBar;
    this.seePodcastButton = seePodcastButton;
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
  public static AbTestContextPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without a container, so its XML layout parameters
    // are not resolved against one, and nothing is attached.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static AbTestContextPodcastBinding inflateWithParent(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand when asked. With
    // attachToParent true the parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ab_test_activity_context_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbTestContextPodcastBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the exception below. The checks run in this order, so only the first missing view
    // is reported.
    missingId: {
      id = R.id.closeButtonImageView;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.exploreAppAbTest;
      AppCompatTextView exploreAppText = ViewBindings.findChildViewById(rootView, id);
      if (exploreAppText == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      // This id comes from com.facebook.R rather than the app's R class, so the layout must use
      // that same id constant for the rounded image.
      id = com.facebook.R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.productsLayout;
      ConstraintLayout productsLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives the view that was
      // found.
      RelativeRootBinding binding_progressBar = RelativeRootBinding.bind(progressBar);

      id = R.id.seePodcastAbTest;
      MaterialButton seePodcastButton = ViewBindings.findChildViewById(rootView, id);
      if (seePodcastButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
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

      // The root is cast to ConstraintLayout here. A root of any other type fails with
      // ClassCastException even when every child was found.
      return new AbTestContextPodcastBinding((ConstraintLayout) rootView, closeButton, exploreAppText,
          headerImage, image, productsLayout, binding_progressBar, seePodcastButton, subtitleText,
          mainScroll, titleHeaderText);
    }
    // Turns the numeric id into its full resource name. If the subtitle view is absent, for
    // example, the message ends with id/subtitle rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
