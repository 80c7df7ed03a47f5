/*
 * Binds the mini player views (texts, an image, a close button, two progress wheels and a status
 * button) inside a container the caller supplies. inflate attaches the inflated layout to that
 * parent and then binds the parent itself, so the binding's root is the caller's container, not a
 * new view. bind finds eleven children by id in a fixed order and keeps the root as a plain View
 * without a cast. It throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.galtetro.app.R;
import com.galtetro.app.widget.AudioStatusButton;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MiniplayerBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind. It is typed as View,
   * so no cast is needed.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LimitedScalingTextView audioExtraInfo;

  @NonNull
  public final ImageView audioImage;

  @NonNull
  public final LimitedScalingTextView audioName;

  @NonNull
  public final LinearLayout audioNameContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View mainColor;

  @NonNull
  public final AppCompatTextView podcastName;

  /**
   * progressAudio and progressRadio are two separate wheels found by two distinct ids, and both
   * must be present for bind to succeed.
   */
  @NonNull
  public final ProgressWheel progressAudio;

  @NonNull
  public final ProgressWheel progressRadio;

  @NonNull
  public final AudioStatusButton statusButton;

  @NonNull
  public final LinearLayout statusButtonContainer;

  private MiniplayerBinding(@NonNull View rootView, @NonNull LimitedScalingTextView audioExtraInfo,
      @NonNull ImageView audioImage, @NonNull LimitedScalingTextView audioName,
      @NonNull LinearLayout audioNameContainer, @NonNull ImageView closeButton,
      @NonNull View mainColor, @NonNull AppCompatTextView podcastName,
      @NonNull ProgressWheel progressAudio, @NonNull ProgressWheel progressRadio,
      @NonNull AudioStatusButton statusButton, @NonNull LinearLayout statusButtonContainer) {
    this.rootView = rootView;
    this.audioExtraInfo = audioExtraInfo;
    this.audioImage = audioImage;
    this.audioName = audioName;
    this.audioNameContainer = audioNameContainer;
    this.closeButton = closeButton;
    this.mainColor = mainColor;
    this.podcastName = podcastName;
    this.progressAudio = progressAudio;
    this.progressRadio = progressRadio;
    this.statusButton = statusButton;
    this.statusButtonContainer = statusButtonContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag: the parent is required and the layout is always attached to
   * it.
   */
  @NonNull
  public static MiniplayerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Checked before inflating, so a null parent fails with a NullPointerException whose message
    // is parent, before any inflation work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches to the given root because that root is non-null. Its
    // return value is ignored, and the lookups below run against parent.
    inflater.inflate(R.layout.view_miniplayer, parent);
    // Binding parent rather than a new root means getRoot() returns the caller's container, and
    // the lookups search everything under it.
    return bind(parent);
  }

  @NonNull
  public static MiniplayerBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup, so the exception names the missing one.
    int id;
    missingId: {
      id = R.id.audioExtraInfo;
      LimitedScalingTextView audioExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioExtraInfo == null) {
        break missingId;
      }

      id = R.id.audioImage;
      ImageView audioImage = ViewBindings.findChildViewById(rootView, id);
      if (audioImage == null) {
        break missingId;
      }

      id = R.id.audioName;
      LimitedScalingTextView audioName = ViewBindings.findChildViewById(rootView, id);
      if (audioName == null) {
        break missingId;
      }

      // The id name differs from the field: the view with id audioNameMarqueeContainer is stored
      // as audioNameContainer.
      id = R.id.audioNameMarqueeContainer;
      LinearLayout audioNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioNameContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.mainColor;
      View mainColor = ViewBindings.findChildViewById(rootView, id);
      if (mainColor == null) {
        break missingId;
      }

      id = R.id.podcastName;
      AppCompatTextView podcastName = ViewBindings.findChildViewById(rootView, id);
      if (podcastName == null) {
        break missingId;
      }

      id = R.id.progressAudio;
      ProgressWheel progressAudio = ViewBindings.findChildViewById(rootView, id);
      if (progressAudio == null) {
        break missingId;
      }

      id = R.id.progressRadio;
      ProgressWheel progressRadio = ViewBindings.findChildViewById(rootView, id);
      if (progressRadio == null) {
        break missingId;
      }

      id = R.id.statusButton;
      AudioStatusButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.statusButtonContainer;
      LinearLayout statusButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusButtonContainer == null) {
        break missingId;
      }

      // All eleven children were found at this point, and rootView is stored as given, whatever
      // its type.
      return new MiniplayerBinding(rootView, audioExtraInfo, audioImage, audioName, audioNameContainer, closeButton, mainColor, podcastName, progressAudio, progressRadio, statusButton, statusButtonContainer);
    }
    // Reached only through a break. For example, with every view present except
    // statusButtonContainer, id still holds R.id.statusButtonContainer and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
