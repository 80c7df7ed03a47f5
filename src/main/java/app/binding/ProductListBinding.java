/*
 * Ties the fragment_product_list layout to typed fields. Some are plain views, such as the
 * offsets, header title, recover purchase button and scroll view. Seven are child sections, each
 * wrapped in its own nested binding. inflate builds the view and passes it to bind, which finds
 * each id in order and binds each found section view at once with that section's own bind method.
 * The first id not found aborts with a NullPointerException naming it. The root is cast to
 * ConstraintLayout only once all lookups pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;

public final class ProductListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields typed as a Binding class hold nested bindings over child views, not the child views
   * themselves.
   */
  @NonNull
  public final PremiumBottomBinding bottomButtonsContainer;

  @NonNull
  public final FrameLayout bottomOffset;

  @NonNull
  public final PlusComparisonBinding comparisonTableContainer;

  @NonNull
  public final SimpleRootBinding faqsContainer;

  @NonNull
  public final LimitedScalingTextView headerTitleTextView;

  @NonNull
  public final PlusBinding itemPLusContainer;

  @NonNull
  public final PremiumBinding itemPremiumContainer;

  @NonNull
  public final View navigationBarSpacing;

  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final MaterialButton recoverPurchaseButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final FrameLayout topOffset;

  /**
   * bind passes these arguments positionally. Because the two FrameLayout offsets share a type,
   * swapping bottomOffset and topOffset would compile but attach each field to the other view.
   */
  private ProductListBinding(@NonNull ConstraintLayout rootView,
      @NonNull PremiumBottomBinding bottomButtonsContainer,
      @NonNull FrameLayout bottomOffset,
      @NonNull PlusComparisonBinding comparisonTableContainer,
      @NonNull SimpleRootBinding faqsContainer,
      @NonNull LimitedScalingTextView headerTitleTextView, @NonNull PlusBinding itemPLusContainer,
      @NonNull PremiumBinding itemPremiumContainer, @NonNull View navigationBarSpacing,
      @NonNull RelativeLayoutBinding progressBarContainer,
      @NonNull MaterialButton recoverPurchaseButton, @NonNull ScrollView scrollView,
      @NonNull ToolbarBinding toolbarContainer, @NonNull FrameLayout topOffset) {
    this.rootView = rootView;
    this.bottomButtonsContainer = bottomButtonsContainer;
    this.bottomOffset = bottomOffset;
    this.comparisonTableContainer = comparisonTableContainer;
    this.faqsContainer = faqsContainer;
    this.headerTitleTextView = headerTitleTextView;
    this.itemPLusContainer = itemPLusContainer;
    this.itemPremiumContainer = itemPremiumContainer;
    this.navigationBarSpacing = navigationBarSpacing;
    this.progressBarContainer = progressBarContainer;
    this.recoverPurchaseButton = recoverPurchaseButton;
    this.scrollView = scrollView;
    this.toolbarContainer = toolbarContainer;
    this.topOffset = topOffset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. With attachToParent true, parent must be
    // non-null, or the addView call below throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // A break anywhere below skips the remaining lookups, the nested binds and the return, and
    // jumps to the throw.
    missingId: {
      id = R.id.bottomButtonsContainer;
      View bottomButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsContainer == null) {
        break missingId;
      }
      // Nested binds run in the middle of the lookup sequence. An exception from
      // PremiumBottomBinding.bind therefore escapes before later ids such as bottomOffset are
      // checked, and without the missing-id message.
      PremiumBottomBinding binding_bottomButtonsContainer = PremiumBottomBinding.bind(bottomButtonsContainer);

      id = R.id.bottomOffset;
      // The generic lookup result is cast to FrameLayout on assignment. A view with this id but
      // another type throws ClassCastException rather than taking the missing-view path.
      FrameLayout bottomOffset = ViewBindings.findChildViewById(rootView, id);
      if (bottomOffset == null) {
        break missingId;
      }

      id = R.id.comparisonTableContainer;
      View comparisonTableContainer = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTableContainer == null) {
        break missingId;
      }
      PlusComparisonBinding binding_comparisonTableContainer = PlusComparisonBinding.bind(comparisonTableContainer);

      id = R.id.faqsContainer;
      View faqsContainer = ViewBindings.findChildViewById(rootView, id);
      if (faqsContainer == null) {
        break missingId;
      }
      SimpleRootBinding binding_faqsContainer = SimpleRootBinding.bind(faqsContainer);

      id = R.id.headerTitleTextView;
      LimitedScalingTextView headerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextView == null) {
        break missingId;
      }

      id = R.id.itemPLusContainer;
      View itemPLusContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPLusContainer == null) {
        break missingId;
      }
      PlusBinding binding_itemPLusContainer = PlusBinding.bind(itemPLusContainer);

      id = R.id.itemPremiumContainer;
      View itemPremiumContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPremiumContainer == null) {
        break missingId;
      }
      PremiumBinding binding_itemPremiumContainer = PremiumBinding.bind(itemPremiumContainer);

      // Kept as a plain View, so only its presence is checked, not its type.
      id = R.id.navigationBarSpacing;
      View navigationBarSpacing = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarSpacing == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.recoverPurchaseButton;
      MaterialButton recoverPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchaseButton == null) {
        break missingId;
      }

      // This id constant comes from com.facebook.R rather than the app's R. If that int identifies
      // no view here, the failure message names whatever resource the int resolves to.
      id = com.facebook.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.topOffset;
      FrameLayout topOffset = ViewBindings.findChildViewById(rootView, id);
      if (topOffset == null) {
        break missingId;
      }

      // Only at this point is the root cast to ConstraintLayout, so a wrong root type fails after
      // all children and nested bindings were built.
      return new ProductListBinding((ConstraintLayout) rootView, binding_bottomButtonsContainer,
          bottomOffset, binding_comparisonTableContainer, binding_faqsContainer,
          headerTitleTextView, binding_itemPLusContainer, binding_itemPremiumContainer,
          navigationBarSpacing, binding_progressBarContainer, recoverPurchaseButton, scrollView,
          binding_toolbarContainer, topOffset);
    }
    // Example: if both faqsContainer and topOffset are missing, the lookup stops at faqsContainer,
    // and only that id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
