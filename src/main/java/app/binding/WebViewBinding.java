/*
 * Binds the activity_web_view layout: a container, a WebView, an included toolbar exposed through
 * its own ToolbarBinding, and the LinearLayout root itself. inflate builds the layout and calls
 * bind. bind checks each child in order, throws naming the first missing id, and only then binds
 * the toolbar include.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout container;

  /**
   * The root again, under a different name; bind fills it by casting rootView.
   */
  public final LinearLayout rootView_;

  /** The page, for WebViewFragment, which shows this layout too. */
  public final WebView webView;

  public final ToolbarBinding toolbarLayout;

  private WebViewBinding(LinearLayout rootView, FrameLayout container,
      LinearLayout rootView_, WebView webView, ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.rootView_ = rootView_;
    this.webView = webView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root gets no layout params from a parent.
   */
  public static WebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast because the child search never returns the root itself. A root that is
      // not a LinearLayout throws ClassCastException here, after container is found.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Only the include's root View is kept here; it is bound later, in the return statement.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // ToolbarBinding.bind runs only after every lookup has succeeded. Anything it throws
      // propagates from here rather than through the missing-id path below.
      return new WebViewBinding((LinearLayout) rootView, container, rootView_, webView,
          ToolbarBinding.bind(toolbarLayout));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
