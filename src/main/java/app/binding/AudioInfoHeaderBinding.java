/*
 * Gives typed access to the views of the audio info header layout, either by inflating
 * R.layout.activity_audio_info_header_redesing or by binding a root view the caller already has.
 * Both inflate overloads end in bind, which looks up 25 child views in a fixed order, casts the
 * root to PodcastCoordinatorLayout and passes everything to the private constructor. If any lookup
 * returns null, bind stops there and throws a NullPointerException carrying the resource name of
 * that id, so one missing view makes the whole binding unavailable. The fields are final and set
 * once, so a binding reflects the view tree as it stood when bind ran.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyCell;
import com.galtetro.app.ui.audio.widget.AudioAppBarLayout;
import com.galtetro.app.widget.AudioPremiumBanner;
import com.galtetro.app.widget.DownloadStatusButton;
import com.galtetro.app.widget.FluidNativeAd;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.galtetro.app.widget.PodcastCoordinatorLayout;
import com.galtetro.app.widget.TightTextView;

/**
 * Holds 26 views of activity_audio_info_header_redesing. The coordinator root appears twice, as
 * rootView and as coordinatorLayout.
 */
public final class AudioInfoHeaderBinding implements ViewBinding {
  /**
   * The inflated or passed-in root; coordinatorLayout below refers to this same object.
   */
  @NonNull
  private final PodcastCoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView audioAdd;

  @NonNull
  public final AudioAppBarLayout audioAppBar;

  @NonNull
  public final AppCompatTextView audioComments;

  @NonNull
  public final LimitedScalingTextView audioDescription;

  @NonNull
  public final DownloadStatusButton audioDownload;

  @NonNull
  public final AppCompatTextView audioFavourite;

  /**
   * Filled from the id audioInfoContainerLayout, so a missing-view error names that id rather than
   * this field.
   */
  @NonNull
  public final ConstraintLayout audioInfoContainer;

  @NonNull
  public final NestedScrollView audioInfoNestedScroll;

  @NonNull
  public final EmptyCell emptyCell;

  /**
   * Filled from the id llAdView; error messages report that name.
   */
  @NonNull
  public final FluidNativeAd adView;

  @NonNull
  public final View margin;

  @NonNull
  public final LinearLayout playButton;

  @NonNull
  public final LinearLayout podcastContainer;

  /**
   * Not looked up: bind assigns the root cast to PodcastCoordinatorLayout, so this is the same
   * object that getRoot() returns.
   */
  @NonNull
  public final PodcastCoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView podcastImage;

  @NonNull
  public final RecyclerView zenbevikRecyclerView;

  @NonNull
  public final LimitedScalingTextView zenbevikTitleTextView;

  /**
   * Filled from the id separator2.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final ImageView subscribeIcon;

  @NonNull
  public final LimitedScalingTextView subscriptionLabel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LimitedScalingTextView toolbarTitle;

  /**
   * Filled from tvEpisodeDescriptionTitle, and ownerName below from tvOwnerName; search the layout
   * for those ids, not for the field names.
   */
  @NonNull
  public final LimitedScalingTextView episodeDescriptionTitle;

  @NonNull
  public final TightTextView ownerName;

  @NonNull
  public final FrameLayout premiumContainer;

  @NonNull
  public final AudioPremiumBanner premiumBanner;

  /**
   * Takes the views in the same order bind resolves them and stores each as given, with no checks.
   * Being private, it is reached only through bind, which has already rejected null views.
   */
  private AudioInfoHeaderBinding(@NonNull PodcastCoordinatorLayout rootView,
      @NonNull AppCompatImageView audioAdd, @NonNull AudioAppBarLayout audioAppBar,
      @NonNull AppCompatTextView audioComments, @NonNull LimitedScalingTextView audioDescription,
      @NonNull DownloadStatusButton audioDownload, @NonNull AppCompatTextView audioFavourite,
      @NonNull ConstraintLayout audioInfoContainer,
      @NonNull NestedScrollView audioInfoNestedScroll, @NonNull EmptyCell emptyCell,
      @NonNull FluidNativeAd adView, @NonNull View margin, @NonNull LinearLayout playButton,
      @NonNull LinearLayout podcastContainer, @NonNull PodcastCoordinatorLayout coordinatorLayout,
      @NonNull ImageView podcastImage, @NonNull RecyclerView zenbevikRecyclerView,
      @NonNull LimitedScalingTextView zenbevikTitleTextView, @NonNull View separator,
      @NonNull ImageView subscribeIcon, @NonNull LimitedScalingTextView subscriptionLabel,
      @NonNull Toolbar toolbar, @NonNull LimitedScalingTextView toolbarTitle,
      @NonNull LimitedScalingTextView episodeDescriptionTitle, @NonNull TightTextView ownerName,
      @NonNull FrameLayout premiumContainer, @NonNull AudioPremiumBanner premiumBanner) {
    this.rootView = rootView;
    this.audioAdd = audioAdd;
    this.audioAppBar = audioAppBar;
    this.audioComments = audioComments;
    this.audioDescription = audioDescription;
    this.audioDownload = audioDownload;
    this.audioFavourite = audioFavourite;
    this.audioInfoContainer = audioInfoContainer;
    this.audioInfoNestedScroll = audioInfoNestedScroll;
    this.emptyCell = emptyCell;
    this.adView = adView;
    this.margin = margin;
    this.playButton = playButton;
    this.podcastContainer = podcastContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.podcastImage = podcastImage;
    this.zenbevikRecyclerView = zenbevikRecyclerView;
    this.zenbevikTitleTextView = zenbevikTitleTextView;
    this.separator = separator;
    this.subscribeIcon = subscribeIcon;
    this.subscriptionLabel = subscriptionLabel;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.episodeDescriptionTitle = episodeDescriptionTitle;
    this.ownerName = ownerName;
    this.premiumContainer = premiumContainer;
    this.premiumBanner = premiumBanner;
  }

  @Override
  @NonNull
  public PodcastCoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no LayoutParams from a container and is not
   * attached anywhere; the caller decides where to place getRoot().
   */
  @NonNull
  public static AudioInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to inflate, so parent only supplies LayoutParams for the root;
    // attaching is done separately on the next lines.
    View root = inflater.inflate(R.layout.activity_audio_info_header_redesing, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException. The view is added before bind, so bind sees the same tree either
      // way.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first null, so when several views are missing only the earliest in this sequence
   * is reported; for example, if both toolbar and premiumBanner are absent, the message names
   * toolbar. Each lookup uses ViewBindings.findChildViewById, which searches below rootView rather
   * than matching rootView itself.
   */
  @NonNull
  public static AudioInfoHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so at any break it still holds the id that just
    // failed. The labeled block lets all failures share the single throw after it.
    missingId: {
      id = R.id.audioAdd;
      AppCompatImageView audioAdd = ViewBindings.findChildViewById(rootView, id);
      if (audioAdd == null) {
        break missingId;
      }

      id = R.id.audioAppBar;
      AudioAppBarLayout audioAppBar = ViewBindings.findChildViewById(rootView, id);
      if (audioAppBar == null) {
        break missingId;
      }

      id = R.id.audioComments;
      AppCompatTextView audioComments = ViewBindings.findChildViewById(rootView, id);
      if (audioComments == null) {
        break missingId;
      }

      id = R.id.audioDescription;
      LimitedScalingTextView audioDescription = ViewBindings.findChildViewById(rootView, id);
      if (audioDescription == null) {
        break missingId;
      }

      id = R.id.audioDownload;
      DownloadStatusButton audioDownload = ViewBindings.findChildViewById(rootView, id);
      if (audioDownload == null) {
        break missingId;
      }

      id = R.id.audioFavourite;
      AppCompatTextView audioFavourite = ViewBindings.findChildViewById(rootView, id);
      if (audioFavourite == null) {
        break missingId;
      }

      id = R.id.audioInfoContainerLayout;
      ConstraintLayout audioInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioInfoContainer == null) {
        break missingId;
      }

      id = R.id.audioInfoNestedScroll;
      NestedScrollView audioInfoNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (audioInfoNestedScroll == null) {
        break missingId;
      }

      id = R.id.emptyCell;
      EmptyCell emptyCell = ViewBindings.findChildViewById(rootView, id);
      if (emptyCell == null) {
        break missingId;
      }

      id = R.id.llAdView;
      FluidNativeAd adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.margin;
      View margin = ViewBindings.findChildViewById(rootView, id);
      if (margin == null) {
        break missingId;
      }

      id = R.id.playButton;
      LinearLayout playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.podcastContainer;
      LinearLayout podcastContainer = ViewBindings.findChildViewById(rootView, id);
      if (podcastContainer == null) {
        break missingId;
      }

      // The root is not searched for but cast directly. A root of another type fails here with
      // ClassCastException after the first 13 lookups have passed, not with the missing-view
      // message.
      PodcastCoordinatorLayout coordinatorLayout = (PodcastCoordinatorLayout) rootView;

      id = R.id.podcastImage;
      ImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = R.id.zenbevikRecyclerView;
      RecyclerView zenbevikRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (zenbevikRecyclerView == null) {
        break missingId;
      }

      id = R.id.zenbevikTitleTextView;
      LimitedScalingTextView zenbevikTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (zenbevikTitleTextView == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subscribeIcon;
      ImageView subscribeIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIcon == null) {
        break missingId;
      }

      id = R.id.subscriptionLabel;
      LimitedScalingTextView subscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      LimitedScalingTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvEpisodeDescriptionTitle;
      LimitedScalingTextView episodeDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tvOwnerName;
      TightTextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.premiumContainer;
      FrameLayout premiumContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumContainer == null) {
        break missingId;
      }

      id = R.id.premiumBanner;
      AudioPremiumBanner premiumBanner = ViewBindings.findChildViewById(rootView, id);
      if (premiumBanner == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and
      // coordinatorLayout end up as the same reference.
      return new AudioInfoHeaderBinding((PodcastCoordinatorLayout) rootView, audioAdd, audioAppBar,
          audioComments, audioDescription, audioDownload, audioFavourite, audioInfoContainer,
          audioInfoNestedScroll, emptyCell, adView, margin, playButton, podcastContainer,
          coordinatorLayout, podcastImage, zenbevikRecyclerView, zenbevikTitleTextView, separator,
          subscribeIcon, subscriptionLabel, toolbar, toolbarTitle, episodeDescriptionTitle,
          ownerName, premiumContainer, premiumBanner);
    }
    // getResourceName turns the int id into its package:type/entry form; for example, a missing
    // premiumBanner yields a name ending in id/premiumBanner. It throws
    // Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
