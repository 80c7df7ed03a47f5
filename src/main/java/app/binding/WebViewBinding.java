package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout container;

  public final LinearLayout rootView_;

  private WebViewBinding(LinearLayout rootView, FrameLayout container,
      LinearLayout rootView_) {
    this.rootView = rootView;
    this.container = container;
    this.rootView_ = rootView_;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so root stays the layout's own root for bind(). It is added to parent
   * by hand only when asked, which needs a non-null parent.
   */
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

      // rootView_ is the root cast again, so it and getRoot() are the same LinearLayout. A root of
      // another type throws ClassCastException here.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new WebViewBinding((LinearLayout) rootView, container, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
