/*
 * Wraps an inflated RelativeLayout that shows one audio row and holds typed references to its
 * eleven child fields, one of which is a nested AppInstallBinding. bind resolves the children in a
 * fixed order, and each lookup either yields a view or stops the whole bind, so a returned binding
 * never has a null field. A missing view produces a NullPointerException naming the first absent
 * id. Any later absent ids are only reported once the earlier ones exist in the layout.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.AudioStatusButton;
import com.makeramen.roundedimageview.RoundedImageView;

public final class AudioRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final AppCompatTextView audioComments;

  @NonNull
  public final AppCompatTextView audioExtraInfo;

  @NonNull
  public final AppCompatTextView audioSize;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final RelativeLayout placeholderContainer;

  /**
   * Holds the nested binding created from the view with id rowPremiumPlaceHolder, not that view
   * itself.
   */
  @NonNull
  public final AppInstallBinding premiumPlaceholder;

  @NonNull
  public final AudioStatusButton statusButton;

  @NonNull
  public final AppCompatTextView playlistFollowers;

  @NonNull
  public final View description;

  @NonNull
  public final View titleContainer;

  /**
   * bind passes its values positionally in this parameter order. Swapping two same-typed
   * arguments, such as audioComments and audioSize, would still compile but would wire the wrong
   * views to the fields.
   */
  private AudioRowBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adContainer,
      @NonNull AppCompatTextView audioComments, @NonNull AppCompatTextView audioExtraInfo,
      @NonNull AppCompatTextView audioSize, @NonNull RoundedImageView image,
      @NonNull RelativeLayout placeholderContainer,
      @NonNull AppInstallBinding premiumPlaceholder, @NonNull AudioStatusButton statusButton,
      @NonNull AppCompatTextView playlistFollowers, @NonNull View description,
      @NonNull View titleContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.audioComments = audioComments;
    this.audioExtraInfo = audioExtraInfo;
    this.audioSize = audioSize;
    this.image = image;
    this.placeholderContainer = placeholderContainer;
    this.premiumPlaceholder = premiumPlaceholder;
    this.statusButton = statusButton;
    this.playlistFollowers = playlistFollowers;
    this.description = description;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRowBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Control leaves this block either through the return at its end or through a break that
    // carries the failing id down to the throw.
    missingId: {
      id = R.id.adContainer;
      RelativeLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.audioComments;
      AppCompatTextView audioComments = ViewBindings.findChildViewById(rootView, id);
      if (audioComments == null) {
        break missingId;
      }

      id = R.id.audioExtraInfo;
      AppCompatTextView audioExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioExtraInfo == null) {
        break missingId;
      }

      id = R.id.audioSize;
      AppCompatTextView audioSize = ViewBindings.findChildViewById(rootView, id);
      if (audioSize == null) {
        break missingId;
      }

      // image is found under ivPlaceholder and placeholderContainer under rlPlaceHolder, so field
      // names and ids differ; search the layout by id, not by field name.
      id = R.id.ivPlaceholder;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rlPlaceHolder;
      RelativeLayout placeholderContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeholderContainer == null) {
        break missingId;
      }

      id = R.id.rowPremiumPlaceHolder;
      View premiumPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (premiumPlaceholder == null) {
        break missingId;
      }
      // The nested bind runs only after the placeholder view is found. If it throws, the exception
      // passes straight out of this method instead of reaching the missing-id message below.
      AppInstallBinding binding_premiumPlaceholder = AppInstallBinding.bind(premiumPlaceholder);

      id = R.id.statusButton;
      AudioStatusButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.tvPlayListFollowers;
      AppCompatTextView playlistFollowers = ViewBindings.findChildViewById(rootView, id);
      if (playlistFollowers == null) {
        break missingId;
      }

      id = R.id.vDescription;
      View description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.vTitleContainer;
      View titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup has succeeded, so a wrong
      // root type surfaces as ClassCastException rather than as the missing-view error.
      return new AudioRowBinding((RelativeLayout) rootView, adContainer, audioComments,
          audioExtraInfo, audioSize, image, placeholderContainer, binding_premiumPlaceholder, statusButton, playlistFollowers, description, titleContainer);
    }
    // Example: if statusButton is absent, id still equals R.id.statusButton. getResourceName turns
    // it into a string of the form package:id/statusButton, and the thrown message ends with that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
