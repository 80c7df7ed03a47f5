/*
 * Binds a story view, rooted in a ConstraintLayout, to six child views, including a
 * StoriesProgressView and a nested profile ConstraintLayout. There is no inflate method, so
 * callers inflate the layout themselves and pass its root to bind. bind looks up the children in
 * field order and throws naming the first id that finds no view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.storyviewver.customview.StoriesProgressView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StoryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView adDisclaimer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final StoriesProgressView storiesProgressView;

  /**
   * A nested ConstraintLayout found by id, separate from root.
   */
  @NonNull
  public final ConstraintLayout storyDisplayProfile;

  /** The group's picture in the profile row (StoryViewerFragment). */
  @NonNull
  public final ImageView storyHeaderImage;

  /** The group's title in the profile row (StoryViewerFragment). */
  @NonNull
  public final AppCompatTextView title;

  /**
   * root and storyDisplayProfile share the type ConstraintLayout. So do the two ImageViews and the
   * two text views. Each pair is told apart only by position, so swapped arguments compile.
   */
  private StoryViewBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView adDisclaimer, @NonNull ImageView closeButton,
      @NonNull StoriesProgressView storiesProgressView, @NonNull ConstraintLayout storyDisplayProfile,
      @NonNull ImageView storyHeaderImage, @NonNull AppCompatTextView title) {
    this.root = root;
    this.adDisclaimer = adDisclaimer;
    this.closeButton = closeButton;
    this.storiesProgressView = storiesProgressView;
    this.storyDisplayProfile = storyDisplayProfile;
    this.storyHeaderImage = storyHeaderImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoryViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adDisclaimer;
      AppCompatTextView adDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (adDisclaimer == null) {
        break missingId;
      }

      // FragmentPlusSuccessBinding uses this same id. The lookup searches only under rootView, so
      // each layout gets its own view.
      id = R.id.closeButtonImageView;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.storiesProgressView;
      StoriesProgressView storiesProgressView = ViewBindings.findChildViewById(rootView, id);
      if (storiesProgressView == null) {
        break missingId;
      }

      id = R.id.storyDisplayProfile;
      ConstraintLayout storyDisplayProfile = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayProfile == null) {
        break missingId;
      }

      id = R.id.storyHeaderImage;
      ImageView storyHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (storyHeaderImage == null) {
        break missingId;
      }

      // The id storyHeaderTitle feeds the field title.
      id = R.id.storyHeaderTitle;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StoryViewBinding((ConstraintLayout) rootView, adDisclaimer, closeButton,
          storiesProgressView, storyDisplayProfile, storyHeaderImage, title);
    }
    // Reached only through a break, with id left at the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
