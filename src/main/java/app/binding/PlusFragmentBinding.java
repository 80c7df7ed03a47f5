/*
 * Gives typed access to the views of the fragment_plus layout: header texts and image, a list of
 * advantages, a podcast carousel, purchase and restore buttons, terms text and a nested progress
 * container. It can be built in two ways. The inflate method creates the layout from
 * R.layout.fragment_plus and hands the new root to bind; the bind method takes an existing root.
 * bind checks each required id in a fixed order and throws on the first one it cannot find. For
 * the progress container, bind stores a nested RelativeRootBinding instead of the raw view, so
 * callers reach that part through a second binding object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

/**
 * Built only through inflate or bind, because the constructor is private. All fields are final, so
 * the references never change once the binding exists.
 */
public final class PlusFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout advantagesLayout;

  @NonNull
  public final ImageView closeButtonImageView;

  /**
   * A ConstraintLayout inside the root, separate from rootView; getRoot returns the outer one.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView headerImageView;

  @NonNull
  public final RecyclerView podcastCarouselRecyclerView;

  @NonNull
  public final AppCompatTextView podcastCarouselTitleTextView;

  /**
   * Holds a nested binding, not a View. bind wraps the found container view in RelativeRootBinding
   * before storing it.
   */
  @NonNull
  public final RelativeRootBinding progressBarContainer;

  @NonNull
  public final MaterialButton purchaseButton;

  @NonNull
  public final MaterialButton recoverPurchaseButton;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView termsTextView;

  @NonNull
  public final AppCompatTextView titleHeaderConnectorTextView;

  @NonNull
  public final AppCompatTextView titleHeaderSubtitleTextView;

  @NonNull
  public final AppCompatTextView titleHeaderSubtitleTrialTextView;

  @NonNull
  public final AppCompatTextView titleHeaderTextView;

  @NonNull
  public final AppCompatTextView tvAdvantageFive;

  /**
   * The order of the parameters must match the order of the arguments in bind's return statement.
   * Many share AppCompatTextView, so a swap would compile without error.
   */
  private PlusFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout advantagesLayout, @NonNull ImageView closeButtonImageView,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView headerImageView,
      @NonNull RecyclerView podcastCarouselRecyclerView,
      @NonNull AppCompatTextView podcastCarouselTitleTextView,
      @NonNull RelativeRootBinding progressBarContainer, @NonNull MaterialButton purchaseButton,
      @NonNull MaterialButton recoverPurchaseButton, @NonNull AppCompatTextView subtitleTextView,
      @NonNull AppCompatTextView termsTextView,
      @NonNull AppCompatTextView titleHeaderConnectorTextView,
      @NonNull AppCompatTextView titleHeaderSubtitleTextView,
      @NonNull AppCompatTextView titleHeaderSubtitleTrialTextView,
      @NonNull AppCompatTextView titleHeaderTextView, @NonNull AppCompatTextView tvAdvantageFive) {
    this.rootView = rootView;
    this.advantagesLayout = advantagesLayout;
    this.closeButtonImageView = closeButtonImageView;
    this.containerLayout = containerLayout;
    this.headerImageView = headerImageView;
    this.podcastCarouselRecyclerView = podcastCarouselRecyclerView;
    this.podcastCarouselTitleTextView = podcastCarouselTitleTextView;
    this.progressBarContainer = progressBarContainer;
    this.purchaseButton = purchaseButton;
    this.recoverPurchaseButton = recoverPurchaseButton;
    this.subtitleTextView = subtitleTextView;
    this.termsTextView = termsTextView;
    this.titleHeaderConnectorTextView = titleHeaderConnectorTextView;
    this.titleHeaderSubtitleTextView = titleHeaderSubtitleTextView;
    this.titleHeaderSubtitleTrialTextView = titleHeaderSubtitleTrialTextView;
    this.titleHeaderTextView = titleHeaderTextView;
    this.tvAdvantageFive = tvAdvantageFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_plus and binds it. When parent is given, it is used when inflating even if
   * attachToParent is false. When attachToParent is true, parent must not be null, or the call to
   * addView below throws.
   */
  @NonNull
  public static PlusFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // the parent, which is the view bind needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_plus, parent, false);
    // Adds the root as the last child of parent. This happens before bind, so the view is already
    // in the parent when the lookups run.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns the binding for the new root and throws if the inflated layout lacks a required id.
    return bind(root);
  }

  /**
   * Looks up each required id in declaration order and breaks out of the labelled block on the
   * first null. If everything is found, it casts the root to ConstraintLayout and builds the
   * binding. id always holds the id of the most recent lookup, so the throw below reports exactly
   * the view that was missing.
   */
  @NonNull
  public static PlusFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A break here skips the return and lands on the throw after the block.
    missingId: {
      id = R.id.advantagesLayout;
      LinearLayout advantagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (advantagesLayout == null) {
        break missingId;
      }

      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.podcastCarouselRecyclerView;
      RecyclerView podcastCarouselRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (podcastCarouselRecyclerView == null) {
        break missingId;
      }

      id = R.id.podcastCarouselTitleTextView;
      AppCompatTextView podcastCarouselTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (podcastCarouselTitleTextView == null) {
        break missingId;
      }

      // Fetched as a plain View because its own typed form comes from the nested binding built
      // next.
      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // The nested binding is built as soon as the container is found, before the ids after it are
      // checked. A later missing id therefore still throws, even though this nested bind has
      // already run.
      RelativeRootBinding binding_progressBarContainer = RelativeRootBinding.bind(progressBarContainer);

      id = R.id.purchaseButton;
      MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.recoverPurchaseButton;
      MaterialButton recoverPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchaseButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderConnectorTextView;
      AppCompatTextView titleHeaderConnectorTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderConnectorTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderSubtitleTextView;
      AppCompatTextView titleHeaderSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderSubtitleTrialTextView;
      AppCompatTextView titleHeaderSubtitleTrialTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderSubtitleTrialTextView == null) {
        break missingId;
      }

      id = R.id.titleHeaderTextView;
      AppCompatTextView titleHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderTextView == null) {
        break missingId;
      }

      id = R.id.tvAdvantageFive;
      AppCompatTextView tvAdvantageFive = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvantageFive == null) {
        break missingId;
      }

      // binding_progressBarContainer goes in the progressBarContainer slot, so the field holds the
      // wrapper and not the raw view. Casting the root can throw ClassCastException if it is not a
      // ConstraintLayout.
      return new PlusFragmentBinding((ConstraintLayout) rootView, advantagesLayout,
          closeButtonImageView, containerLayout, headerImageView, podcastCarouselRecyclerView,
          podcastCarouselTitleTextView, binding_progressBarContainer, purchaseButton,
          recoverPurchaseButton, subtitleTextView, termsTextView, titleHeaderConnectorTextView,
          titleHeaderSubtitleTextView, titleHeaderSubtitleTrialTextView, titleHeaderTextView,
          tvAdvantageFive);
    }
    // The resource name has the form package:id/entry. For example, a missing termsTextView is
    // reported by its id name rather than its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
