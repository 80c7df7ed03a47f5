/*
 * Inflates and binds the zenbevik success popup: a LinearLayout root with the audio image, the
 * title and two Buttons. inflate inflates detached, adds the root to parent when attachToParent is
 * true, and hands it to bind. bind checks audioImage, title, shareZenbevik and continueListening
 * in that order. It returns a binding only when all four are found and otherwise throws
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/**
 * Binding of fragment_zenbevik_success, the popup shown once a zenbevik is created: the marked
 * audio's image, the title, and the share and continue-listening buttons.
 */
public final class ZenbevikSuccessBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView audioImage;

  public final TextView title;

  public final Button shareZenbevik;

  public final Button continueListening;

  private ZenbevikSuccessBinding(LinearLayout rootView, ImageView audioImage, TextView title,
      Button shareZenbevik, Button continueListening) {
    this.rootView = rootView;
    this.audioImage = audioImage;
    this.title = title;
    this.shareZenbevik = shareZenbevik;
    this.continueListening = continueListening;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ZenbevikSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used for layout params only. When attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_zenbevik_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZenbevikSuccessBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.audioImage;
      ImageView audioImage = ViewBindings.findChildViewById(rootView, id);
      if (audioImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.shareZenbevik;
      // The lookup is typed as Button, so the view with this id must be a Button or a subclass for
      // the assignment to hold.
      Button shareZenbevik = ViewBindings.findChildViewById(rootView, id);
      if (shareZenbevik == null) {
        break missingId;
      }

      id = R.id.continueListening;
      Button continueListening = ViewBindings.findChildViewById(rootView, id);
      if (continueListening == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after every lookup, so a missing view is reported before
      // a wrong root type.
      return new ZenbevikSuccessBinding((LinearLayout) rootView, audioImage, title, shareZenbevik,
          continueListening);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
