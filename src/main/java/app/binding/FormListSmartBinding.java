/*
 * Creates or binds a form screen with a title input and its layout, two radio buttons, a radio
 * group, two text views and a next button in a bottom layout. inflate builds the tree from
 * fragment_form_list_smart and passes it to bind. bind resolves nine views by id in a fixed order
 * and gives them, with the RelativeLayout root, to the private constructor. The first missing view
 * stops binding with a NullPointerException carrying its resource name, so a returned binding has
 * every field set.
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
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

public final class FormListSmartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText etListTitle;

  @NonNull
  public final LinearLayout llBottomButton;

  @NonNull
  public final MaterialButton mbNext;

  @NonNull
  public final AppCompatRadioButton rbEveryPodcastInGaltetro;

  @NonNull
  public final AppCompatRadioButton rbMySuscriptions;

  /**
   * Held only as a view; nothing in this class reads or sets which radio button is checked.
   */
  @NonNull
  public final RadioGroup rgPodcastFrom;

  @NonNull
  public final TextInputLayout tilListTitle;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTextBottom;

  private FormListSmartBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText etListTitle, @NonNull LinearLayout llBottomButton,
      @NonNull MaterialButton mbNext, @NonNull AppCompatRadioButton rbEveryPodcastInGaltetro,
      @NonNull AppCompatRadioButton rbMySuscriptions, @NonNull RadioGroup rgPodcastFrom,
      @NonNull TextInputLayout tilListTitle,
      @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTextBottom) {
    this.rootView = rootView;
    this.etListTitle = etListTitle;
    this.llBottomButton = llBottomButton;
    this.mbNext = mbNext;
    this.rbEveryPodcastInGaltetro = rbEveryPodcastInGaltetro;
    this.rbMySuscriptions = rbMySuscriptions;
    this.rgPodcastFrom = rgPodcastFrom;
    this.tilListTitle = tilListTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTextBottom = tvTextBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attach set to false and then calling addView means bind always gets the new
   * root itself. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static FormListSmartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_form_list_smart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Unlike FilterListBinding.inflate, this calls bind unqualified; both resolve to their own
    // class's static bind.
    return bind(root);
  }

  @NonNull
  public static FormListSmartBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Each id is assigned before its lookup, so after a break it names the view that failed. For
    // instance, if only tvTextBottom is missing, the eight earlier lookups succeed and the message
    // names tvTextBottom's resource.
    missingId: {
      id = R.id.etListTitle;
      TextInputEditText etListTitle = ViewBindings.findChildViewById(rootView, id);
      if (etListTitle == null) {
        break missingId;
      }

      id = R.id.llBottomButton;
      LinearLayout llBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButton == null) {
        break missingId;
      }

      id = R.id.mbNext;
      MaterialButton mbNext = ViewBindings.findChildViewById(rootView, id);
      if (mbNext == null) {
        break missingId;
      }

      id = R.id.rbEveryPodcastInGaltetro;
      AppCompatRadioButton rbEveryPodcastInGaltetro = ViewBindings.findChildViewById(rootView, id);
      if (rbEveryPodcastInGaltetro == null) {
        break missingId;
      }

      id = R.id.rbMySuscriptions;
      AppCompatRadioButton rbMySuscriptions = ViewBindings.findChildViewById(rootView, id);
      if (rbMySuscriptions == null) {
        break missingId;
      }

      id = R.id.rgPodcastFrom;
      RadioGroup rgPodcastFrom = ViewBindings.findChildViewById(rootView, id);
      if (rgPodcastFrom == null) {
        break missingId;
      }

      id = R.id.tilListTitle;
      TextInputLayout tilListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilListTitle == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTextBottom;
      AppCompatTextView tvTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvTextBottom == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all nine lookups; a root of any other
      // type throws ClassCastException at this point.
      return new FormListSmartBinding((RelativeLayout) rootView, etListTitle, llBottomButton,
          mbNext, rbEveryPodcastInGaltetro, rbMySuscriptions, rgPodcastFrom, tilListTitle, tvSubtitle,
          tvTextBottom);
    }
    // getResourceName expands the numeric id to package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
