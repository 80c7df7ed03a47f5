/*
 * Gives typed access to the icon, text, button and price views of a ConstraintLayout-rooted
 * layout. Only bind is provided: the caller inflates the layout and passes its root. bind either
 * returns a binding with every field set or throws, naming the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppInstallBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RoundedImageView appIcon;

  public final AppCompatTextView body;

  public final MaterialButton callToAction;

  public final AppCompatTextView headline;

  /**
   * The same object as rootView; bind fills it by casting the root.
   */
  public final ConstraintLayout layout;

  public final AppCompatTextView price;

  private AppInstallBinding(ConstraintLayout rootView, RoundedImageView appIcon,
      AppCompatTextView body, MaterialButton callToAction, AppCompatTextView headline,
      ConstraintLayout layout, AppCompatTextView price) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.body = body;
    this.callToAction = callToAction;
    this.headline = headline;
    this.layout = layout;
    this.price = price;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order, and id keeps the one being searched, so the labelled break
   * reports the first missing view. For example, a missing headline with body present names the
   * headline id. Field names differ from the ids they come from, such as appIcon from
   * appinstall_app_icon.
   */
  public static AppInstallBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appinstall_app_icon;
      RoundedImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appinstall_body;
      AppCompatTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.appinstall_call_to_action;
      MaterialButton callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.appinstall_headline;
      AppCompatTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      // The root cannot be found by a child search, so it is cast instead. A root that is not a
      // ConstraintLayout throws ClassCastException here, after the first four lookups succeed.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same object as layout.
      return new AppInstallBinding((ConstraintLayout) rootView, appIcon, body, callToAction, headline, layout, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
