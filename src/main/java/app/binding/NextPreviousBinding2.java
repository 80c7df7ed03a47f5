/*
 * Binds a ConstraintLayout-rooted view holding two children with ids next and previous. bind looks
 * both up and throws naming the first id that is absent. Both are typed as plain View, so any view
 * type with those ids is accepted.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NextPreviousBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View nextButton;

  @NonNull
  public final View previousButton;

  /**
   * Both parameters have the type View. Swapping them compiles yet exchanges next and previous.
   */
  private NextPreviousBinding2(@NonNull ConstraintLayout root, @NonNull View nextButton,
      @NonNull View previousButton) {
    this.root = root;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NextPreviousBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.next;
      View nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previous;
      View previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed.
      return new NextPreviousBinding2((ConstraintLayout) rootView, nextButton, previousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
