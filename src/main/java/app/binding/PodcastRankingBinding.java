/*
 * Inflates or binds the podcast ranking layout. Both inflate overloads end in bind, which needs a
 * CleanRecyclerView and an included toolbar container under a LinearLayout root. The container's
 * view is wrapped in its own ToolbarBinding. The first missing view ends binding with a
 * NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

/**
 * Binds the podcast ranking screen: its list and its toolbar (an included ToolbarBinding).
 */
public final class PodcastRankingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CleanRecyclerView podcastRanking;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  private PodcastRankingBinding(@NonNull LinearLayout rootView, @NonNull CleanRecyclerView podcastRanking, @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.podcastRanking = podcastRanking;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params come from it, and attaching is done by
    // hand below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.podcast_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastRankingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the first view that was
    // missing.
    missingId: {
      id = R.id.podcastRanking;
      CleanRecyclerView podcastRanking = ViewBindings.findChildViewById(rootView, id);
      if (podcastRanking == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainerView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainerView == null) {
        break missingId;
      }
      // The nested binding is created only after both lookups succeed, and it gets the included
      // view as its root.
      ToolbarBinding toolbarContainer = ToolbarBinding.bind(toolbarContainerView);

      return new PodcastRankingBinding((LinearLayout) rootView, podcastRanking, toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
