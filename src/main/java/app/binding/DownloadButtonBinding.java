/*
 * Wraps the download button layout: inflate builds the view tree and passes it to bind, which
 * looks up the seek bar, divider and status image under the root and keeps them, with the root, in
 * final fields for callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public final class DownloadButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularSeekBar progress;

  @NonNull
  public final View progressDivider;

  @NonNull
  public final ImageView statusImg;

  private DownloadButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularSeekBar progress, @NonNull View progressDivider,
      @NonNull ImageView statusImg) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressDivider = progressDivider;
    this.statusImg = statusImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply only layout parameters; the view is
    // added by hand next, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_download_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadButtonBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the first missing view; if only
    // statusImg is absent, the message ends with <package>:id/statusImg.
    int id;
    missingId: {
      id = R.id.progress;
      CircularSeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressDivider;
      View progressDivider = ViewBindings.findChildViewById(rootView, id);
      if (progressDivider == null) {
        break missingId;
      }

      id = R.id.statusImg;
      ImageView statusImg = ViewBindings.findChildViewById(rootView, id);
      if (statusImg == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here instead of the missing-view exception.
      return new DownloadButtonBinding((RelativeLayout) rootView, progress, progressDivider,
          statusImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
