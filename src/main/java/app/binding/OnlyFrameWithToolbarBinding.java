/*
 * Binds a layout that holds a content FrameLayout and an included toolbar inside a LinearLayout
 * root. The included toolbar is wrapped in its own ToolbarBinding. inflate builds the layout and
 * calls bind. bind finds flContent and the include, then returns a binding whose root field and
 * getRoot() return the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnlyFrameWithToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ToolbarBinding toolbarWhite;

  private OnlyFrameWithToolbarBinding(@NonNull LinearLayout rootLayout,
      @NonNull FrameLayout flContent, @NonNull LinearLayout root, @NonNull ToolbarBinding toolbarWhite) {
    this.rootLayout = rootLayout;
    this.flContent = flContent;
    this.root = root;
    this.toolbarWhite = toolbarWhite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OnlyFrameWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlyFrameWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.only_frame_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlyFrameWithToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      // The root is cast between the two lookups. A missing flContent is reported before a root
      // type error, and a wrong root type is reported before a missing toolbar include.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.toolbarWhiteInc;
      // The include is found as a plain View by its include id, toolbarWhiteInc. It is then handed
      // to ToolbarBinding.bind, and any failure inside that call comes from ToolbarBinding.
      View toolbarWhite = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWhite == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarWhite = ToolbarBinding.bind(toolbarWhite);

      // rootLayout is passed for both the private root and the public root field, so they are
      // always the same view.
      return new OnlyFrameWithToolbarBinding(rootLayout, flContent, rootLayout, binding_toolbarWhite
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
