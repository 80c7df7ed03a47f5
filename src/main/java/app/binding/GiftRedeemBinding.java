/*
 * Gives typed access to the gift redeem screen's views. inflate creates the layout, and bind
 * resolves fifteen children by id, one of which becomes a nested binding for the progress area.
 * The lookups run in a fixed order, and the first missing id aborts with a NullPointerException
 * naming that resource. The nested progress binding is built as soon as its container view is
 * found, before the remaining lookups. The root must be a ConstraintLayout, since bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

@SuppressWarnings("all")
public final class GiftRedeemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot typed as ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final ConstraintLayout boucherLayoutBottom;

  public final View boucherLayoutCenter;

  public final ConstraintLayout boucherLayoutTop;

  public final ImageView closeButtonImageView;

  public final TextInputEditText codeEditText;

  public final TextInputLayout codeInputLayout;

  public final View dottedLine;

  public final ImageView headerIcon;

  public final ImageView headerImageView;

  public final ConstraintLayout mainContainer;

  /**
   * Not a view but a nested binding over the view with id progressBarContainer; its own fields are
   * reached through it.
   */
  public final RelativeLayoutBinding progressBar;

  public final MaterialButton redeemButton;

  public final AppCompatTextView subtitleTextView;

  public final AppCompatTextView termsTextView;

  public final AppCompatTextView titleHeaderTextView;

  private GiftRedeemBinding(ConstraintLayout root, ConstraintLayout boucherLayoutBottom,
      View boucherLayoutCenter, ConstraintLayout boucherLayoutTop, ImageView closeButtonImageView,
      TextInputEditText codeEditText, TextInputLayout codeInputLayout, View dottedLine,
      ImageView headerIcon, ImageView headerImageView, ConstraintLayout mainContainer,
      RelativeLayoutBinding progressBar, MaterialButton redeemButton,
      AppCompatTextView subtitleTextView, AppCompatTextView termsTextView,
      AppCompatTextView titleHeaderTextView) {
    this.root = root;
    this.boucherLayoutBottom = boucherLayoutBottom;
    this.boucherLayoutCenter = boucherLayoutCenter;
    this.boucherLayoutTop = boucherLayoutTop;
    this.closeButtonImageView = closeButtonImageView;
    this.codeEditText = codeEditText;
    this.codeInputLayout = codeInputLayout;
    this.dottedLine = dottedLine;
    this.headerIcon = headerIcon;
    this.headerImageView = headerImageView;
    this.mainContainer = mainContainer;
    this.progressBar = progressBar;
    this.redeemButton = redeemButton;
    this.subtitleTextView = subtitleTextView;
    this.termsTextView = termsTextView;
    this.titleHeaderTextView = titleHeaderTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * There is no overload without a parent. To inflate detached, pass null and false.
   */
  public static GiftRedeemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false leaves attaching to the next step, so the view handed to bind is the layout root and
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_gift_redeem, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast on the first gap. If both codeEditText and redeemButton are missing, the message
   * names codeEditText because it is checked first.
   */
  public static GiftRedeemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.boucherLayoutBottom;
      ConstraintLayout boucherLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (boucherLayoutBottom == null) {
        break missingId;
      }

      id = R.id.boucherLayoutCenter;
      View boucherLayoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (boucherLayoutCenter == null) {
        break missingId;
      }

      id = R.id.boucherLayoutTop;
      ConstraintLayout boucherLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (boucherLayoutTop == null) {
        break missingId;
      }

      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codeInputLayout;
      TextInputLayout codeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeInputLayout == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      View dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.headerIcon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // The id and the field names differ: the view found under this id backs the progressBar
      // field.
      id = R.id.progressBarContainer;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // This runs before redeemButton and the three text views are looked up. The nested binding
      // is therefore created even when one of those later lookups fails and the binding is thrown
      // away.
      RelativeLayoutBinding binding_progressBar = RelativeLayoutBinding.bind(progressBar);

      id = R.id.redeemButton;
      MaterialButton redeemButton = ViewBindings.findChildViewById(rootView, id);
      if (redeemButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderTextView == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root of the wrong type
      // therefore fails with ClassCastException rather than the missing-view message.
      return new GiftRedeemBinding((ConstraintLayout) rootView, boucherLayoutBottom,
          boucherLayoutCenter, boucherLayoutTop, closeButtonImageView, codeEditText, codeInputLayout,
          dottedLine, headerIcon, headerImageView, mainContainer, binding_progressBar, redeemButton,
          subtitleTextView, termsTextView, titleHeaderTextView);
    }
    // id holds the id of the last lookup attempted, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
