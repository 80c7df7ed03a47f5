/*
 * Binds one filter row: a LinearLayout holding a name label and a radio button. bind finds both by
 * id in that order and passes them with the root to the private constructor; the first one missing
 * ends binding with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class FilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView filterName;

  @NonNull
  public final AppCompatRadioButton filterRadioButton;

  private FilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView filterName,
      @NonNull AppCompatRadioButton filterRadioButton) {
    this.rootView = rootView;
    this.filterName = filterName;
    this.filterRadioButton = filterRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // With filterName found but filterRadioButton absent, the break leaves id as
    // R.id.filterRadioButton, and the message names that resource.
    missingId: {
      id = R.id.filterName;
      AppCompatTextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.filterRadioButton;
      AppCompatRadioButton filterRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (filterRadioButton == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root of the wrong type surfaces as
      // ClassCastException after both children were found.
      return new FilterItemBinding((LinearLayout) rootView, filterName, filterRadioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
