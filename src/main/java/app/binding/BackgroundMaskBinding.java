/*
 * Turns a view tree into typed references. inflate builds the row from its layout and hands the
 * root to bind. bind looks up the two children by ID and either returns the binding or throws,
 * naming the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.adapter_featured_gallery_manual_row: the gallery's background image
 * and the mask tinted with the image's colour.
 */
public final class BackgroundMaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBackgroundImage;

  @NonNull
  public final View mask;

  private BackgroundMaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBackgroundImage,
      @NonNull View mask) {
    this.rootView = rootView;
    this.ivBackgroundImage = ivBackgroundImage;
    this.mask = mask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackgroundMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs. Attaching
    // happens separately through addView, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.adapter_featured_gallery_manual_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackgroundMaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackgroundImage;
      ImageView ivBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundImage == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // The root is cast only after both children are found. A root that is not a LinearLayout
      // therefore throws ClassCastException instead of the missing-view error.
      return new BackgroundMaskBinding((LinearLayout) rootView, ivBackgroundImage, mask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
