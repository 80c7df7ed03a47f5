/*
 * Binds a Toolbar-rooted layout. bind looks up one required text child and reuses the root, cast
 * to Toolbar, as the toolbar field. A missing title throws NullPointerException naming the
 * resource, and a root that is not a Toolbar throws ClassCastException.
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
 * Binding of the included centred-title toolbar: the root is the Toolbar itself (so toolbar and
 * getRoot() are one object) and title is its centred text.
 */
public final class ParentToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final Toolbar toolbar;

  private ParentToolbarBinding(@NonNull Toolbar rootView, @NonNull AppCompatTextView title,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ParentToolbarBinding bind(@NonNull View rootView) {
    int id = R.id.title;
    // findChildViewById searches the root's descendants, not the root itself, so title must be a
    // child of the Toolbar.
    AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast runs only after title is found, so a missing title is reported before a wrong root
    // type.
    Toolbar toolbar = (Toolbar) rootView;
    return new ParentToolbarBinding(toolbar, title, toolbar);
  }
}
