/*
 * Wraps a Toolbar root and its title text, the only view looked up by id. bind casts the root,
 * finds toolbarTitle among its descendants, and throws NullPointerException with the resource name
 * if the title is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/**
 * The root is the toolbar, so toolbar and getRoot() are one object. ZenbevikListBinding binds its
 * toolbarContainer through this class.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root that is not a Toolbar throws ClassCastException before the
    // title is searched for.
    Toolbar toolbar = (Toolbar) rootView;

    int id = R.id.toolbarTitle;
    // The title must be an AppCompatTextView; another class under this id fails the cast on the
    // generic lookup result.
    AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
    if (toolbarTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ToolbarBinding((Toolbar) rootView, toolbar, toolbarTitle);
  }
}
