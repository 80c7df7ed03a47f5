/*
 * Binds the views of a collapsing toolbar header: an image, the CollapsingToolbarLayout, a Toolbar
 * and a title text. There is no inflate method, so it is always applied to a view that is already
 * inflated. The root is kept as a plain View, so no cast is made and any root type is accepted.
 * The four lookups run in order, and the first one missing ends bind with a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollapsingHeaderBinding implements ViewBinding {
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

  @NonNull
  public static CollapsingHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it is the id of the missing child.
    int id;
    // Breaking out skips the return below. For example, if the image and the toolbar layout are
    // found but toolbarSpace is not, the exception names toolbarSpace and tvHeaderTitle is never
    // looked up.
    missingId: {
      id = R.id.collapsingHeaderImageView;
      ImageView collapsingHeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (collapsingHeaderImageView == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Toolbar toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      AppCompatTextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      // rootView goes in unchanged, since the field is typed as View.
      return new CollapsingHeaderBinding(rootView, collapsingHeaderImageView, collapsingToolbar,
          toolbarSpace, tvHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
