/*
 * Binds the radio player screen, inflated from fragment_player_radio with a FrameLayout root, to
 * typed fields for its image area, title and live text, controls, mini player, recommended radios
 * list and toolbar. inflate creates the tree and passes it to bind. bind checks thirteen child ids
 * in a fixed order and wraps the controls and premium banner containers in nested bindings. It
 * throws with the first absent id. The root is exposed twice, through getRoot() and through
 * container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.ui.player.widget.AdFlipView;
import com.galtetro.app.ui.player.widget.MiniPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerRadioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind puts the root itself here instead of looking up a child.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Wraps the child at R.id.bottomBarContainer; its inner views are reached through this nested
   * binding.
   */
  @NonNull
  public final RadioControlsBinding bottomBarContainer;

  @NonNull
  public final ImageView closePlayer;

  @NonNull
  public final View controlsDividers;

  /**
   * A custom view type. If the view under its id is of another class, the assignment in bind fails
   * with ClassCastException instead of the missing-id error.
   */
  @NonNull
  public final AdFlipView imageContainer;

  @NonNull
  public final AppCompatTextView liveText;

  @NonNull
  public final MiniPlayerView miniPlayer;

  @NonNull
  public final PremiumBannerBinding premiumBannerContainer;

  @NonNull
  public final AppCompatTextView radioName;

  @NonNull
  public final LinearLayoutCompat radioPlayerHeader;

  @NonNull
  public final View radioTitleNormalSpacing;

  @NonNull
  public final RecyclerView recommendedRadios;

  @NonNull
  public final LinearLayoutCompat titleContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes root and container separately, although bind passes the same FrameLayout for both.
   */
  private PlayerRadioBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull RadioControlsBinding bottomBarContainer, @NonNull ImageView closePlayer,
      @NonNull View controlsDividers, @NonNull AdFlipView imageContainer,
      @NonNull AppCompatTextView liveText, @NonNull MiniPlayerView miniPlayer,
      @NonNull PremiumBannerBinding premiumBannerContainer, @NonNull AppCompatTextView radioName,
      @NonNull LinearLayoutCompat radioPlayerHeader, @NonNull View radioTitleNormalSpacing,
      @NonNull RecyclerView recommendedRadios, @NonNull LinearLayoutCompat titleContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.bottomBarContainer = bottomBarContainer;
    this.closePlayer = closePlayer;
    this.controlsDividers = controlsDividers;
    this.imageContainer = imageContainer;
    this.liveText = liveText;
    this.miniPlayer = miniPlayer;
    this.premiumBannerContainer = premiumBannerContainer;
    this.radioName = radioName;
    this.radioPlayerHeader = radioPlayerHeader;
    this.radioTitleNormalSpacing = radioTitleNormalSpacing;
    this.recommendedRadios = recommendedRadios;
    this.titleContainer = titleContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent rather than the new view. Attaching is
    // therefore done by hand below, and parent is used here only for layout params.
    View root = inflater.inflate(R.layout.fragment_player_radio, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerRadioBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it holds the id that failed.
    int id;
    missingId: {
      // This cast runs before any lookup and before id is set. A root that is not a FrameLayout
      // throws ClassCastException here and never reaches the missing-id message.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.bottomBarContainer;
      View bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }
      // The nested bind runs right away, so any exception it throws appears before closePlayer is
      // looked up.
      RadioControlsBinding binding_bottomBarContainer = RadioControlsBinding.bind(bottomBarContainer);

      id = R.id.closePlayer;
      ImageView closePlayer = ViewBindings.findChildViewById(rootView, id);
      if (closePlayer == null) {
        break missingId;
      }

      id = R.id.controlsDividers;
      View controlsDividers = ViewBindings.findChildViewById(rootView, id);
      if (controlsDividers == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      // The generic lookup casts to AdFlipView on assignment. A view of another class under this
      // id throws ClassCastException rather than breaking out.
      AdFlipView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.liveText;
      AppCompatTextView liveText = ViewBindings.findChildViewById(rootView, id);
      if (liveText == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      MiniPlayerView miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      id = R.id.premiumBannerContainer;
      View premiumBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumBannerContainer == null) {
        break missingId;
      }
      // Same nesting pattern as the controls: the banner's inner views are resolved by
      // PremiumBannerBinding.bind on the found view.
      PremiumBannerBinding binding_premiumBannerContainer = PremiumBannerBinding.bind(premiumBannerContainer);

      id = R.id.radioName;
      AppCompatTextView radioName = ViewBindings.findChildViewById(rootView, id);
      if (radioName == null) {
        break missingId;
      }

      id = R.id.radioPlayerHeader;
      LinearLayoutCompat radioPlayerHeader = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayerHeader == null) {
        break missingId;
      }

      id = R.id.radioTitleNormalSpacing;
      View radioTitleNormalSpacing = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleNormalSpacing == null) {
        break missingId;
      }

      id = R.id.recommendedRadios;
      RecyclerView recommendedRadios = ViewBindings.findChildViewById(rootView, id);
      if (recommendedRadios == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayoutCompat titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast of the same root repeats the one at the start of the block, so it cannot fail
      // once that one has passed.
      return new PlayerRadioBinding((FrameLayout) rootView, container, binding_bottomBarContainer,
          closePlayer, controlsDividers, imageContainer, liveText, miniPlayer,
          binding_premiumBannerContainer, radioName, radioPlayerHeader, radioTitleNormalSpacing,
          recommendedRadios, titleContainer, toolbar);
    }
    // Example: with every view present except toolbar, twelve checks pass, the thirteenth breaks
    // with id set to R.id.toolbar, and the message ends in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
