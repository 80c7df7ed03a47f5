/*
 * Gives typed access to the queue screen layout, which is a LinearLayout root holding one content
 * FrameLayout. Callers either inflate the layout with an inflate method or pass an already
 * inflated view to bind. Both paths end in bind, which casts the root, looks up content_frame and
 * either returns the binding or throws.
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

public final class ActivityQueueAudiosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout contentFrame;

  private ActivityQueueAudiosBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout root, @NonNull FrameLayout contentFrame) {
    this.rootLayout = rootLayout;
    this.root = root;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityQueueAudiosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQueueAudiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Attaching happens below,
    // by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_queue_audios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQueueAudiosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rootLayout and root are the same view cast twice. A root that is not a LinearLayout fails
      // here with ClassCastException, before any child is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      LinearLayout root = (LinearLayout) rootView;

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      return new ActivityQueueAudiosBinding(rootLayout, root, contentFrame);
    }
    // id still holds the value set before the failed lookup, so the message names that view by its
    // "package:type/entry" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
