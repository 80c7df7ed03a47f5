/*
 * Binds the views of a collapsing playlist header: a collapsing toolbar, a header pager, two
 * guidelines, a mask, four mosaic images, a background image and a toolbar. There is no inflate
 * method, so callers must already hold the root view and pass it to bind. bind looks up eleven IDs
 * in order and builds the instance only if all are found. Otherwise it throws a
 * NullPointerException naming the first missing ID. The root is kept as a plain View and never
 * cast.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galtetro.app.R;
import com.galtetro.app.ui.playlist.widget.PlaylistPagerHeader;

public final class PlaylistHeaderBinding implements ViewBinding {
  /**
   * Typed as View, so getRoot returns exactly the view passed to bind, whatever its class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final PlaylistPagerHeader headerPager;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView mask;

  /**
   * The four mosaic images are separate views with IDs mosaicBackground1 to mosaicBackground4,
   * checked in numeric order by bind.
   */
  @NonNull
  public final ImageView mosaicBackground1;

  @NonNull
  public final ImageView mosaicBackground2;

  @NonNull
  public final ImageView mosaicBackground3;

  @NonNull
  public final ImageView mosaicBackground4;

  /**
   * Looked up by R.id.playlistBackgroundImage, not by the field name.
   */
  @NonNull
  public final ImageView playlistBackground;

  @NonNull
  public final Toolbar toolbarSpace;

  /**
   * Looked up by R.id.veticalGuideline, written as it stands in the resources. Searching the
   * layout for the field name will not find this ID.
   */
  @NonNull
  public final Guideline verticalGuideline;

  private PlaylistHeaderBinding(@NonNull View rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull PlaylistPagerHeader headerPager,
      @NonNull Guideline horizontalGuideline, @NonNull ImageView mask,
      @NonNull ImageView mosaicBackground1, @NonNull ImageView mosaicBackground2,
      @NonNull ImageView mosaicBackground3, @NonNull ImageView mosaicBackground4,
      @NonNull ImageView playlistBackground, @NonNull Toolbar toolbarSpace,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.headerPager = headerPager;
    this.horizontalGuideline = horizontalGuideline;
    this.mask = mask;
    this.mosaicBackground1 = mosaicBackground1;
    this.mosaicBackground2 = mosaicBackground2;
    this.mosaicBackground3 = mosaicBackground3;
    this.mosaicBackground4 = mosaicBackground4;
    this.playlistBackground = playlistBackground;
    this.toolbarSpace = toolbarSpace;
    this.verticalGuideline = verticalGuideline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before its lookup, so a break leaves the failing ID for the message
    // below. For example, if only mask is absent, the four lookups before it pass and mask is
    // reported.
    missingId: {
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.headerPager;
      PlaylistPagerHeader headerPager = ViewBindings.findChildViewById(rootView, id);
      if (headerPager == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.mosaicBackground1;
      ImageView mosaicBackground1 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicBackground1 == null) {
        break missingId;
      }

      id = R.id.mosaicBackground2;
      ImageView mosaicBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicBackground2 == null) {
        break missingId;
      }

      id = R.id.mosaicBackground3;
      ImageView mosaicBackground3 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicBackground3 == null) {
        break missingId;
      }

      id = R.id.mosaicBackground4;
      ImageView mosaicBackground4 = ViewBindings.findChildViewById(rootView, id);
      if (mosaicBackground4 == null) {
        break missingId;
      }

      id = R.id.playlistBackgroundImage;
      ImageView playlistBackground = ViewBindings.findChildViewById(rootView, id);
      if (playlistBackground == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Toolbar toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.veticalGuideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // The constructor takes a plain View, so no cast is needed and bind cannot fail on the
      // root's type.
      return new PlaylistHeaderBinding(rootView, collapsingToolbar, headerPager, horizontalGuideline,
          mask, mosaicBackground1, mosaicBackground2, mosaicBackground3, mosaicBackground4,
          playlistBackground, toolbarSpace, verticalGuideline);
    }
    // Only reached through a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
