/*
 * Binds a row whose root RelativeLayout also serves as the container field and holds one required
 * text view. bind throws naming that view if it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

@SuppressWarnings("all")
public final class ShowMoreBinding implements ViewBinding {
  private final RelativeLayout root;

  public final RelativeLayout container;

  public final AppCompatTextView showMoreButton;

  private ShowMoreBinding(RelativeLayout root, RelativeLayout container,
      AppCompatTextView showMoreButton) {
    this.root = root;
    this.container = container;
    this.showMoreButton = showMoreButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * The root is cast before any lookup. A root that is not a RelativeLayout therefore fails with
   * ClassCastException before showMoreButton is checked.
   */
  public static ShowMoreBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.showMoreButton;
      AppCompatTextView showMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      return new ShowMoreBinding((RelativeLayout) rootView, container, showMoreButton);
    }
    // showMoreButton is the only lookup, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
