/*
 * Holds typed references to the views of the fragment_audio_book_carousel layout. inflate builds
 * the view tree and passes its root to bind. bind looks up a CleanRecyclerView and the
 * toolbarContainer view by id, wraps the toolbar view in a ToolbarBinding and returns a holder
 * with final fields. If either view is missing, bind throws an exception that names the missing
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioBookCarouselBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CleanRecyclerView cleanRecyclerView;
  public final ToolbarBinding toolbarContainer;

  private AudioBookCarouselBinding(ConstraintLayout rootView,
      CleanRecyclerView cleanRecyclerView, ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.cleanRecyclerView = cleanRecyclerView;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToParent false and added to the parent afterwards, so bind
   * receives the layout's own root rather than the parent. The parent must be non-null when
   * attachToParent is true, because addView is called on it.
   */
  public static AudioBookCarouselBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_audio_book_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioBookCarouselBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of this block, id
    // still holds the resource that was not found.
    missingId: {
      id = R.id.cleanRecyclerView;
      CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding = ToolbarBinding.bind(toolbarContainer);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new AudioBookCarouselBinding((ConstraintLayout) rootView, cleanRecyclerView, binding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
