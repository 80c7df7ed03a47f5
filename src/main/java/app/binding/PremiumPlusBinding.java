/*
 * Binds R.layout.fragment_premium_plus, a ConstraintLayout with a ViewPager2, a dots indicator and
 * its container, a title, two offset frames and two included sub-layouts. bind looks up direct
 * views with ViewBindings.findChildViewById. For the progress bar container and the toolbar
 * container, it passes the found view to RelativeLayoutBinding.bind and ToolbarBinding.bind and
 * stores those nested bindings instead of the views. Lookups run in a fixed order and the first
 * null aborts with a NullPointerException naming that id, so the resulting binding is either
 * complete or not created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class PremiumPlusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomOffset;

  @NonNull
  public final RelativeLayout dotsContainer;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Holds the binding built from the view found under the id progressBarContainer, not that view
   * itself.
   */
  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final LimitedScalingTextView titleTextView;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final FrameLayout topOffset;

  private PremiumPlusBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomOffset, @NonNull RelativeLayout dotsContainer,
      @NonNull DotsIndicator dotsIndicator, @NonNull ViewPager2 viewPager,
      @NonNull RelativeLayoutBinding progressBarContainer,
      @NonNull LimitedScalingTextView titleTextView,
      @NonNull ToolbarBinding toolbarContainer, @NonNull FrameLayout topOffset) {
    this.rootView = rootView;
    this.bottomOffset = bottomOffset;
    this.dotsContainer = dotsContainer;
    this.dotsIndicator = dotsIndicator;
    this.viewPager = viewPager;
    this.progressBarContainer = progressBarContainer;
    this.titleTextView = titleTextView;
    this.toolbarContainer = toolbarContainer;
    this.topOffset = topOffset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies LayoutParams because inflation never attaches. The addView
    // below attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_premium_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumPlusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bottomOffset;
      FrameLayout bottomOffset = ViewBindings.findChildViewById(rootView, id);
      if (bottomOffset == null) {
        break missingId;
      }

      id = R.id.dotsContainer;
      RelativeLayout dotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotsContainer == null) {
        break missingId;
      }

      id = R.id.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The field viewPager comes from the id premiumPlusViewPager, which is the name an error
      // would report.
      id = R.id.premiumPlusViewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // The nested bind runs right after its view is found and before titleTextView is looked up,
      // so a failure inside it is raised before the remaining ids of this layout are checked.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.titleTextView;
      LimitedScalingTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Same pattern as the progress bar container: the toolbarContainer view is only an
      // intermediate, and the field receives the ToolbarBinding built from it.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.topOffset;
      FrameLayout topOffset = ViewBindings.findChildViewById(rootView, id);
      if (topOffset == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups; a root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      return new PremiumPlusBinding((ConstraintLayout) rootView, bottomOffset, dotsContainer,
          dotsIndicator, viewPager, binding_progressBarContainer, titleTextView,
          binding_toolbarContainer, topOffset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
