/*
 * Only a bind entry point exists. It checks the root for null, casts it and requires the
 * progressBar child, throwing with that id's resource name if it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/**
 * Binds the progress layout: its RelativeLayout root (root and getRoot() return the same
 * instance) and the progressBar inside it.
 */
public final class RelativeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ProgressBar progressBar;

  private RelativeLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout root,
      @NonNull ProgressBar progressBar) {
    this.rootLayout = rootLayout;
    this.root = root;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RelativeLayoutBinding bind(@NonNull View rootView) {
    // This explicit check turns a null root into a NullPointerException with the message
    // "rootView", because @NonNull is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout fails here with ClassCastException, before the child
    // lookup.
    RelativeLayout rootLayout = (RelativeLayout) rootView;

    // With a single required child, the lookup throws directly and needs no labeled block.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.progressBar)));
    }

    // rootLayout is passed twice, so the root field and getRoot() return the same view.
    return new RelativeLayoutBinding(rootLayout, rootLayout, progressBar);
  }
}
