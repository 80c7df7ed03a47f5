/*
 * Gives typed access to the list, header and toolbar views of a layout rooted in a
 * PodcastCoordinatorLayout. Only bind exists, so the caller inflates the layout and passes the
 * root. bind looks up six children in a fixed order and either returns a complete binding or
 * throws, naming the first missing id. The root is stored both as rootView and as coordinator.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.galtetro.app.R;
import com.galtetro.app.ui.playlist.widget.PlaylistAppBarLayout;
import com.galtetro.app.widget.PodcastCoordinatorLayout;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistBinding implements ViewBinding {
  private final PodcastCoordinatorLayout rootView;

  public final CleanRecyclerView list;

  public final View margin;

  public final LinearLayout playButton;

  public final PlaylistAppBarLayout playlistAppBar;

  public final AppCompatTextView playlistTitle;

  /**
   * The same object as rootView, set by casting the root rather than by a child search.
   */
  public final PodcastCoordinatorLayout coordinator;

  public final Toolbar toolbar;

  private PlaylistBinding(PodcastCoordinatorLayout rootView, CleanRecyclerView list, View margin,
      LinearLayout playButton, PlaylistAppBarLayout playlistAppBar, AppCompatTextView playlistTitle,
      PodcastCoordinatorLayout coordinator, Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.margin = margin;
    this.playButton = playButton;
    this.playlistAppBar = playlistAppBar;
    this.playlistTitle = playlistTitle;
    this.coordinator = coordinator;
    this.toolbar = toolbar;
  }

  @Override
  public PodcastCoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Each step records its id before searching, so a null result can break out with the missing id
   * still at hand. For example, if playButton and toolbar are both missing, the message names
   * playButton because it is searched first.
   */
  public static PlaylistBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.margin;
      View margin = ViewBindings.findChildViewById(rootView, id);
      if (margin == null) {
        break missingId;
      }

      id = R.id.playButton;
      LinearLayout playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playlistAppBar;
      PlaylistAppBarLayout playlistAppBar = ViewBindings.findChildViewById(rootView, id);
      if (playlistAppBar == null) {
        break missingId;
      }

      id = R.id.playlistTitle;
      AppCompatTextView playlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistTitle == null) {
        break missingId;
      }

      // The child search never matches the root itself, so the root is cast instead. A root of any
      // other type throws ClassCastException here, after the first five lookups.
      PodcastCoordinatorLayout coordinator = (PodcastCoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Cast again for rootView; both casts give the same object as coordinator.
      return new PlaylistBinding((PodcastCoordinatorLayout) rootView, list, margin, playButton,
          playlistAppBar, playlistTitle, coordinator, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
