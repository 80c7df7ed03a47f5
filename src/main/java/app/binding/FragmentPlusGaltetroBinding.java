/*
 * Exposes the fifteen child views of the fragment_plus_galtetro layout, whose root is a
 * CoordinatorLayout. inflate creates the layout without letting the inflater attach it, then hands
 * the root to bind. bind casts the root and looks up each child by id in a fixed order. The first
 * id that yields no view stops the lookups, and bind throws with that id's resource name, so no
 * partly filled binding is returned. The root object is stored twice: as the private root returned
 * by getRoot, and as the public coordinatorLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.misario.widgets.MisaRioAppBarLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.fragment_plus_galtetro, resolved once in bind so callers read fields
 * instead of repeating lookups. All fields are final, and once construction succeeds none is null.
 */
public final class FragmentPlusGaltetroBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final MisaRioAppBarLayout appBarLayout;

  /**
   * The same object as root. It comes from casting rootView in bind, not from an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CardView flexibleExampleCardview;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final AppCompatTextView termsText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView advantageFourText;

  @NonNull
  public final AppCompatTextView advantageOneText;

  @NonNull
  public final AppCompatTextView advantageThreeText;

  @NonNull
  public final AppCompatTextView advantageTwoText;

  @NonNull
  public final AppCompatTextView episodeExclusiveText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView podcastTitle;

  /**
   * Parameter order differs from field order, and nine parameters share the type
   * AppCompatTextView. They are told apart only by position, so two swapped arguments still
   * compile but wire the wrong view into a field.
   */
  private FragmentPlusGaltetroBinding(@NonNull CoordinatorLayout root,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MisaRioAppBarLayout appBarLayout,
      @NonNull CardView flexibleExampleCardview, @NonNull MaterialButton subscribeButton,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatTextView podcastTitle,
      @NonNull RecyclerView contentRecyclerView, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView advantageFourText,
      @NonNull AppCompatTextView advantageOneText,
      @NonNull AppCompatTextView advantageThreeText,
      @NonNull AppCompatTextView advantageTwoText,
      @NonNull AppCompatTextView episodeExclusiveText,
      @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView termsText,
      @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.coordinatorLayout = coordinatorLayout;
    this.appBarLayout = appBarLayout;
    this.flexibleExampleCardview = flexibleExampleCardview;
    this.subscribeButton = subscribeButton;
    this.nestedScrollView = nestedScrollView;
    this.podcastTitle = podcastTitle;
    this.contentRecyclerView = contentRecyclerView;
    this.toolbar = toolbar;
    this.advantageFourText = advantageFourText;
    this.advantageOneText = advantageOneText;
    this.advantageThreeText = advantageThreeText;
    this.advantageTwoText = advantageTwoText;
    this.episodeExclusiveText = episodeExclusiveText;
    this.subtitleText = subtitleText;
    this.termsText = termsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPlusGaltetroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. Attaching is then done explicitly on the next line, so when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_plus_galtetro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlusGaltetroBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup. A root that is not a CoordinatorLayout therefore fails
    // with ClassCastException, not with the missing-view message used below.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    // id always holds the id being looked up, and each break leaves it at the one that failed. For
    // example, if both appBarLayout and toolbar were absent, only R.id.appBarLayout would be
    // reported, because the lookups stop at the first miss.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      MisaRioAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.flexible_example_cardview;
      CardView flexibleExampleCardview = ViewBindings.findChildViewById(rootView, id);
      if (flexibleExampleCardview == null) {
        break missingId;
      }

      // Several ids do not match their field names: mbPlusSubscribe feeds subscribeButton,
      // nsvContent feeds nestedScrollView, rvContent feeds contentRecyclerView and
      // tvTermsAndConditions feeds termsText. Search by the id when matching a field to the
      // layout.
      id = R.id.mbPlusSubscribe;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.podcastTitle;
      AppCompatTextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitle == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAdvantageFour;
      AppCompatTextView advantageFourText = ViewBindings.findChildViewById(rootView, id);
      if (advantageFourText == null) {
        break missingId;
      }

      id = R.id.tvAdvantageOne;
      AppCompatTextView advantageOneText = ViewBindings.findChildViewById(rootView, id);
      if (advantageOneText == null) {
        break missingId;
      }

      id = R.id.tvAdvantageThree;
      AppCompatTextView advantageThreeText = ViewBindings.findChildViewById(rootView, id);
      if (advantageThreeText == null) {
        break missingId;
      }

      id = R.id.tvAdvantageTwo;
      AppCompatTextView advantageTwoText = ViewBindings.findChildViewById(rootView, id);
      if (advantageTwoText == null) {
        break missingId;
      }

      id = R.id.tvEpisodeExclusive;
      AppCompatTextView episodeExclusiveText = ViewBindings.findChildViewById(rootView, id);
      if (episodeExclusiveText == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTermsAndConditions;
      AppCompatTextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is passed twice, once cast again as root and once as the coordinatorLayout
      // already cast at the top of bind.
      return new FragmentPlusGaltetroBinding((CoordinatorLayout) rootView, coordinatorLayout,
          appBarLayout, flexibleExampleCardview, subscribeButton, nestedScrollView, podcastTitle, contentRecyclerView,
          toolbar, advantageFourText, advantageOneText, advantageThreeText,
          advantageTwoText, episodeExclusiveText, subtitleText, termsText, titleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
