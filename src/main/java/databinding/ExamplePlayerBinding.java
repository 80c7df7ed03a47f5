/*
 * Holds the example_player views so callers reach them without lookups. Both inflate overloads end
 * in bind, which finds each child by id and builds the binding; getRoot gives back the
 * LinearLayout for the caller to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

/** Binding for example_player, the preview player's screen: the artwork container and the play button. */
public final class ExamplePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout artworkContainer;

  @NonNull
  public final Button playButton;

  private ExamplePlayerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout artworkContainer,
      @NonNull Button playButton) {
    this.rootView = rootView;
    this.artworkContainer = artworkContainer;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExamplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExamplePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the view passed to bind is the layout's own
    // root and not parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.example_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamplePlayerBinding bind(@NonNull View rootView) {
    FrameLayout artworkContainer = ViewBindings.findChildViewById(rootView, R.id.artworkContainer);
    Button playButton = ViewBindings.findChildViewById(rootView, R.id.playButton);
    // A layout lacking either id throws here, so the @NonNull fields never hold null.
    if (artworkContainer == null || playButton == null) {
      throw new NullPointerException("Missing required view in example_player");
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new ExamplePlayerBinding((LinearLayout) rootView, artworkContainer, playButton);
  }
}
