/*
 * Binds the image viewer activity layout: a PhotoView and a Toolbar under a RelativeLayout root.
 * The one-argument inflate delegates with no parent and no attachment. bind finds both children
 * and throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ShowImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final PhotoView photo;

  @NonNull
  public final Toolbar toolbar;

  private ShowImageBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView photo,
      @NonNull Toolbar toolbar) {
    this.root = rootView;
    this.photo = photo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShowImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has nothing to build layout params from, so the root's
    // layout params from the XML are not applied here. Passing false keeps addView from being
    // called on a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is named through the app's fully written R, because the short name R in
    // this file refers to the imported library class.
    View root = inflater.inflate(com.galtetro.app.R.layout.activity_show_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      // Here R is the imported library class, so this lookup uses that library's image id. The
      // layout file must put that id on the PhotoView.
      id = R.id.image;
      PhotoView photo = ViewBindings.findChildViewById(rootView, R.id.image);
      if (photo == null) {
        break missingId;
      }

      // The toolbar id, unlike the photo id, comes from the app's own R.
      id = com.galtetro.app.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, com.galtetro.app.R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or it throws ClassCastException.
      return new ShowImageBinding((RelativeLayout) rootView, photo, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
