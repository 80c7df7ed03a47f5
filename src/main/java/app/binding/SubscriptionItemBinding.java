/*
 * Binds a subscription list item whose ConstraintLayout root also serves as the container field.
 * from finds the image, the select widget and the title below the root. It stops at the first one
 * missing and reports that view's id.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.ui.widget.SelectUnselectWidget;
import com.makeramen.roundedimageview.RoundedImageView;

public final class SubscriptionItemBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout root;
  public final ConstraintLayout container;
  public final RoundedImageView subscriptionImage;
  public final SelectUnselectWidget subscriptionWidget;
  public final AppCompatTextView titleTextView;

  private SubscriptionItemBinding(ConstraintLayout root, ConstraintLayout container,
      RoundedImageView subscriptionImage, SelectUnselectWidget subscriptionWidget,
      AppCompatTextView titleTextView) {
    this.root = root;
    this.container = container;
    this.subscriptionImage = subscriptionImage;
    this.subscriptionWidget = subscriptionWidget;
    this.titleTextView = titleTextView;
  }

  public static SubscriptionItemBinding from(View rootView) {
    // The cast happens before any lookup, so a root of the wrong type fails with
    // ClassCastException even if every child exists.
    ConstraintLayout container = (ConstraintLayout) rootView;
    int id;
    missingId: {
      id = R.id.ivSubscription;
      RoundedImageView subscriptionImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ivSubscription);
      if (subscriptionImage == null) {
        break missingId;
      }
      id = R.id.suwSubscription;
      SelectUnselectWidget subscriptionWidget = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.suwSubscription);
      if (subscriptionWidget == null) {
        break missingId;
      }
      id = R.id.tvTitleSubscription;
      AppCompatTextView titleTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvTitleSubscription);
      if (titleTextView == null) {
        break missingId;
      }

      // container is passed twice, so getRoot() and the container field always refer to the same
      // view.
      return new SubscriptionItemBinding(container, container, subscriptionImage,
          subscriptionWidget, titleTextView);
    }
    // id holds the last value set before the break. For example, with the image found but the
    // widget absent, it is R.id.suwSubscription and the message gives that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
