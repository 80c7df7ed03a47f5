/*
 * Binds the fragment_topics_list_explore layout. Its children are an EmptyView, a RecyclerView and
 * an included container whose views are read through a nested RelativeLayoutBinding. bind looks
 * each child up by id in order and throws with the name of the first id that finds no view. The
 * included container is found as a plain View and then passed to RelativeLayoutBinding.bind before
 * construction.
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
import com.galtetro.app.empty.presentation.view.EmptyView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTopicsListExploreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final EmptyView emptyView;

  /**
   * Holds the nested binding built from the container view, not the container view itself.
   */
  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final RecyclerView topicRecyclerView;

  private FragmentTopicsListExploreBinding(@NonNull ConstraintLayout root,
      @NonNull EmptyView emptyView, @NonNull RelativeLayoutBinding progressBarContainer,
      @NonNull RecyclerView topicRecyclerView) {
    this.root = root;
    this.emptyView = emptyView;
    this.progressBarContainer = progressBarContainer;
    this.topicRecyclerView = topicRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentTopicsListExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_topics_list_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicsListExploreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      // Typed as plain View because the nested binding, not this class, decides how to read the
      // included layout.
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // The nested bind runs before topicRecyclerView is looked up. Anything it throws therefore
      // surfaces ahead of a missing topicRecyclerView.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.topicRecyclerView;
      RecyclerView topicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topicRecyclerView == null) {
        break missingId;
      }

      return new FragmentTopicsListExploreBinding((ConstraintLayout) rootView, emptyView,
          binding_progressBarContainer, topicRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
