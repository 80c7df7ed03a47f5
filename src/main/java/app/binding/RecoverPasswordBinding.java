/*
 * Binds the password recovery screen, a LinearLayout holding an email text field and its layout, a
 * recover button, and two areas wrapped as nested bindings: a progress container and a toolbar.
 * bind casts the root first, then finds each child in turn. It hands the two area views to their
 * own binding classes as soon as each is found. Both the inflate path and a direct bind end with a
 * fully filled instance or an exception naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

public final class RecoverPasswordBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final TextInputEditText emailEditText;

  public final TextInputLayout emailTextInputLayout;

  /**
   * A nested binding created from the progressBarContainer view, so the inner views of that area
   * are reached through it.
   */
  public final RelativeLayoutBinding progressBarContainer;

  public final MaterialButton recoverPasswordButton;

  /**
   * A nested binding created from the toolbarContainer view. It is built only after every earlier
   * child was found.
   */
  public final ToolbarBinding toolbarContainer;

  private RecoverPasswordBinding(LinearLayout rootView, LinearLayout container,
      TextInputEditText emailEditText, TextInputLayout emailTextInputLayout,
      RelativeLayoutBinding progressBarContainer, MaterialButton recoverPasswordButton,
      ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.container = container;
    this.emailEditText = emailEditText;
    this.emailTextInputLayout = emailTextInputLayout;
    this.progressBarContainer = progressBarContainer;
    this.recoverPasswordButton = recoverPasswordButton;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Order of work: root cast, email field, email layout, progress container with its nested bind,
   * recover button, toolbar container with its nested bind. A failure at any step ends the method,
   * so later children are never examined.
   */
  public static RecoverPasswordBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      // Casting before any lookup means a root that is not a LinearLayout throws
      // ClassCastException before missing children are reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // The nested bind runs right after the null check. Any exception it throws propagates before
      // recoverPasswordButton is searched for.
      RelativeLayoutBinding b_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.recoverPasswordButton;
      MaterialButton recoverPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverPasswordButton == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // As with the progress container, the raw view is kept only long enough to build its nested
      // binding, which is what the field stores.
      ToolbarBinding b_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      return new RecoverPasswordBinding((LinearLayout) rootView, container, emailEditText,
          emailTextInputLayout, b_progressBarContainer, recoverPasswordButton, b_toolbarContainer);
    }
    // Maps the remembered id to its resource name, so the exception names the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Only this three-argument overload exists. attachToParent true requires a non-null parent, or
   * addView throws.
   */
  public static RecoverPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root, which bind casts to
    // LinearLayout and searches.
    View root = inflater.inflate(R.layout.fragment_recover_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
