/*
 * Binds a comment entry row whose root is a ConstraintLayout, exposing the text field, the send
 * button, the user image and the root itself as container. bind casts the root first and then
 * checks each child in turn, throwing as soon as one is missing.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class CommentInputBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Refers to the root view itself, not to a child found by id.
   */
  public final ConstraintLayout container;

  public final EditText commentInput;

  public final ImageView sendButton;

  public final ImageView userImage;

  private CommentInputBinding(ConstraintLayout rootView, ConstraintLayout container,
      EditText commentInput, ImageView sendButton, ImageView userImage) {
    this.rootView = rootView;
    this.container = container;
    this.commentInput = commentInput;
    this.sendButton = sendButton;
    this.userImage = userImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CommentInputBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException
      // before missing children are reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // If commentInput is absent, the block is left with this id, and sendButton and userImage
      // are never searched for.
      id = R.id.commentInput;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      return new CommentInputBinding((ConstraintLayout) rootView, container, commentInput,
          sendButton, userImage);
    }
    // Resolves the remembered id to a name for the exception. Only the first missing view is ever
    // reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
