/*
 * Wraps an already-built view tree that holds a comparison grid and gives typed references to its
 * views: one title, eight numbered title texts, and a plus group and a premium group, each with a
 * header view and eight numbered tick images. The only way in is the static bind method. It looks
 * up every required id under the given root in a fixed order, fails on the first one it cannot
 * find, and only then calls the private constructor. The finished object just holds final
 * references, so a caller binds once and then reads the fields. There is no inflate method, so the
 * caller must inflate the layout first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;

/**
 * Every field is final and set once by the private constructor, so an instance is only ever
 * produced by bind and never changes afterwards.
 */
public final class ComparisonTableBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its type is ConstraintLayout because bind casts the
   * passed root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required like every other field here: bind throws rather than build a binding in which this is
   * null.
   */
  @NonNull
  public final LimitedScalingTextView comparisonTitle;

  /**
   * The suffixes 1 to 8 here and in the plusTick and premiumTick groups match only by name; the
   * binding itself does not tie one numbered view to another.
   */
  @NonNull
  public final LimitedScalingTextView comparisonTitleTv1;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv2;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv3;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv4;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv5;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv6;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv7;

  @NonNull
  public final LimitedScalingTextView comparisonTitleTv8;

  /**
   * The only plain image in the plus group that has no number; bind looks it up straight after the
   * eighth comparison title.
   */
  @NonNull
  public final ImageView plusIv;

  /**
   * Eight tick images for the plus group, filled in the same order as bind looks them up, 1
   * through 8.
   */
  @NonNull
  public final ImageView plusTickIv1;

  @NonNull
  public final ImageView plusTickIv2;

  @NonNull
  public final ImageView plusTickIv3;

  @NonNull
  public final ImageView plusTickIv4;

  @NonNull
  public final ImageView plusTickIv5;

  @NonNull
  public final ImageView plusTickIv6;

  @NonNull
  public final ImageView plusTickIv7;

  @NonNull
  public final ImageView plusTickIv8;

  @NonNull
  public final LimitedScalingTextView plusTitleTv;

  /**
   * Eight tick images for the premium group, looked up after plusTitleTv and before
   * premiumTitleTv.
   */
  @NonNull
  public final ImageView premiumTickIv1;

  @NonNull
  public final ImageView premiumTickIv2;

  @NonNull
  public final ImageView premiumTickIv3;

  @NonNull
  public final ImageView premiumTickIv4;

  @NonNull
  public final ImageView premiumTickIv5;

  @NonNull
  public final ImageView premiumTickIv6;

  @NonNull
  public final ImageView premiumTickIv7;

  @NonNull
  public final ImageView premiumTickIv8;

  @NonNull
  public final LimitedScalingTextView premiumTitleTv;

  /**
   * Arguments are positional and many share a type, so a swap between two same-typed views such as
   * plusTickIv3 and plusTickIv4 would still compile. This order must match the one in bind's
   * return statement exactly.
   */
  private ComparisonTableBinding(@NonNull ConstraintLayout rootView,
      @NonNull LimitedScalingTextView comparisonTitle,
      @NonNull LimitedScalingTextView comparisonTitleTv1,
      @NonNull LimitedScalingTextView comparisonTitleTv2,
      @NonNull LimitedScalingTextView comparisonTitleTv3,
      @NonNull LimitedScalingTextView comparisonTitleTv4,
      @NonNull LimitedScalingTextView comparisonTitleTv5,
      @NonNull LimitedScalingTextView comparisonTitleTv6,
      @NonNull LimitedScalingTextView comparisonTitleTv7,
      @NonNull LimitedScalingTextView comparisonTitleTv8, @NonNull ImageView plusIv,
      @NonNull ImageView plusTickIv1, @NonNull ImageView plusTickIv2,
      @NonNull ImageView plusTickIv3, @NonNull ImageView plusTickIv4,
      @NonNull ImageView plusTickIv5, @NonNull ImageView plusTickIv6,
      @NonNull ImageView plusTickIv7, @NonNull ImageView plusTickIv8,
      @NonNull LimitedScalingTextView plusTitleTv, @NonNull ImageView premiumTickIv1,
      @NonNull ImageView premiumTickIv2, @NonNull ImageView premiumTickIv3,
      @NonNull ImageView premiumTickIv4, @NonNull ImageView premiumTickIv5,
      @NonNull ImageView premiumTickIv6, @NonNull ImageView premiumTickIv7,
      @NonNull ImageView premiumTickIv8, @NonNull LimitedScalingTextView premiumTitleTv) {
    this.rootView = rootView;
    this.comparisonTitle = comparisonTitle;
    this.comparisonTitleTv1 = comparisonTitleTv1;
    this.comparisonTitleTv2 = comparisonTitleTv2;
    this.comparisonTitleTv3 = comparisonTitleTv3;
    this.comparisonTitleTv4 = comparisonTitleTv4;
    this.comparisonTitleTv5 = comparisonTitleTv5;
    this.comparisonTitleTv6 = comparisonTitleTv6;
    this.comparisonTitleTv7 = comparisonTitleTv7;
    this.comparisonTitleTv8 = comparisonTitleTv8;
    this.plusIv = plusIv;
    this.plusTickIv1 = plusTickIv1;
    this.plusTickIv2 = plusTickIv2;
    this.plusTickIv3 = plusTickIv3;
    this.plusTickIv4 = plusTickIv4;
    this.plusTickIv5 = plusTickIv5;
    this.plusTickIv6 = plusTickIv6;
    this.plusTickIv7 = plusTickIv7;
    this.plusTickIv8 = plusTickIv8;
    this.plusTitleTv = plusTitleTv;
    this.premiumTickIv1 = premiumTickIv1;
    this.premiumTickIv2 = premiumTickIv2;
    this.premiumTickIv3 = premiumTickIv3;
    this.premiumTickIv4 = premiumTickIv4;
    this.premiumTickIv5 = premiumTickIv5;
    this.premiumTickIv6 = premiumTickIv6;
    this.premiumTickIv7 = premiumTickIv7;
    this.premiumTickIv8 = premiumTickIv8;
    this.premiumTitleTv = premiumTitleTv;
  }

  /**
   * The return type narrows View to ConstraintLayout, so callers get the layout type without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Goes through every required id in turn. For each one it records the id, looks the view up and
   * leaves the labelled block on a null result. Only when all lookups succeed does it cast the
   * root and build the binding. For example, if plusTickIv3 is absent, the first eleven lookups
   * succeed, id holds R.id.plusTickIv3, and the method throws with that id's resource name.
   */
  @NonNull
  public static ComparisonTableBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // A break to this label skips the return and falls through to the throw below. The label
    // shares its name with a local variable further down, which Java allows because labels and
    // variables live in separate namespaces.
    missingId: {
      // The id must be assigned before each lookup. Otherwise a failure would report the previous
      // view's id.
      id = R.id.comparisonTitle;
      // findChildViewById searches the children of rootView and returns null when nothing matches.
      // The result type is inferred from the assignment, so a view whose class does not fit throws
      // ClassCastException here instead of taking the missing-view path.
      LimitedScalingTextView comparisonTitle = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitle == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv1;
      LimitedScalingTextView comparisonTitleTv1 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv1 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv2;
      LimitedScalingTextView comparisonTitleTv2 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv2 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv3;
      LimitedScalingTextView comparisonTitleTv3 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv3 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv4;
      LimitedScalingTextView comparisonTitleTv4 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv4 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv5;
      LimitedScalingTextView comparisonTitleTv5 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv5 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv6;
      LimitedScalingTextView comparisonTitleTv6 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv6 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv7;
      LimitedScalingTextView comparisonTitleTv7 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv7 == null) {
        break missingId;
      }

      id = R.id.comparisonTitleTv8;
      LimitedScalingTextView comparisonTitleTv8 = ViewBindings.findChildViewById(rootView, id);
      if (comparisonTitleTv8 == null) {
        break missingId;
      }

      id = R.id.plusIv;
      ImageView plusIv = ViewBindings.findChildViewById(rootView, id);
      if (plusIv == null) {
        break missingId;
      }

      id = R.id.plusTickIv1;
      ImageView plusTickIv1 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv1 == null) {
        break missingId;
      }

      id = R.id.plusTickIv2;
      ImageView plusTickIv2 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv2 == null) {
        break missingId;
      }

      id = R.id.plusTickIv3;
      ImageView plusTickIv3 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv3 == null) {
        break missingId;
      }

      id = R.id.plusTickIv4;
      ImageView plusTickIv4 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv4 == null) {
        break missingId;
      }

      id = R.id.plusTickIv5;
      ImageView plusTickIv5 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv5 == null) {
        break missingId;
      }

      id = R.id.plusTickIv6;
      ImageView plusTickIv6 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv6 == null) {
        break missingId;
      }

      id = R.id.plusTickIv7;
      ImageView plusTickIv7 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv7 == null) {
        break missingId;
      }

      id = R.id.plusTickIv8;
      ImageView plusTickIv8 = ViewBindings.findChildViewById(rootView, id);
      if (plusTickIv8 == null) {
        break missingId;
      }

      id = R.id.plusTitleTv;
      LimitedScalingTextView plusTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (plusTitleTv == null) {
        break missingId;
      }

      id = R.id.premiumTickIv1;
      ImageView premiumTickIv1 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv1 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv2;
      ImageView premiumTickIv2 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv2 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv3;
      ImageView premiumTickIv3 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv3 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv4;
      ImageView premiumTickIv4 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv4 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv5;
      ImageView premiumTickIv5 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv5 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv6;
      ImageView premiumTickIv6 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv6 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv7;
      ImageView premiumTickIv7 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv7 == null) {
        break missingId;
      }

      id = R.id.premiumTickIv8;
      ImageView premiumTickIv8 = ViewBindings.findChildViewById(rootView, id);
      if (premiumTickIv8 == null) {
        break missingId;
      }

      // The last required lookup. Once it succeeds, the return below runs with every local set to
      // a non-null view.
      id = R.id.premiumTitleTv;
      LimitedScalingTextView premiumTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (premiumTitleTv == null) {
        break missingId;
      }

      // The cast only runs after all lookups succeed. If the root is not a ConstraintLayout, a
      // ClassCastException is thrown here, not the missing-view error.
      return new ComparisonTableBinding((ConstraintLayout) rootView, comparisonTitle,
          comparisonTitleTv1, comparisonTitleTv2, comparisonTitleTv3, comparisonTitleTv4,
          comparisonTitleTv5, comparisonTitleTv6, comparisonTitleTv7, comparisonTitleTv8, plusIv,
          plusTickIv1, plusTickIv2, plusTickIv3, plusTickIv4, plusTickIv5, plusTickIv6, plusTickIv7,
          plusTickIv8, plusTitleTv, premiumTickIv1, premiumTickIv2, premiumTickIv3, premiumTickIv4,
          premiumTickIv5, premiumTickIv6, premiumTickIv7, premiumTickIv8, premiumTitleTv);
    }
    // getResourceName gives the full name in the form package:id/entry, such as something ending
    // in id/plusTickIv3, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so callers that catch by type see this
    // exception and not a custom one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
