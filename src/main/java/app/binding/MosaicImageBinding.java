/*
 * Binds the mosaic image views inside a parent the caller owns: `inflate` adds the layout's views
 * straight into `parent`, and `bind` then treats `parent` itself as the root. The four mosaic
 * tiles, a single image, an audio mask and a Lottie check animation are resolved by id in a fixed
 * order. `bind` throws, naming the first view it cannot find. The root is kept as a plain `View`,
 * so no root cast can fail here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MosaicImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView audioImgMask;

  @NonNull
  public final ImageView ivMosaic1;

  @NonNull
  public final ImageView ivMosaic2;

  @NonNull
  public final ImageView ivMosaic3;

  @NonNull
  public final ImageView ivMosaic4;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final LottieAnimationView lavCheck;

  private MosaicImageBinding(@NonNull View rootView, @NonNull ImageView audioImgMask,
      @NonNull ImageView ivMosaic1, @NonNull ImageView ivMosaic2, @NonNull ImageView ivMosaic3,
      @NonNull ImageView ivMosaic4, @NonNull ImageView ivSingleImage,
      @NonNull LottieAnimationView lavCheck) {
    this.rootView = rootView;
    this.audioImgMask = audioImgMask;
    this.ivMosaic1 = ivMosaic1;
    this.ivMosaic2 = ivMosaic2;
    this.ivMosaic3 = ivMosaic3;
    this.ivMosaic4 = ivMosaic4;
    this.ivSingleImage = ivSingleImage;
    this.lavCheck = lavCheck;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MosaicImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at run time despite `@NonNull`, because `parent` is both the inflation target and
    // the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument `inflate` attaches to `parent`, so the layout's views become children of
    // `parent`. Its return value is not needed, since `parent` is the root.
    inflater.inflate(R.layout.imageview_galtetro, parent);
    return bind(parent);
  }

  @NonNull
  public static MosaicImageBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // Each lookup sets `id` before searching, so a break leaves the failing id in place for the
    // message below.
    missingId: {
      id = R.id.audioImgMask;
      ImageView audioImgMask = ViewBindings.findChildViewById(rootView, id);
      if (audioImgMask == null) {
        break missingId;
      }

      id = R.id.ivMosaic1;
      ImageView ivMosaic1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMosaic1 == null) {
        break missingId;
      }

      id = R.id.ivMosaic2;
      ImageView ivMosaic2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMosaic2 == null) {
        break missingId;
      }

      id = R.id.ivMosaic3;
      ImageView ivMosaic3 = ViewBindings.findChildViewById(rootView, id);
      if (ivMosaic3 == null) {
        break missingId;
      }

      id = R.id.ivMosaic4;
      ImageView ivMosaic4 = ViewBindings.findChildViewById(rootView, id);
      if (ivMosaic4 == null) {
        break missingId;
      }

      id = R.id.ivSingleImage;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.lavCheck;
      LottieAnimationView lavCheck = ViewBindings.findChildViewById(rootView, id);
      if (lavCheck == null) {
        break missingId;
      }

      // `rootView` is stored as given, so after `inflate` the method `getRoot()` returns the
      // caller's parent.
      return new MosaicImageBinding(rootView, audioImgMask, ivMosaic1, ivMosaic2, ivMosaic3,
          ivMosaic4, ivSingleImage, lavCheck);
    }
    // For example, if only `lavCheck` is absent, `id` still holds `R.id.lavCheck` and the message
    // ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
