/*
 * Binds the multi-subscription podcast fragment layout, a RelativeLayout root holding an
 * action-button container, a close image, three MaterialButtons, a rounded podcast image, a
 * content RecyclerView and an owner-name text. inflate delegates to bind. bind casts the root
 * first and then looks up each of the eight required children in order. It returns the binding
 * with all views set, or throws on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMultiSuscriptionPodcastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * This is the same instance as rootLayout and getRoot(), exposed as a public field.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final FrameLayout actionButtonsContainer;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialButton nowNotButton;

  @NonNull
  public final MaterialButton subscribeAllButton;

  @NonNull
  public final RoundedImageView podcastImage;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final AppCompatTextView ownerName;

  private FragmentMultiSuscriptionPodcastBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout root, @NonNull FrameLayout actionButtonsContainer,
      @NonNull ImageView closeImage, @NonNull MaterialButton continueButton,
      @NonNull MaterialButton nowNotButton, @NonNull MaterialButton subscribeAllButton,
      @NonNull RoundedImageView podcastImage, @NonNull RecyclerView contentList,
      @NonNull AppCompatTextView ownerName) {
    this.rootLayout = rootLayout;
    this.root = root;
    this.actionButtonsContainer = actionButtonsContainer;
    this.closeImage = closeImage;
    this.continueButton = continueButton;
    this.nowNotButton = nowNotButton;
    this.subscribeAllButton = subscribeAllButton;
    this.podcastImage = podcastImage;
    this.contentList = contentList;
    this.ownerName = ownerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentMultiSuscriptionPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. The view is attached below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_multi_suscription_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiSuscriptionPodcastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a RelativeLayout fails with
      // ClassCastException before any child is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      RelativeLayout root = (RelativeLayout) rootView;

      // From here each lookup sets id and then breaks out on null. The order of these blocks
      // decides which missing view is reported when several are absent.
      id = R.id.flContainerActionButtons;
      FrameLayout actionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsContainer == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.mbContinue;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.mbNowNot;
      MaterialButton nowNotButton = ViewBindings.findChildViewById(rootView, id);
      if (nowNotButton == null) {
        break missingId;
      }

      id = R.id.mbSubscribeAll;
      MaterialButton subscribeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeAllButton == null) {
        break missingId;
      }

      id = R.id.rivImagePodcast;
      // RoundedImageView is a third-party widget class. A view with this id of a different class
      // fails the assignment with ClassCastException.
      RoundedImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = R.id.rvContent;
      // contentList is the plain RecyclerView under rvContent. The binding only holds it, and any
      // adapter or layout manager is set up elsewhere.
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.tvOwnerName;
      AppCompatTextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      return new FragmentMultiSuscriptionPodcastBinding(rootLayout, root, actionButtonsContainer,
          closeImage, continueButton, nowNotButton, subscribeAllButton, podcastImage, contentList,
          ownerName);
    }
    // Example: if mbContinue is absent, flContainerActionButtons and ivClose are found first. id
    // then equals R.id.mbContinue, so the message names mbContinue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
