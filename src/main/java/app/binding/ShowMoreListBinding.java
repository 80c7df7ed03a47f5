/*
 * Wraps an existing row view. bind looks up the list, the show-more button and the title in that
 * order and returns a binding only if all three exist. Otherwise it throws NullPointerException
 * naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/**
 * Binds a titled row list with a "show more" button (the search results' campaign carousel row).
 * Bind-only: the row's view is given by the adapter.
 */
public final class ShowMoreListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Typed only as View, so any widget with this id passes the lookup.
   */
  @NonNull
  public final View showMoreButton;

  @NonNull
  public final TextView title;

  private ShowMoreListBinding(@NonNull View rootView, @NonNull RecyclerView list,
      @NonNull View showMoreButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.showMoreButton = showMoreButton;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowMoreListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.showMoreButton;
      View showMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is stored uncast, so the row root may be any view type.
      return new ShowMoreListBinding(rootView, list, showMoreButton, title);
    }
    // Example: if list and showMoreButton are found but title is not, id is still R.id.title here,
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
