/*
 * Gives typed access to a layout holding one `CleanRecyclerView` under a `LinearLayoutCompat`
 * root. `inflate` creates the layout, and `bind` resolves the list by id or throws naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelatedContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CleanRecyclerView cleanRecyclerView;

  private RelatedContentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CleanRecyclerView cleanRecyclerView) {
    this.rootView = rootView;
    this.cleanRecyclerView = cleanRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RelatedContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only supplies layout params here. Attaching happens below and needs a non-null
    // `parent` when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_related_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelatedContentBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // With a single lookup, the only id the failure path can report is `R.id.cleanRecyclerView`.
    missingId: {
      id = R.id.cleanRecyclerView;
      CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecyclerView == null) {
        break missingId;
      }

      // Throws `ClassCastException` if the root is not a `LinearLayoutCompat`.
      return new RelatedContentBinding((LinearLayoutCompat) rootView, cleanRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
