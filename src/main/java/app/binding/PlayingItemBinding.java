/*
 * Binds a playing-item row: bind takes an already inflated RelativeLayout root, treats the root as
 * the container, then finds the image, playing icon and selected icon under it and keeps all of
 * them in final fields for the caller.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.R;

public final class PlayingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView playingIcon;

  @NonNull
  public final ImageView selectedIcon;

  private PlayingItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ImageView image, @NonNull ImageView playingIcon, @NonNull ImageView selectedIcon) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
    this.playingIcon = playingIcon;
    this.selectedIcon = selectedIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container needs no lookup because it is the root; id is still unassigned here, which
      // compiles because the first break can only follow the image lookup that assigns it.
      RelativeLayout container = (RelativeLayout) rootView;

      // This image id comes from the imported R, while the two icon ids below are fully qualified;
      // whichever lookup fails first, its id is the one reported.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.galtetro.app.R.id.playingIcon;
      ImageView playingIcon = ViewBindings.findChildViewById(rootView, id);
      if (playingIcon == null) {
        break missingId;
      }

      id = com.galtetro.app.R.id.selectedIcon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      return new PlayingItemBinding((RelativeLayout) rootView, container, image, playingIcon,
          selectedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
