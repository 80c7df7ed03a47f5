/*
 * Wraps the fragment_audio_zenbevik_list layout in typed fields, including a nested binding for
 * the progress bar container. inflate creates the tree detached, attaches it to parent only on
 * request, and passes the root to bind. bind resolves thirteen child IDs one after another. The
 * progress bar container is found as a plain View and handed to RelativeLayoutBinding.bind, and
 * the resulting binding is stored in its place. The first ID that cannot be found ends the search
 * with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binding for fragment_audio_zenbevik_list. bind checks every field before the private constructor
 * runs, so no field is null once an instance exists.
 */
public final class AudioZenbevikListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by R.id.audioContainerLayout. Several fields here differ from their layout IDs
   * (audioImage from audioImageView, audioTitle from audioTitleTextView, podcastTitle from
   * podcastTitleTextView), so renaming an ID means editing the matching step in bind.
   */
  @NonNull
  public final ConstraintLayout audioContainer;

  @NonNull
  public final RoundedImageView audioImage;

  @NonNull
  public final AppCompatTextView audioTitle;

  @NonNull
  public final ImageView background;

  @NonNull
  public final MaterialButton createZenbevikButton;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final AppCompatTextView podcastTitle;

  @NonNull
  public final RelativeLayout zenbevikListLayout;

  @NonNull
  public final RecyclerView zenbevikRecyclerView;

  /**
   * Holds the binding built from the view with ID progressBarContainer, not that view itself.
   */
  @NonNull
  public final RelativeLayoutBinding progressBarContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private AudioZenbevikListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout audioContainer, @NonNull RoundedImageView audioImage,
      @NonNull AppCompatTextView audioTitle, @NonNull ImageView background,
      @NonNull MaterialButton createZenbevikButton, @NonNull EmptyView emptyView,
      @NonNull ImageView mask, @NonNull AppCompatTextView podcastTitle,
      @NonNull RelativeLayout zenbevikListLayout, @NonNull RecyclerView zenbevikRecyclerView,
      @NonNull RelativeLayoutBinding progressBarContainer, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.audioImage = audioImage;
    this.audioTitle = audioTitle;
    this.background = background;
    this.createZenbevikButton = createZenbevikButton;
    this.emptyView = emptyView;
    this.mask = mask;
    this.podcastTitle = podcastTitle;
    this.zenbevikListLayout = zenbevikListLayout;
    this.zenbevikRecyclerView = zenbevikRecyclerView;
    this.progressBarContainer = progressBarContainer;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioZenbevikListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it
    // without attaching. Attaching happens only through addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_audio_zenbevik_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioZenbevikListBinding bind(@NonNull View rootView) {
    int id;
    // Each step first stores its ID in id, then breaks out on null. After the block, id therefore
    // names the first lookup that failed, and later IDs are never checked.
    missingId: {
      id = R.id.audioContainerLayout;
      ConstraintLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audioImageView;
      RoundedImageView audioImage = ViewBindings.findChildViewById(rootView, id);
      if (audioImage == null) {
        break missingId;
      }

      id = R.id.audioTitleTextView;
      AppCompatTextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.createZenbevikButton;
      MaterialButton createZenbevikButton = ViewBindings.findChildViewById(rootView, id);
      if (createZenbevikButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.podcastTitleTextView;
      AppCompatTextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitle == null) {
        break missingId;
      }

      id = R.id.zenbevikListLayout;
      RelativeLayout zenbevikListLayout = ViewBindings.findChildViewById(rootView, id);
      if (zenbevikListLayout == null) {
        break missingId;
      }

      id = R.id.zenbevikRecyclerView;
      RecyclerView zenbevikRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (zenbevikRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      // Kept as a plain View because this method only forwards it to RelativeLayoutBinding.bind.
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // Any exception thrown by RelativeLayoutBinding.bind propagates directly. It does not go
      // through this method's missing-ID message.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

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

      // rootView is cast only here, after all thirteen lookups pass. A root of another type throws
      // ClassCastException, not the missing-ID error.
      return new AudioZenbevikListBinding((ConstraintLayout) rootView, audioContainer, audioImage,
          audioTitle, background, createZenbevikButton, emptyView, mask, podcastTitle,
          zenbevikListLayout, zenbevikRecyclerView, binding_progressBarContainer, toolbar,
          toolbarTitle);
    }
    // The message carries the resource name of the failing ID, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
