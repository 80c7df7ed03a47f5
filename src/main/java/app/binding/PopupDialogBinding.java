/*
 * Binds the popup dialog layout, whose root is a RelativeLayout. It holds three MaterialButtons,
 * title and description texts, an icon, an image and a header container. inflate builds the tree
 * and calls bind. bind looks up all eight children in order and throws naming the first missing
 * id. Every view is required, so the layout must contain all three buttons and both images even
 * for a dialog that shows fewer of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class PopupDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final MaterialButton confirmButton;

  /**
   * Several field names differ from their layout ids: descriptionText is found as
   * descriptionTextView, icon as ivIcon, image as ivImage and titleText as titleTextView.
   */
  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final MaterialButton dismissButton;

  /**
   * The header container is bound as a plain RelativeLayout, so its children are reachable only
   * through the fields listed here.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final MaterialButton neutralButton;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Parameters of the same type sit side by side: three MaterialButtons, two AppCompatTextViews
   * and two AppCompatImageViews. Swapping any pair would compile and quietly bind the wrong view.
   */
  private PopupDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull AppCompatTextView descriptionText,
      @NonNull MaterialButton dismissButton, @NonNull RelativeLayout headerContainer,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView image,
      @NonNull MaterialButton neutralButton, @NonNull AppCompatTextView titleText) {
    this.root = rootView;
    this.confirmButton = confirmButton;
    this.descriptionText = descriptionText;
    this.dismissButton = dismissButton;
    this.headerContainer = headerContainer;
    this.icon = icon;
    this.image = image;
    this.neutralButton = neutralButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive layout params. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirmButton);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.descriptionTextView);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, R.id.dismissButton);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, R.id.headerContainer);
      if (headerContainer == null) {
        break missingId;
      }

      // ivIcon and ivImage have the same type. A swapped id would still cast successfully and load
      // content into the other view.
      id = R.id.ivIcon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, R.id.ivIcon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ivImage;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, R.id.ivImage);
      if (image == null) {
        break missingId;
      }

      id = R.id.neutralButton;
      MaterialButton neutralButton = ViewBindings.findChildViewById(rootView, R.id.neutralButton);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; the argument order follows the
      // constructor.
      return new PopupDialogBinding((RelativeLayout) rootView, confirmButton, descriptionText,
          dismissButton, headerContainer, icon, image, neutralButton, titleText);
    }
    // Reached only after a break, with id naming the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
