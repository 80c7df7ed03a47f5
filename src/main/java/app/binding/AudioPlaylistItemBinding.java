/*
 * Holds typed references to the views of one playlist row, so callers can reach them without
 * searching again. The static bind method is the only way to build an instance. It resolves ten
 * child views by id in a fixed order, uses the root itself as container, and passes everything to
 * the private constructor. A missing child ends binding with a NullPointerException naming that
 * child's resource, so every public field is set once an instance exists. StoryPostBinding reuses
 * this class for its embedded audio row.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.AudioStatusButton;
import com.galtetro.app.widget.LimitedScalingTextView;

public final class AudioPlaylistItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView audioComments;

  @NonNull
  public final AppCompatImageView audioDownloaded;

  @NonNull
  public final AppCompatTextView audioExtraInfo;

  @NonNull
  public final AppCompatTextView audioTimeSincePosted;

  /**
   * Same object as the root returned by getRoot(), under a second name; bind fills it by casting
   * the root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView playListImage;

  @NonNull
  public final LimitedScalingTextView playListName;

  @NonNull
  public final AudioStatusButton statusButton;

  @NonNull
  public final ConstraintLayout statusButtonContainer;

  @NonNull
  public final LimitedScalingTextView tvOwnerName;

  @NonNull
  public final AppCompatTextView tvPlayListFollowers;

  /**
   * Private, so bind is the only caller; it stores the views as given and does no checks of its
   * own.
   */
  private AudioPlaylistItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView audioComments, @NonNull AppCompatImageView audioDownloaded,
      @NonNull AppCompatTextView audioExtraInfo, @NonNull AppCompatTextView audioTimeSincePosted,
      @NonNull ConstraintLayout container, @NonNull ImageView playListImage,
      @NonNull LimitedScalingTextView playListName, @NonNull AudioStatusButton statusButton,
      @NonNull ConstraintLayout statusButtonContainer, @NonNull LimitedScalingTextView tvOwnerName,
      @NonNull AppCompatTextView tvPlayListFollowers) {
    this.rootView = rootView;
    this.audioComments = audioComments;
    this.audioDownloaded = audioDownloaded;
    this.audioExtraInfo = audioExtraInfo;
    this.audioTimeSincePosted = audioTimeSincePosted;
    this.container = container;
    this.playListImage = playListImage;
    this.playListName = playListName;
    this.statusButton = statusButton;
    this.statusButtonContainer = statusButtonContainer;
    this.tvOwnerName = tvOwnerName;
    this.tvPlayListFollowers = tvPlayListFollowers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a ConstraintLayout root whose descendants carry all ten ids. The generic lookup result
   * is cast to the declared type, so a child of the wrong class fails with ClassCastException at
   * its assignment.
   */
  @NonNull
  public static AudioPlaylistItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Each step sets id before it searches, so a break leaves id naming the view that was not
    // found. For example, with audioComments present and audioDownloaded absent, id ends as
    // R.id.audioDownloaded.
    missingId: {
      id = R.id.audioComments;
      AppCompatTextView audioComments = ViewBindings.findChildViewById(rootView, id);
      if (audioComments == null) {
        break missingId;
      }

      id = R.id.audioDownloaded;
      AppCompatImageView audioDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (audioDownloaded == null) {
        break missingId;
      }

      id = R.id.audioExtraInfo;
      AppCompatTextView audioExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioExtraInfo == null) {
        break missingId;
      }

      id = R.id.audioTimeSincePosted;
      AppCompatTextView audioTimeSincePosted = ViewBindings.findChildViewById(rootView, id);
      if (audioTimeSincePosted == null) {
        break missingId;
      }

      // The root doubles as container. Because this cast sits mid-sequence, a root that is not a
      // ConstraintLayout fails here only after the four audio views above were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The id read here is playListImg, which differs from the field name playListImage.
      id = R.id.playListImg;
      ImageView playListImage = ViewBindings.findChildViewById(rootView, id);
      if (playListImage == null) {
        break missingId;
      }

      id = R.id.playListName;
      LimitedScalingTextView playListName = ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      id = R.id.statusButton;
      AudioStatusButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.statusButtonContainer;
      ConstraintLayout statusButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusButtonContainer == null) {
        break missingId;
      }

      id = R.id.tvOwnerName;
      LimitedScalingTextView tvOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerName == null) {
        break missingId;
      }

      id = R.id.tvPlayListFollowers;
      AppCompatTextView tvPlayListFollowers = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayListFollowers == null) {
        break missingId;
      }

      // The root is cast again here even though container already holds the same cast, so rootView
      // and container end up as one object.
      return new AudioPlaylistItemBinding((ConstraintLayout) rootView, audioComments,
          audioDownloaded, audioExtraInfo, audioTimeSincePosted, container, playListImage,
          playListName, statusButton, statusButtonContainer, tvOwnerName, tvPlayListFollowers);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; the
    // exception type is NullPointerException although nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
