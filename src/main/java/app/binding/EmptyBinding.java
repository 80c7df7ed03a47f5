/*
 * Wraps the layout_empty layout, whose only bound child is a SplashView under a RelativeLayout
 * root. inflate creates the layout, and bind checks for the child, throwing with the id's name if
 * it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtetro.app.R;
import com.galtetro.app.widget.SplashView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final SplashView splashView;

  private EmptyBinding(RelativeLayout rootView, SplashView splashView) {
    this.rootView = rootView;
    this.splashView = splashView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching, so the root is inflated without layout
   * params from any parent.
   */
  public static EmptyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmptyBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.splashView;
      SplashView splashView = ViewBindings.findChildViewById(rootView, id);
      if (splashView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new EmptyBinding((RelativeLayout) rootView, splashView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
