/*
 * Binds a ConstraintLayout-rooted layout that holds text views, a product row with a radio button,
 * a MaterialButton, a show-more area and an included advantages section. bind is the only factory
 * method. It first resolves the included section and wraps it in an AdvantagesPlusBinding. It then
 * checks each remaining id in a fixed order and throws on the first one that is absent. The root
 * is exposed twice, through getRoot and through the container field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Constructed only by bind after every lookup has succeeded, so no field is null; container and
 * the value returned by getRoot are the same ConstraintLayout object.
 */
public final class PlusBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  /**
   * Nested binding over the advantagesContainer view. The views inside it are resolved by
   * AdvantagesPlusBinding.bind, not by this class's bind.
   */
  public final AdvantagesPlusBinding advantages;
  public final ConstraintLayout container;
  public final ConstraintLayout itemPlusMainContainer;
  public final LimitedScalingTextView plusBottomTextView;
  public final LinearLayout plusProductLayout;
  public final MaterialButton plusPurchaseButton;
  public final RadioButton plusRadioButton;
  public final AppCompatImageView plusShowMoreImageView;
  public final ConstraintLayout plusShowMoreLayout;
  public final LimitedScalingTextView plusShowMoreTextView;
  public final LimitedScalingTextView plusSubtitleTextView;
  public final LimitedScalingTextView plusTitleTextView;
  /**
   * Declared as a plain View, so any view type that carries this id satisfies the lookup.
   */
  public final View referencePlusPurchaseButton;
  public final LimitedScalingTextView subtitlePlusTextView;
  public final LimitedScalingTextView titleHeaderPlusTextView;

  private PlusBinding(ConstraintLayout rootView, AdvantagesPlusBinding advantages,
      ConstraintLayout container, ConstraintLayout itemPlusMainContainer,
      LimitedScalingTextView plusBottomTextView, LinearLayout plusProductLayout,
      MaterialButton plusPurchaseButton, RadioButton plusRadioButton,
      AppCompatImageView plusShowMoreImageView,
      ConstraintLayout plusShowMoreLayout,
      LimitedScalingTextView plusShowMoreTextView,
      LimitedScalingTextView plusSubtitleTextView,
      LimitedScalingTextView plusTitleTextView,
      View referencePlusPurchaseButton,
      LimitedScalingTextView subtitlePlusTextView,
      LimitedScalingTextView titleHeaderPlusTextView) {
    this.rootView = rootView;
    this.advantages = advantages;
    this.container = container;
    this.itemPlusMainContainer = itemPlusMainContainer;
    this.plusBottomTextView = plusBottomTextView;
    this.plusProductLayout = plusProductLayout;
    this.plusPurchaseButton = plusPurchaseButton;
    this.plusRadioButton = plusRadioButton;
    this.plusShowMoreImageView = plusShowMoreImageView;
    this.plusShowMoreLayout = plusShowMoreLayout;
    this.plusShowMoreTextView = plusShowMoreTextView;
    this.plusSubtitleTextView = plusSubtitleTextView;
    this.plusTitleTextView = plusTitleTextView;
    this.referencePlusPurchaseButton = referencePlusPurchaseButton;
    this.subtitlePlusTextView = subtitlePlusTextView;
    this.titleHeaderPlusTextView = titleHeaderPlusTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of an already inflated layout, which must be a ConstraintLayout. Each lookup
   * assigns id first, so one labeled block with plain breaks is enough to report which view
   * failed.
   */
  public static PlusBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.advantagesContainer;
      View advantagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (advantagesContainer == null) {
        break missingId;
      }
      // The nested binding is created as soon as the include is found. If a later lookup fails, it
      // is built anyway and then dropped when the exception is thrown.
      AdvantagesPlusBinding advantages = AdvantagesPlusBinding.bind(advantagesContainer);

      // The cast falls between lookups. A root of another type passes the advantages lookup and
      // then throws ClassCastException here, before item_plus_main_container is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The resource name item_plus_main_container differs from the field name
      // itemPlusMainContainer; an error message shows the resource form.
      id = R.id.item_plus_main_container;
      ConstraintLayout itemPlusMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPlusMainContainer == null) {
        break missingId;
      }

      id = R.id.plusBottomTextView;
      LimitedScalingTextView plusBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusBottomTextView == null) {
        break missingId;
      }

      id = R.id.plusProductLayout;
      LinearLayout plusProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusProductLayout == null) {
        break missingId;
      }

      id = R.id.plusPurchaseButton;
      MaterialButton plusPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (plusPurchaseButton == null) {
        break missingId;
      }

      id = R.id.plusRadioButton;
      RadioButton plusRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (plusRadioButton == null) {
        break missingId;
      }

      id = R.id.plusShowMoreImageView;
      AppCompatImageView plusShowMoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (plusShowMoreImageView == null) {
        break missingId;
      }

      id = R.id.plusShowMoreLayout;
      ConstraintLayout plusShowMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusShowMoreLayout == null) {
        break missingId;
      }

      id = R.id.plusShowMoreTextView;
      LimitedScalingTextView plusShowMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusShowMoreTextView == null) {
        break missingId;
      }

      id = R.id.plusSubtitleTextView;
      LimitedScalingTextView plusSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.plusTitleTextView;
      LimitedScalingTextView plusTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (plusTitleTextView == null) {
        break missingId;
      }

      id = R.id.referencePlusPurchaseButton;
      View referencePlusPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (referencePlusPurchaseButton == null) {
        break missingId;
      }

      id = R.id.subtitlePlusTextView;
      LimitedScalingTextView subtitlePlusTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePlusTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderPlusTextView;
      LimitedScalingTextView titleHeaderPlusTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderPlusTextView == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so it and container end up as the same
      // object. This cast cannot fail here, because the same cast for container already succeeded.
      return new PlusBinding((ConstraintLayout) rootView, advantages, container,
          itemPlusMainContainer, plusBottomTextView, plusProductLayout, plusPurchaseButton,
          plusRadioButton, plusShowMoreImageView, plusShowMoreLayout, plusShowMoreTextView,
          plusSubtitleTextView, plusTitleTextView, referencePlusPurchaseButton, subtitlePlusTextView,
          titleHeaderPlusTextView);
    }
    // Reached only by a break, with id holding the first missing resource. Example: if
    // plusRadioButton is absent, the lookups for the main container, bottom text, product layout
    // and purchase button succeeded, and nothing after it was checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
