/*
 * Binds a section block: a LinearLayout root holding a description text, a RecyclerView, a
 * show-more image, a LimitedScalingTextView title and a title row, all required. from checks them
 * in a fixed order and reports the first missing id. The constructor is private, so from is the
 * only way to build one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;

public final class SectionListBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout root;
  public final AppCompatTextView descriptionText;
  public final RecyclerView sectionList;
  public final ImageView showMoreButton;
  public final LimitedScalingTextView titleText;
  public final LinearLayout titleLayout;

  private SectionListBinding(LinearLayout root, AppCompatTextView descriptionText,
      RecyclerView sectionList, ImageView showMoreButton, LimitedScalingTextView titleText,
      LinearLayout titleLayout) {
    this.root = root;
    this.descriptionText = descriptionText;
    this.sectionList = sectionList;
    this.showMoreButton = showMoreButton;
    this.titleText = titleText;
    this.titleLayout = titleLayout;
  }

  public static SectionListBinding from(View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      AppCompatTextView descriptionText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.description);
      if (descriptionText == null) {
        break missingId;
      }
      id = R.id.sectionList;
      RecyclerView sectionList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.sectionList);
      if (sectionList == null) {
        break missingId;
      }
      id = R.id.showMoreButton;
      ImageView showMoreButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.showMoreButton);
      if (showMoreButton == null) {
        break missingId;
      }
      // The title lookup uses an id from another package's R class, not the app's R. The layout's
      // title view must carry that resource id, and a failure message names that resource.
      id = com.facebook.R.id.title;
      // The result is cast to LimitedScalingTextView, so a view of another class under this id
      // fails with ClassCastException instead of reaching the null check.
      LimitedScalingTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.facebook.R.id.title);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.titleLayout;
      LinearLayout titleLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.titleLayout);
      if (titleLayout == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; the five children were all found before this point.
      return new SectionListBinding((LinearLayout) rootView, descriptionText, sectionList,
          showMoreButton, titleText, titleLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
