/*
 * Creates or binds a filter list screen: a RelativeLayout with a title, a radio group of filters,
 * a next button and a layout for that button. inflate builds the tree from fragment_filter_list_sm
 * and then calls bind. bind looks up four views by id and stops at the first missing one with a
 * NullPointerException that names it. Nothing here adds buttons to the radio group; it is only
 * held as a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class FilterListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llNextButton;

  @NonNull
  public final MaterialButton mbNext;

  @NonNull
  public final RadioGroup rgFilters;

  @NonNull
  public final AppCompatTextView tvTitle;

  private FilterListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llNextButton,
      @NonNull MaterialButton mbNext, @NonNull RadioGroup rgFilters,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.llNextButton = llNextButton;
    this.mbNext = mbNext;
    this.rgFilters = rgFilters;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent goes to inflate so the new root gets layout params from it, while attachment is left to
   * addView. addView runs only when attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static FilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_list_sm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new root whether or not it was attached, so the returned fields are the
    // same either way.
    return FilterListBinding.bind(root);
  }

  @NonNull
  public static FilterListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Lookups run llNextButton, mbNext, rgFilters, then tvTitle; when a break exits, id holds the
    // last one tried.
    missingId: {
      id = R.id.llNextButton;
      LinearLayout llNextButton = ViewBindings.findChildViewById(rootView, id);
      if (llNextButton == null) {
        break missingId;
      }

      id = R.id.mbNext;
      MaterialButton mbNext = ViewBindings.findChildViewById(rootView, id);
      if (mbNext == null) {
        break missingId;
      }

      id = R.id.rgFilters;
      RadioGroup rgFilters = ViewBindings.findChildViewById(rootView, id);
      if (rgFilters == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FilterListBinding((RelativeLayout) rootView, llNextButton, mbNext, rgFilters,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
