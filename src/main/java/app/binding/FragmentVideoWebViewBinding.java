/*
 * Binds the fragment_video_web_view layout, rooted in a RelativeLayout. It holds a LinearLayout, a
 * VideoEnabledWebView and an included toolbar wrapped in its own ToolbarBinding. inflate builds
 * the layout and calls bind, which looks up the three ids in order and throws with the first
 * missing one's name. The root is cast only when the binding is constructed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetro.app.R;
import com.galtetro.app.widget.VideoEnabledWebView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentVideoWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout nonVideoLayout;

  /**
   * Holds the ToolbarBinding built from the container view, not the container view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final VideoEnabledWebView videoWebView;

  private FragmentVideoWebViewBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout nonVideoLayout, @NonNull ToolbarBinding toolbarContainer,
      @NonNull VideoEnabledWebView videoWebView) {
    this.root = root;
    this.nonVideoLayout = nonVideoLayout;
    this.toolbarContainer = toolbarContainer;
    this.videoWebView = videoWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_video_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nonVideoLayout;
      LinearLayout nonVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (nonVideoLayout == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // Kept as plain View because ToolbarBinding.bind reads it. That nested bind runs before
      // videoWebView is looked up, so anything it throws comes first.
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.videoWebView;
      VideoEnabledWebView videoWebView = ViewBindings.findChildViewById(rootView, id);
      if (videoWebView == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after every lookup has found its view.
      return new FragmentVideoWebViewBinding((RelativeLayout) rootView, nonVideoLayout,
          binding_toolbarContainer, videoWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
