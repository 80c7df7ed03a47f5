/*
 * Wraps a ConstraintLayout that holds next and previous controls. from checks for both by id and
 * builds the binding only when both exist.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;

public final class NextPreviousBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  public final View nextButton;
  public final View previousButton;

  private NextPreviousBinding(ConstraintLayout root, View nextButton, View previousButton) {
    this.root = root;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
  }

  public static NextPreviousBinding from(View rootView) {
    View nextButton;

    int id;
    missingId: {
      // The id is set before each lookup, so if next is missing the message names next even when
      // previous is missing too.
      id = R.id.next;
      nextButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.next);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.previous;
      View previousButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.previous);
      if (previousButton == null) {
        break missingId;
      }

      // Both buttons are typed as plain View, so any view class under these ids is accepted. Only
      // the root cast requires a specific type, ConstraintLayout.
      return new NextPreviousBinding((ConstraintLayout) rootView, nextButton, previousButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
