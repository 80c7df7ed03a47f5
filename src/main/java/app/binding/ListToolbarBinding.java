package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/**
 * View binding bound onto a list fragment's root: the included {@code toolbar} container holds the
 * list screen's Toolbar ({@code list}). AudioBookPodcastFragment sets it as the support action bar.
 */
public final class ListToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ToolbarContainer toolbar;

  /** The included toolbar container; {@code list} is its Toolbar. */
  public static final class ToolbarContainer {
    @NonNull
    public final View root;

    @NonNull
    public final Toolbar list;

    private ToolbarContainer(@NonNull View root, @NonNull Toolbar list) {
      this.root = root;
      this.list = list;
    }
  }

  private ListToolbarBinding(@NonNull View rootView, @NonNull ToolbarContainer toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListToolbarBinding bind(@NonNull View rootView) {
    int id = R.id.toolbar;
    View container = ViewBindings.findChildViewById(rootView, id);
    if (container != null) {
      id = R.id.list;
      Toolbar list = ViewBindings.findChildViewById(container, id);
      if (list != null) {
        return new ListToolbarBinding(rootView, new ToolbarContainer(container, list));
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
