/*
 * Holds typed references to the views of the fragment_audio_queue layout. inflate builds the view
 * tree without attaching it, adds it to the parent only on request, and hands the root to bind.
 * bind looks up eight child IDs in a fixed order and calls the private constructor only when each
 * one is found. On the first failed lookup it throws a NullPointerException naming that ID, and no
 * instance is made.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.ui.player.widget.AudioPlayerControls;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

public final class AudioQueueBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final AudioPlayerControls controls;

  @NonNull
  public final View fadingBottom;

  @NonNull
  public final View fadingTop;

  @NonNull
  public final ImageView fadingTopMask;

  @NonNull
  public final CleanRecyclerView list;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final Toolbar toolbar;

  private AudioQueueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView background,
      @NonNull AudioPlayerControls controls, @NonNull View fadingBottom, @NonNull View fadingTop,
      @NonNull ImageView fadingTopMask, @NonNull CleanRecyclerView list, @NonNull ImageView mask,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.background = background;
    this.controls = controls;
    this.fadingBottom = fadingBottom;
    this.fadingTop = fadingTop;
    this.fadingTopMask = fadingTopMask;
    this.list = list;
    this.mask = mask;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so a non-null parent only supplies
    // layout params here. The addView below does the attaching, and parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_audio_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioQueueBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the most recent lookup, so a break out of this labeled block
    // leaves the failing ID in it for the message below. Only the first missing view is reported,
    // in the order written here.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.controls;
      AudioPlayerControls controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.fadingBottom;
      View fadingBottom = ViewBindings.findChildViewById(rootView, id);
      if (fadingBottom == null) {
        break missingId;
      }

      id = R.id.fadingTop;
      View fadingTop = ViewBindings.findChildViewById(rootView, id);
      if (fadingTop == null) {
        break missingId;
      }

      id = R.id.fadingTopMask;
      ImageView fadingTopMask = ViewBindings.findChildViewById(rootView, id);
      if (fadingTopMask == null) {
        break missingId;
      }

      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds. A root that is not a ConstraintLayout
      // throws ClassCastException rather than the missing-ID error.
      return new AudioQueueBinding((ConstraintLayout) rootView, background, controls, fadingBottom,
          fadingTop, fadingTopMask, list, mask, toolbar);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message shows,
    // for example, id/list rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
