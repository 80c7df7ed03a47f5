/*
 * Holds direct references to the named views of a ConstraintLayout-rooted layout, so callers do
 * not repeat lookups. Only bind is offered: the caller inflates the layout and passes its root.
 * bind looks up twelve child views by id in a fixed order and takes the root itself by a cast. It
 * either returns a binding with every field set or throws, naming the first missing id. The root
 * is stored twice, as rootView for getRoot and as contentLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.widget.AudioStatusButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdapterAudioSurpriseBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as contentLayout.
   */
  private final ConstraintLayout rootView;

  public final AppCompatTextView audioComments;

  public final ImageView audioDownloaded;

  public final AppCompatTextView audioExtraInfo;

  public final ImageView audioImgBackground;

  /**
   * Not filled by a child lookup: bind sets it by casting the root, so it is always the same view
   * as rootView.
   */
  public final ConstraintLayout contentLayout;

  public final View colorMask;

  public final View frameBackground;

  public final ImageView playListImg;

  public final AppCompatTextView playListName;

  public final ImageView podcastIcon;

  public final AudioStatusButton statusButton;

  public final AppCompatTextView tvOwnerName;

  public final AppCompatTextView tvPlayListFollowers;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private AdapterAudioSurpriseBinding(ConstraintLayout rootView, AppCompatTextView audioComments,
      ImageView audioDownloaded, AppCompatTextView audioExtraInfo, ImageView audioImgBackground,
      ConstraintLayout contentLayout, View colorMask, View frameBackground, ImageView playListImg,
      AppCompatTextView playListName, ImageView podcastIcon, AudioStatusButton statusButton,
      AppCompatTextView tvOwnerName, AppCompatTextView tvPlayListFollowers) {
    this.rootView = rootView;
    this.audioComments = audioComments;
    this.audioDownloaded = audioDownloaded;
    this.audioExtraInfo = audioExtraInfo;
    this.audioImgBackground = audioImgBackground;
    this.contentLayout = contentLayout;
    this.colorMask = colorMask;
    this.frameBackground = frameBackground;
    this.playListImg = playListImg;
    this.playListName = playListName;
    this.podcastIcon = podcastIcon;
    this.statusButton = statusButton;
    this.tvOwnerName = tvOwnerName;
    this.tvPlayListFollowers = tvPlayListFollowers;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step stores the id it is about to search for before searching. When a lookup returns
   * null, the break leaves the labelled block with id still naming that view, and the code below
   * can report it. Only the first missing view in lookup order is reported: if both colorMask and
   * podcastIcon are absent, the message names colorMask. A null rootView also ends at the throw,
   * because the first lookup yields null and rootView.getResources() then throws
   * NullPointerException.
   */
  public static AdapterAudioSurpriseBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.audioComments;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view with that id is found.
      AppCompatTextView audioComments = ViewBindings.findChildViewById(rootView, id);
      if (audioComments == null) {
        break missingId;
      }

      id = R.id.audioDownloaded;
      ImageView audioDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (audioDownloaded == null) {
        break missingId;
      }

      id = R.id.audioExtraInfo;
      AppCompatTextView audioExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioExtraInfo == null) {
        break missingId;
      }

      id = R.id.audioImgBackground;
      ImageView audioImgBackground = ViewBindings.findChildViewById(rootView, id);
      if (audioImgBackground == null) {
        break missingId;
      }

      // The root is taken by a cast rather than a lookup, because the child search never matches
      // the root. A root of another type fails here with ClassCastException, but only after the
      // first four lookups have passed.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.colorMask;
      View colorMask = ViewBindings.findChildViewById(rootView, id);
      if (colorMask == null) {
        break missingId;
      }

      id = R.id.frameBackground;
      View frameBackground = ViewBindings.findChildViewById(rootView, id);
      if (frameBackground == null) {
        break missingId;
      }

      id = R.id.playListImg;
      ImageView playListImg = ViewBindings.findChildViewById(rootView, id);
      if (playListImg == null) {
        break missingId;
      }

      id = R.id.playListName;
      AppCompatTextView playListName = ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      id = R.id.podcastIcon;
      ImageView podcastIcon = ViewBindings.findChildViewById(rootView, id);
      if (podcastIcon == null) {
        break missingId;
      }

      id = R.id.statusButton;
      AudioStatusButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.tvOwnerName;
      AppCompatTextView tvOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerName == null) {
        break missingId;
      }

      id = R.id.tvPlayListFollowers;
      AppCompatTextView tvPlayListFollowers = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayListFollowers == null) {
        break missingId;
      }

      // contentLayout is passed both as the root and as the content layout field.
      return new AdapterAudioSurpriseBinding(contentLayout, audioComments, audioDownloaded,
          audioExtraInfo, audioImgBackground, contentLayout, colorMask,
          frameBackground, playListImg, playListName, podcastIcon, statusButton, tvOwnerName,
          tvPlayListFollowers);
    }
    // Turns the numeric id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
