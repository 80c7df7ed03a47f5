/*
 * Gives typed access to the views of the fragment_create_edit_zenbevik layout, including a nested
 * AudioItemBinding for the now-playing container. inflate builds the layout from a LayoutInflater
 * and hands the root to bind. bind checks nine children by id in a fixed order, binding the
 * included container as it goes. It returns a fully populated binding or throws, naming the first
 * missing id. The root is stored only as rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.player.widget.AudioPlayerControls;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreateEditZenbevikBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView background;

  public final AppCompatEditText descriptionEditText;

  public final ImageView mask;

  /**
   * A binding over the included layout, not a View; its inner views are reached through it.
   */
  public final AudioItemBinding nowPlayingContainer;

  public final AudioPlayerControls playerControlsView;

  public final MaterialButton saveZenbevikButton;

  public final Toolbar toolbar;

  public final AppCompatTextView toolbarTitle;

  public final RoundedImageView userImageView;

  /**
   * Private, so instances only come from bind, with every argument already checked for null.
   */
  private CreateEditZenbevikBinding(RelativeLayout rootView, ImageView background,
      AppCompatEditText descriptionEditText, ImageView mask, AudioItemBinding nowPlayingContainer,
      AudioPlayerControls playerControlsView, MaterialButton saveZenbevikButton, Toolbar toolbar,
      AppCompatTextView toolbarTitle, RoundedImageView userImageView) {
    this.rootView = rootView;
    this.background = background;
    this.descriptionEditText = descriptionEditText;
    this.mask = mask;
    this.nowPlayingContainer = nowPlayingContainer;
    this.playerControlsView = playerControlsView;
    this.saveZenbevikButton = saveZenbevikButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.userImageView = userImageView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CreateEditZenbevikBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is given to the inflater only for layout params. Attaching, when asked for, is a
    // separate addView, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_create_edit_zenbevik, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each search, so after a break it still names the view that was not found.
   * nowPlayingContainer is bound as soon as it is found. Any exception from AudioItemBinding.bind
   * therefore surfaces before the later lookups, from playerControlsView onward, run.
   */
  public static CreateEditZenbevikBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.descriptionEditText;
      AppCompatEditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.nowPlayingContainer;
      View nowPlayingContainer = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingContainer == null) {
        break missingId;
      }
      // Binds the included container immediately; the plain View found above is not kept.
      AudioItemBinding binding_nowPlayingContainer = AudioItemBinding.bind(nowPlayingContainer);

      id = R.id.playerControlsView;
      AudioPlayerControls playerControlsView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsView == null) {
        break missingId;
      }

      id = R.id.saveZenbevikButton;
      MaterialButton saveZenbevikButton = ViewBindings.findChildViewById(rootView, id);
      if (saveZenbevikButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.userImageView;
      RoundedImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException even
      // though every child was found.
      return new CreateEditZenbevikBinding((RelativeLayout) rootView, background, descriptionEditText,
          mask, binding_nowPlayingContainer, playerControlsView, saveZenbevikButton, toolbar,
          toolbarTitle, userImageView);
    }
    // Reached only through a break; converts the remembered id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
