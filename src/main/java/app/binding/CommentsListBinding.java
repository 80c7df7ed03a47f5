/*
 * Holds typed references to the views of the comments list screen, whose root is a RelativeLayout.
 * inflate builds the tree from fragment_comments_list and hands it to bind. bind looks up eight
 * required children by id and wraps four of them in their own nested bindings. It then returns a
 * filled instance or throws naming the first id it could not find. All references are fixed once
 * built, so one binding always points at one view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommentsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the child found under R.id.bottomInputContainer, so a missing-view error for it shows
   * that id name rather than this field name.
   */
  @NonNull
  public final CommentInputBinding bottomInput;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final SimpleCleanRecyclerView list;

  @NonNull
  public final LinearRootBinding noCommentAllowedContainer;

  @NonNull
  public final SimpleLinearBinding noCommentAllowedPodcastContainer;

  @NonNull
  public final AppCompatTextView numComments;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final AppCompatTextView tvOwnerName;

  private CommentsListBinding(@NonNull RelativeLayout rootView,
      @NonNull CommentInputBinding bottomInput, @NonNull View headerDivider,
      @NonNull SimpleCleanRecyclerView list,
      @NonNull LinearRootBinding noCommentAllowedContainer,
      @NonNull SimpleLinearBinding noCommentAllowedPodcastContainer,
      @NonNull AppCompatTextView numComments, @NonNull ToolbarBinding toolbarContainer,
      @NonNull AppCompatTextView tvOwnerName) {
    this.rootView = rootView;
    this.bottomInput = bottomInput;
    this.headerDivider = headerDivider;
    this.list = list;
    this.noCommentAllowedContainer = noCommentAllowedContainer;
    this.noCommentAllowedPodcastContainer = noCommentAllowedPodcastContainer;
    this.numComments = numComments;
    this.toolbarContainer = toolbarContainer;
    this.tvOwnerName = tvOwnerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the root's layout params while the
    // attach is done below. This way the returned root is the inflated view and not parent.
    View root = inflater.inflate(R.layout.fragment_comments_list, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentsListBinding bind(@NonNull View rootView) {
    // id holds the id of the most recent lookup, so when a break leaves the labelled block it
    // names the view that was absent.
    int id;
    // Any null lookup breaks out of this block, and falling out is the only way to reach the throw
    // below. Lookups run in the written order, so only the first absent view is reported even when
    // several are missing.
    missingId: {
      id = R.id.bottomInputContainer;
      View bottomInput = ViewBindings.findChildViewById(rootView, id);
      if (bottomInput == null) {
        break missingId;
      }
      // The found view goes to the nested binding's own bind. Any exception it throws surfaces
      // before the remaining ids here are checked.
      CommentInputBinding binding_bottomInput = CommentInputBinding.bind(bottomInput);

      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.list;
      SimpleCleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.noCommentAllowedContainer;
      View noCommentAllowedContainer = ViewBindings.findChildViewById(rootView, id);
      if (noCommentAllowedContainer == null) {
        break missingId;
      }
      LinearRootBinding binding_noCommentAllowedContainer = LinearRootBinding.bind(noCommentAllowedContainer);

      id = R.id.noCommentAllowedPodcastContainer;
      View noCommentAllowedPodcastContainer = ViewBindings.findChildViewById(rootView, id);
      if (noCommentAllowedPodcastContainer == null) {
        break missingId;
      }
      SimpleLinearBinding binding_noCommentAllowedPodcastContainer = SimpleLinearBinding.bind(noCommentAllowedPodcastContainer);

      id = R.id.numComments;
      AppCompatTextView numComments = ViewBindings.findChildViewById(rootView, id);
      if (numComments == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.tvOwnerName;
      AppCompatTextView tvOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerName == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root; any other root type throws ClassCastException
      // here, only after every lookup has succeeded.
      return new CommentsListBinding((RelativeLayout) rootView, binding_bottomInput, headerDivider,
          list, binding_noCommentAllowedContainer, binding_noCommentAllowedPodcastContainer,
          numComments, binding_toolbarContainer, tvOwnerName);
    }
    // getResourceName returns the package:type/entry form, so an absent list view gives a message
    // ending in :id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
