/*
 * Binds the radio info screen, a LinearLayout root holding a like button, a share button, a margin
 * view, a coordinator, a header, a related-podcasts list, a toolbar and the toolbar's title. The
 * inflate methods build the layout and delegate to bind. bind looks up each required child in a
 * fixed order. It either returns a binding that holds every view or throws an exception naming the
 * first id it could not find. The binding only stores the views it is given and keeps no other
 * state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.galtetro.app.R;
import com.galtetro.app.ui.radio.widget.RadioAppBarLayout;
import com.galtetro.app.widget.PodcastCoordinatorLayout;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityRadioInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View marginView;

  @NonNull
  public final PodcastCoordinatorLayout coordinator;

  @NonNull
  public final RadioAppBarLayout radioHeader;

  @NonNull
  public final SimpleCleanRecyclerView relatedPodcasts;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityRadioInfoBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView likeButton, @NonNull LinearLayout root, @NonNull View marginView,
      @NonNull PodcastCoordinatorLayout coordinator, @NonNull RadioAppBarLayout radioHeader,
      @NonNull SimpleCleanRecyclerView relatedPodcasts, @NonNull ImageView shareButton,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle) {
    this.rootLayout = rootLayout;
    this.likeButton = likeButton;
    this.root = root;
    this.marginView = marginView;
    this.coordinator = coordinator;
    this.radioHeader = radioHeader;
    this.relatedPodcasts = relatedPodcasts;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityRadioInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates the layout detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadioInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the view is added at most once, by the explicit
    // addView below. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_radio_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadioInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw that follows it. id is
    // written before each lookup, so at the jump it holds the id of the view that was missing.
    missingId: {
      id = R.id.likeButton;
      // findChildViewById returns a generic type. A view that has this id but another class fails
      // the assignment with ClassCastException rather than producing null.
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      // This cast comes after the likeButton lookup. A missing likeButton is therefore reported
      // before a root of the wrong type would raise ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      LinearLayout root = (LinearLayout) rootView;

      id = R.id.margin;
      View marginView = ViewBindings.findChildViewById(rootView, id);
      if (marginView == null) {
        break missingId;
      }

      id = R.id.podcastCoordinator;
      PodcastCoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.radioHeader;
      RadioAppBarLayout radioHeader = ViewBindings.findChildViewById(rootView, id);
      if (radioHeader == null) {
        break missingId;
      }

      id = R.id.relatedPodcasts;
      SimpleCleanRecyclerView relatedPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (relatedPodcasts == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityRadioInfoBinding(rootLayout, likeButton, root, marginView, coordinator,
          radioHeader, relatedPodcasts, shareButton, toolbar, toolbarTitle);
    }
    // Example: if radioHeader is absent, the lookups for likeButton, margin and podcastCoordinator
    // succeed. id is R.id.radioHeader when the jump happens, so the message ends with
    // radioHeader's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
