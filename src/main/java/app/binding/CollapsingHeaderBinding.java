package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galtetro.app.R;
import s1.a_2;
import s1.b_2;

/**
 * Holds the views of the collapsing header layout. There is no inflate method, so callers bind a
 * view that is already inflated.
 */
public final class CollapsingHeaderBinding implements a_2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView collapsingHeaderImageView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbarSpace;

  @NonNull
  public final AppCompatTextView tvHeaderTitle;

  private CollapsingHeaderBinding(@NonNull View rootView,
      @NonNull ImageView collapsingHeaderImageView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull Toolbar toolbarSpace,
      @NonNull AppCompatTextView tvHeaderTitle) {
    this.rootView = rootView;
    this.collapsingHeaderImageView = collapsingHeaderImageView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbarSpace = toolbarSpace;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up the four required views in order. The first lookup that returns null ends the block,
   * and that view is the one reported.
   */
  @NonNull
  public static CollapsingHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that failed, for the
    // exception message.
    int id;
    missingId: {
      id = R.id.collapsingHeaderImageView;
      ImageView collapsingHeaderImageView = (ImageView) b_2.a(rootView, id);
      if (collapsingHeaderImageView == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) b_2.a(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Toolbar toolbarSpace = (Toolbar) b_2.a(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      AppCompatTextView tvHeaderTitle = (AppCompatTextView) b_2.a(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      return new CollapsingHeaderBinding(rootView, collapsingHeaderImageView, collapsingToolbar,
          toolbarSpace, tvHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
