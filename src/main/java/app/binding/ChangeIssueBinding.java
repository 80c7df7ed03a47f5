/*
 * Binds a LinearLayout whose one required descendant, id changeIssue, is stored as
 * changeIssueText. With only one lookup there is no labeled block: a missing view throws
 * NullPointerException with its resource name at once.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class ChangeIssueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeIssueText;

  private ChangeIssueBinding(@NonNull LinearLayout rootView, @NonNull TextView changeIssueText) {
    this.rootView = rootView;
    this.changeIssueText = changeIssueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeIssueBinding bind(@NonNull View rootView) {
    int id = R.id.changeIssue;
    TextView changeIssueText = ViewBindings.findChildViewById(rootView, id);
    if (changeIssueText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the lookup, so a root that is not a LinearLayout fails here with
    // ClassCastException.
    return new ChangeIssueBinding((LinearLayout) rootView, changeIssueText);
  }
}
