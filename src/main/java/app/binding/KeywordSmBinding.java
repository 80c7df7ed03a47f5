/*
 * Binds a keyword entry screen rooted in a RelativeLayout. It holds a text input field and its
 * wrapping layout, plus a next button and the LinearLayout holding it. The view can be inflated
 * from its layout and bound, or bound from an existing tree. In both cases bind checks the four
 * children in order and throws for the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

public final class KeywordSmBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Found by its own id, independently of tilKeyword. bind does not check that one sits inside the
   * other.
   */
  public final TextInputEditText etKeyword;

  public final LinearLayout llNextButton;

  /**
   * Looked up separately from llNextButton, so the binding does not require the button to be
   * nested in that LinearLayout.
   */
  public final MaterialButton mbNext;

  public final TextInputLayout tilKeyword;

  private KeywordSmBinding(RelativeLayout rootView, TextInputEditText etKeyword,
      LinearLayout llNextButton, MaterialButton mbNext, TextInputLayout tilKeyword) {
    this.rootView = rootView;
    this.etKeyword = etKeyword;
    this.llNextButton = llNextButton;
    this.mbNext = mbNext;
    this.tilKeyword = tilKeyword;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Checks etKeyword, llNextButton, mbNext and tilKeyword in that order. If both mbNext and
   * tilKeyword are absent, only mbNext is reported, because the block is left at the first null.
   */
  public static KeywordSmBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.etKeyword;
      TextInputEditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.llNextButton;
      LinearLayout llNextButton = ViewBindings.findChildViewById(rootView, id);
      if (llNextButton == null) {
        break missingId;
      }

      id = R.id.mbNext;
      MaterialButton mbNext = ViewBindings.findChildViewById(rootView, id);
      if (mbNext == null) {
        break missingId;
      }

      id = R.id.tilKeyword;
      TextInputLayout tilKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tilKeyword == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last step, so a root of another type fails only after all
      // four children are found.
      return new KeywordSmBinding((RelativeLayout) rootView, etKeyword, llNextButton, mbNext,
          tilKeyword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With attachToParent false, parent may be null. With true, a null parent throws at addView
   * after inflation.
   */
  public static KeywordSmBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root, which is what bind
    // expects to search and cast.
    View root = inflater.inflate(R.layout.fragment_keyword_sm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
