/*
 * Binds the fragment_general_purpose_webview layout: a WebView, close and share image buttons, and
 * a progress container wrapped in its own nested binding. inflate creates the view tree and
 * delegates to bind. bind checks four ids in order and throws a NullPointerException naming the
 * first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GeneralWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * A nested RelativeLayoutBinding, not a view; the container's contents are reached through it.
   */
  @NonNull
  public final RelativeLayoutBinding progressBar;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final WebView webView;

  private GeneralWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull RelativeLayoutBinding progressBar, @NonNull ImageView shareButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.shareButton = shareButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added when attachToParent is true. That path requires a non-null
    // parent despite the nullable annotation.
    View root = inflater.inflate(R.layout.fragment_general_purpose_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButtonImageView;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The progress container is fetched as a plain View because it is only handed on to
      // RelativeLayoutBinding.bind.
      id = R.id.progressBarContainer;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Called only after the null check, so the nested bind never receives null. Any failure
      // inside it happens before shareButton and webView are looked up.
      RelativeLayoutBinding binding_progressBar = RelativeLayoutBinding.bind(progressBar);

      id = R.id.shareButtonImageView;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new GeneralWebviewBinding((ConstraintLayout) rootView, closeButton, binding_progressBar, shareButton, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
