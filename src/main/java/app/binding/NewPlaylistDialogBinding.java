/*
 * Exposes the new-playlist dialog's views: title and description inputs, two radio groups with
 * their buttons, the create button and a nested toolbar binding. `inflate` builds the layout and
 * passes its root to `bind`. `bind` resolves every child by id in a fixed order and either returns
 * a complete binding or throws, naming the first missing id. The toolbar include is wrapped by
 * `ToolbarBinding`, so its views are reached through `toolbarContainer`.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewPlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton createPlaylist;

  @NonNull
  public final AppCompatRadioButton editAllSharedRadioButton;

  @NonNull
  public final AppCompatRadioButton editJustMeRadioButton;

  /**
   * `bind` looks up each radio button and each group separately by id; it does not check that any
   * button sits inside a group.
   */
  @NonNull
  public final RadioGroup editOptions;

  @NonNull
  public final AppCompatEditText playlistDescription;

  @NonNull
  public final AppCompatEditText playlistTitle;

  /**
   * A binding over the included toolbar, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final AppCompatRadioButton visibilityAllUsersRadioButton;

  @NonNull
  public final AppCompatRadioButton visibilityAllWithLinkRadioButton;

  @NonNull
  public final AppCompatRadioButton visibilityJustMeRadioButton;

  @NonNull
  public final RadioGroup visibilityOptions;

  private NewPlaylistDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton createPlaylist,
      @NonNull AppCompatRadioButton editAllSharedRadioButton,
      @NonNull AppCompatRadioButton editJustMeRadioButton, @NonNull RadioGroup editOptions,
      @NonNull AppCompatEditText playlistDescription, @NonNull AppCompatEditText playlistTitle,
      @NonNull ToolbarBinding toolbarContainer,
      @NonNull AppCompatRadioButton visibilityAllUsersRadioButton,
      @NonNull AppCompatRadioButton visibilityAllWithLinkRadioButton,
      @NonNull AppCompatRadioButton visibilityJustMeRadioButton,
      @NonNull RadioGroup visibilityOptions) {
    this.rootView = rootView;
    this.createPlaylist = createPlaylist;
    this.editAllSharedRadioButton = editAllSharedRadioButton;
    this.editJustMeRadioButton = editJustMeRadioButton;
    this.editOptions = editOptions;
    this.playlistDescription = playlistDescription;
    this.playlistTitle = playlistTitle;
    this.toolbarContainer = toolbarContainer;
    this.visibilityAllUsersRadioButton = visibilityAllUsersRadioButton;
    this.visibilityAllWithLinkRadioButton = visibilityAllWithLinkRadioButton;
    this.visibilityJustMeRadioButton = visibilityJustMeRadioButton;
    this.visibilityOptions = visibilityOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` supplies layout params only. The root is attached below, and only when
    // attachToParent is true, which then requires a non-null `parent`.
    View root = inflater.inflate(R.layout.dialog_new_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPlaylistDialogBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // Lookups follow the constructor's parameter order; the first null breaks out with `id` naming
    // that child.
    missingId: {
      id = R.id.createPlaylist;
      MaterialButton createPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (createPlaylist == null) {
        break missingId;
      }

      id = R.id.editAllSharedRadioButton;
      AppCompatRadioButton editAllSharedRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (editAllSharedRadioButton == null) {
        break missingId;
      }

      id = R.id.editJustMeRadioButton;
      AppCompatRadioButton editJustMeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (editJustMeRadioButton == null) {
        break missingId;
      }

      id = R.id.editOptions;
      RadioGroup editOptions = ViewBindings.findChildViewById(rootView, id);
      if (editOptions == null) {
        break missingId;
      }

      id = R.id.playlistDescription;
      AppCompatEditText playlistDescription = ViewBindings.findChildViewById(rootView, id);
      if (playlistDescription == null) {
        break missingId;
      }

      id = R.id.playlistTitle;
      AppCompatEditText playlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistTitle == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // Fetched as a plain `View` because it roots an included layout, then wrapped by
      // `ToolbarBinding.bind` once it is known to be non-null.
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // If `ToolbarBinding.bind` throws, that exception leaves this method before any visibility
      // radio button is checked.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.visibilityAllUsersRadioButton;
      AppCompatRadioButton visibilityAllUsersRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityAllUsersRadioButton == null) {
        break missingId;
      }

      id = R.id.visibilityAllWithLinkRadioButton;
      AppCompatRadioButton visibilityAllWithLinkRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityAllWithLinkRadioButton == null) {
        break missingId;
      }

      id = R.id.visibilityJustMeRadioButton;
      AppCompatRadioButton visibilityJustMeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (visibilityJustMeRadioButton == null) {
        break missingId;
      }

      id = R.id.visibilityOptions;
      RadioGroup visibilityOptions = ViewBindings.findChildViewById(rootView, id);
      if (visibilityOptions == null) {
        break missingId;
      }

      // Throws `ClassCastException` if the root is not a `LinearLayout`; this is reached only
      // after all eleven children have resolved.
      return new NewPlaylistDialogBinding((LinearLayout) rootView, createPlaylist,
          editAllSharedRadioButton, editJustMeRadioButton, editOptions, playlistDescription,
          playlistTitle, binding_toolbarContainer, visibilityAllUsersRadioButton,
          visibilityAllWithLinkRadioButton, visibilityJustMeRadioButton, visibilityOptions);
    }
    // For example, if `visibilityJustMeRadioButton` is absent, `id` still holds its constant and
    // the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
