/*
 * Gives typed access to the text and image views of a RelativeLayout-rooted playlist item layout.
 * Instances are created only by bind. The caller supplies an inflated root, and bind looks up
 * seven children by id in a fixed order. It returns a binding with all fields set or throws,
 * naming the first missing id. The root appears twice, as rootView and as itemLayout.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.ui.widget.GaltetroImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object here as for itemLayout.
   */
  private final RelativeLayout rootView;

  public final AppCompatTextView audioSize;

  /**
   * Not looked up: bind sets it by casting the root.
   */
  public final RelativeLayout itemLayout;

  public final GaltetroImageView playListImg;

  public final ConstraintLayout playListImgContainer;

  public final AppCompatTextView playListName;

  public final AppCompatTextView tvAudiosNotListened;

  public final AppCompatTextView tvOwnerName;

  public final AppCompatTextView tvPlayListFollowers;

  private PlaylistItemBinding(RelativeLayout rootView, AppCompatTextView audioSize,
      RelativeLayout itemLayout, GaltetroImageView playListImg, ConstraintLayout playListImgContainer,
      AppCompatTextView playListName, AppCompatTextView tvAudiosNotListened,
      AppCompatTextView tvOwnerName, AppCompatTextView tvPlayListFollowers) {
    this.rootView = rootView;
    this.audioSize = audioSize;
    this.itemLayout = itemLayout;
    this.playListImg = playListImg;
    this.playListImgContainer = playListImgContainer;
    this.playListName = playListName;
    this.tvAudiosNotListened = tvAudiosNotListened;
    this.tvOwnerName = tvOwnerName;
    this.tvPlayListFollowers = tvPlayListFollowers;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * id always holds the id currently being searched, so after a break the code below can name the
   * missing view; lookups stop at the first null. Example: with only tvOwnerName absent, the first
   * five lookups succeed, the sixth returns null, and the exception names tvOwnerName.
   */
  public static PlaylistItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.audioSize;
      AppCompatTextView audioSize = ViewBindings.findChildViewById(rootView, id);
      if (audioSize == null) {
        break missingId;
      }

      // The root is cast because the child search does not match the root. This runs after
      // audioSize is found, so a missing audioSize is reported before a wrong root type could
      // raise ClassCastException.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.playListImg;
      GaltetroImageView playListImg = ViewBindings.findChildViewById(rootView, id);
      if (playListImg == null) {
        break missingId;
      }

      id = R.id.playListImgContainer;
      ConstraintLayout playListImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (playListImgContainer == null) {
        break missingId;
      }

      id = R.id.playListName;
      AppCompatTextView playListName = ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      id = R.id.tvAudiosNotListened;
      AppCompatTextView tvAudiosNotListened = ViewBindings.findChildViewById(rootView, id);
      if (tvAudiosNotListened == null) {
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

      // itemLayout is passed for both the root and the itemLayout field, so no second cast is
      // needed.
      return new PlaylistItemBinding(itemLayout, audioSize,
          itemLayout, playListImg, playListImgContainer, playListName,
          tvAudiosNotListened, tvOwnerName, tvPlayListFollowers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
