/*
 * Binds the search suggestions layout, a ConstraintLayout root holding one RecyclerView. inflate
 * delegates to bind, which throws if the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSearchSuggestionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView suggestionsList;

  private FragmentSearchSuggestionsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView suggestionsList) {
    this.rootLayout = rootLayout;
    this.suggestionsList = suggestionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSearchSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_search_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSuggestionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is found under the id suggestionsRecyclerView and stored in the field
      // suggestionsList.
      id = R.id.suggestionsRecyclerView;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      // The root is cast only after the list is found, so a missing list is reported first.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new FragmentSearchSuggestionsBinding(rootLayout, suggestionsList);
    }
    // This is the only place an id can reach, so the message always names suggestionsRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
