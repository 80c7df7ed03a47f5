/*
 * Wraps an already inflated view holding a toolbar, an edit text, a clear icon and a
 * `CleanRecyclerView`. Only `bind` is offered, so the caller supplies the root view. `bind`
 * resolves the four children by id in a fixed order and throws, naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final CleanRecyclerView list;

  @NonNull
  public final Toolbar listToolbar;

  @NonNull
  public final AppCompatEditText svEpisodes;

  private SearchListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivClear,
      @NonNull CleanRecyclerView list, @NonNull Toolbar listToolbar,
      @NonNull AppCompatEditText svEpisodes) {
    this.rootView = rootView;
    this.ivClear = ivClear;
    this.list = list;
    this.listToolbar = listToolbar;
    this.svEpisodes = svEpisodes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // Order matters only for the message: if `ivClear` and `list` are both absent, `id` stops at
    // `R.id.ivClear`, so only that view is named.
    missingId: {
      id = R.id.ivClear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listToolbar;
      Toolbar listToolbar = ViewBindings.findChildViewById(rootView, id);
      if (listToolbar == null) {
        break missingId;
      }

      id = R.id.svEpisodes;
      AppCompatEditText svEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (svEpisodes == null) {
        break missingId;
      }

      // The `LinearLayout` cast runs after all four lookups and throws `ClassCastException` for
      // any other root type.
      return new SearchListBinding((LinearLayout) rootView, ivClear, list, listToolbar, svEpisodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
