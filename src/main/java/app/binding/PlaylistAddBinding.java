/*
 * Binds the views of a ConstraintLayout-rooted layout: a floating action button, four
 * AppCompatTextView labels, a CleanRecyclerView and a plain background view. There is no inflate
 * method, so the caller inflates the layout and passes its root to bind. bind resolves each child
 * by id in declaration order and builds the holder only when all seven are found; otherwise it
 * throws an exception naming the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, which checks every lookup for null first, so every public field
 * is non-null for the life of the binding.
 */
public final class PlaylistAddBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final FloatingActionButton fabAddPlayList;

  public final AppCompatTextView fabNewList;
  public final AppCompatTextView fabNewSmartList;
  public final CleanRecyclerView list;
  public final AppCompatTextView tvNewList;
  public final AppCompatTextView tvNewSmartList;
  public final View vWhiteBackground;

  private PlaylistAddBinding(ConstraintLayout rootView,
      FloatingActionButton fabAddPlayList, AppCompatTextView fabNewList,
      AppCompatTextView fabNewSmartList, CleanRecyclerView list,
      AppCompatTextView tvNewList, AppCompatTextView tvNewSmartList,
      View vWhiteBackground) {
    this.rootView = rootView;
    this.fabAddPlayList = fabAddPlayList;
    this.fabNewList = fabNewList;
    this.fabNewSmartList = fabNewSmartList;
    this.list = list;
    this.tvNewList = tvNewList;
    this.tvNewSmartList = tvNewSmartList;
    this.vWhiteBackground = vWhiteBackground;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlaylistAddBinding bind(View rootView) {
    int id;
    // Each step records the id before searching, so a failed lookup breaks out with id naming the
    // first absent view, and the views after it are not searched. Example: if tvNewList is
    // missing, the four views before it were found, and the message names tvNewList's resource.
    missingId: {
      id = R.id.fabAddPlayList;
      FloatingActionButton fabAddPlayList = ViewBindings.findChildViewById(rootView, id);
      if (fabAddPlayList == null) {
        break missingId;
      }

      id = R.id.fabNewList;
      AppCompatTextView fabNewList = ViewBindings.findChildViewById(rootView, id);
      if (fabNewList == null) {
        break missingId;
      }

      id = R.id.fabNewSmartList;
      AppCompatTextView fabNewSmartList = ViewBindings.findChildViewById(rootView, id);
      if (fabNewSmartList == null) {
        break missingId;
      }

      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvNewList;
      AppCompatTextView tvNewList = ViewBindings.findChildViewById(rootView, id);
      if (tvNewList == null) {
        break missingId;
      }

      id = R.id.tvNewSmartList;
      AppCompatTextView tvNewSmartList = ViewBindings.findChildViewById(rootView, id);
      if (tvNewSmartList == null) {
        break missingId;
      }

      id = R.id.vWhiteBackground;
      View vWhiteBackground = ViewBindings.findChildViewById(rootView, id);
      if (vWhiteBackground == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // all seven lookups have succeeded.
      return new PlaylistAddBinding((ConstraintLayout) rootView, fabAddPlayList, fabNewList,
          fabNewSmartList, list, tvNewList, tvNewSmartList, vWhiteBackground);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
