/*
 * Creates or binds a story post layout: header and description texts, an avatar, a post image and
 * its placeholder, further image views, a community button, a comment bar and an embedded audio
 * row. inflate builds the tree from layout_story_post and calls bind, which looks up fourteen
 * views by id in a fixed order. The audio row is not kept as a view but handed to
 * AudioPlaylistItemBinding.bind, so its ten children are checked too. The root is stored twice, as
 * rootView and as rootContainer. Any missing view, outer or inner, ends binding with a
 * NullPointerException that names the resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingMaterialButton;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class StoryPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot() returns the audio row view found under
   * R.id.audioContainer.
   */
  @NonNull
  public final AudioPlaylistItemBinding audioContainer;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ConstraintLayout commentBarContainer;

  /**
   * Typed as a plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View commentBarDivider;

  @NonNull
  public final LimitedScalingTextView commentEditText;

  @NonNull
  public final LimitedScalingTextView descriptionTextView;

  @NonNull
  public final AppCompatImageView expandImageView;

  @NonNull
  public final LimitedScalingMaterialButton goToCommunityButton;

  @NonNull
  public final LimitedScalingTextView headerTextView;

  /**
   * Same object as rootView; bind casts the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final AppCompatImageView playImageView;

  @NonNull
  public final ConstraintLayout postContentLayout;

  @NonNull
  public final RoundedImageView postImage;

  @NonNull
  public final RoundedImageView postPlaceholder;

  @NonNull
  public final AppCompatImageView sendImage;

  private StoryPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioPlaylistItemBinding audioContainer, @NonNull ImageView avatarImage,
      @NonNull ConstraintLayout commentBarContainer, @NonNull View commentBarDivider,
      @NonNull LimitedScalingTextView commentEditText,
      @NonNull LimitedScalingTextView descriptionTextView,
      @NonNull AppCompatImageView expandImageView,
      @NonNull LimitedScalingMaterialButton goToCommunityButton,
      @NonNull LimitedScalingTextView headerTextView,
      @NonNull ConstraintLayout rootContainer, @NonNull AppCompatImageView playImageView,
      @NonNull ConstraintLayout postContentLayout, @NonNull RoundedImageView postImage,
      @NonNull RoundedImageView postPlaceholder, @NonNull AppCompatImageView sendImage) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.avatarImage = avatarImage;
    this.commentBarContainer = commentBarContainer;
    this.commentBarDivider = commentBarDivider;
    this.commentEditText = commentEditText;
    this.descriptionTextView = descriptionTextView;
    this.expandImageView = expandImageView;
    this.goToCommunityButton = goToCommunityButton;
    this.headerTextView = headerTextView;
    this.rootContainer = rootContainer;
    this.playImageView = playImageView;
    this.postContentLayout = postContentLayout;
    this.postImage = postImage;
    this.postPlaceholder = postPlaceholder;
    this.sendImage = sendImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent gives the root its layout params during inflation. Adding to parent happens separately
   * and only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static StoryPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_story_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryPostBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Outer ids are set before each lookup, so a break leaves id naming the missing outer view.
    // Failures inside the nested audio binding throw from there and never reach this block's exit.
    missingId: {
      id = R.id.audioContainer;
      // Looked up as a plain View because it is only passed on to the nested bind below.
      View audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }
      // Runs right after the outer check, so a missing inner view such as audioComments throws
      // from AudioPlaylistItemBinding.bind, naming that inner id, before avatarImage is looked up.
      // That call also casts the audio row to ConstraintLayout.
      AudioPlaylistItemBinding binding_audioContainer = AudioPlaylistItemBinding.bind(audioContainer);

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.commentBarContainer;
      ConstraintLayout commentBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentBarContainer == null) {
        break missingId;
      }

      id = R.id.commentBarDivider;
      View commentBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (commentBarDivider == null) {
        break missingId;
      }

      id = R.id.commentEditText;
      LimitedScalingTextView commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      LimitedScalingTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.expandImageView;
      AppCompatImageView expandImageView = ViewBindings.findChildViewById(rootView, id);
      if (expandImageView == null) {
        break missingId;
      }

      id = R.id.goToCommunityButton;
      LimitedScalingMaterialButton goToCommunityButton = ViewBindings.findChildViewById(rootView, id);
      if (goToCommunityButton == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      LimitedScalingTextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      // The cast comes after nine outer lookups and the nested bind, so a root of another type
      // fails with ClassCastException only once those succeed.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.playImageView;
      AppCompatImageView playImageView = ViewBindings.findChildViewById(rootView, id);
      if (playImageView == null) {
        break missingId;
      }

      id = R.id.postContentLayout;
      ConstraintLayout postContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (postContentLayout == null) {
        break missingId;
      }

      id = R.id.postImage;
      RoundedImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.postPlaceholder;
      RoundedImageView postPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (postPlaceholder == null) {
        break missingId;
      }

      id = R.id.sendImage;
      AppCompatImageView sendImage = ViewBindings.findChildViewById(rootView, id);
      if (sendImage == null) {
        break missingId;
      }

      // The nested binding, not the raw audioContainer view, is what gets stored.
      return new StoryPostBinding((ConstraintLayout) rootView, binding_audioContainer, avatarImage,
          commentBarContainer, commentBarDivider, commentEditText, descriptionTextView,
          expandImageView, goToCommunityButton, headerTextView, rootContainer, playImageView,
          postContentLayout, postImage, postPlaceholder, sendImage);
    }
    // Reached only for outer misses; the message uses the package:type/entry name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
