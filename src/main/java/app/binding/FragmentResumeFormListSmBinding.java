/*
 * Binds the twenty required children of the fragment_resume_form_list_sm layout, whose root is a
 * RelativeLayout: five LinearLayouts, one MaterialButton, ten text views and four plain Views.
 * inflate builds the layout and sends its root to bind, and a root inflated elsewhere can be
 * passed to bind directly. bind finds each child in field order. On the first one absent it throws
 * with that view's resource name; otherwise it returns an instance whose fields are all final and
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class FragmentResumeFormListSmBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts to RelativeLayout only when constructing, after every lookup
   * has succeeded.
   */
  private final RelativeLayout rootView;

  public final LinearLayout llBottomButton;

  public final LinearLayout llDuration;

  public final LinearLayout llKeyword;

  public final LinearLayout llLenguage;

  public final LinearLayout llSubcategory;

  /**
   * The only MaterialButton field; a view with this id of another class fails bind with
   * ClassCastException rather than the missing-view message.
   */
  public final MaterialButton mbNext;

  /**
   * Each text view field is typed AppCompatTextView, so the view inflated for its id must be that
   * class or a subclass for bind to succeed.
   */
  public final AppCompatTextView tvDuration;

  public final AppCompatTextView tvDurationResult;

  public final AppCompatTextView tvKeyword;

  public final AppCompatTextView tvKeywordResult;

  public final AppCompatTextView tvLanguage;

  public final AppCompatTextView tvLanguageResult;

  public final AppCompatTextView tvSubcategory;

  public final AppCompatTextView tvSubcategoryResult;

  public final AppCompatTextView tvTextBelowKeyword;

  public final AppCompatTextView tvTextOnKeyword;

  /**
   * The four separator fields are plain View, so any view class with their ids passes the type
   * check in bind.
   */
  public final View vSeparatorDuration;

  public final View vSeparatorKeyword;

  public final View vSeparatorLenguage;

  public final View vSeparatorSubcategory;

  /**
   * Private; the only caller is bind, which passes the root plus the twenty children in field
   * order.
   */
  private FragmentResumeFormListSmBinding(RelativeLayout rootView, LinearLayout llBottomButton,
      LinearLayout llDuration, LinearLayout llKeyword, LinearLayout llLenguage,
      LinearLayout llSubcategory, MaterialButton mbNext, AppCompatTextView tvDuration,
      AppCompatTextView tvDurationResult, AppCompatTextView tvKeyword,
      AppCompatTextView tvKeywordResult, AppCompatTextView tvLanguage,
      AppCompatTextView tvLanguageResult, AppCompatTextView tvSubcategory,
      AppCompatTextView tvSubcategoryResult, AppCompatTextView tvTextBelowKeyword,
      AppCompatTextView tvTextOnKeyword, View vSeparatorDuration, View vSeparatorKeyword,
      View vSeparatorLenguage, View vSeparatorSubcategory) {
    this.rootView = rootView;
    this.llBottomButton = llBottomButton;
    this.llDuration = llDuration;
    this.llKeyword = llKeyword;
    this.llLenguage = llLenguage;
    this.llSubcategory = llSubcategory;
    this.mbNext = mbNext;
    this.tvDuration = tvDuration;
    this.tvDurationResult = tvDurationResult;
    this.tvKeyword = tvKeyword;
    this.tvKeywordResult = tvKeywordResult;
    this.tvLanguage = tvLanguage;
    this.tvLanguageResult = tvLanguageResult;
    this.tvSubcategory = tvSubcategory;
    this.tvSubcategoryResult = tvSubcategoryResult;
    this.tvTextBelowKeyword = tvTextBelowKeyword;
    this.tvTextOnKeyword = tvTextOnKeyword;
    this.vSeparatorDuration = vSeparatorDuration;
    this.vSeparatorKeyword = vSeparatorKeyword;
    this.vSeparatorLenguage = vSeparatorLenguage;
    this.vSeparatorSubcategory = vSeparatorSubcategory;
  }

  /**
   * Returns the root passed to bind, narrowed to RelativeLayout so callers need no cast.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater call never attaches, so parent only supplies layout parameters; when
   * attachToParent is true the root is added here, so parent must not be null in that case. Every
   * result goes through bind, so a layout lacking a required child throws from inflate.
   */
  public static FragmentResumeFormListSmBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_resume_form_list_sm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentResumeFormListSmBinding bind(View rootView) {
    int id;
    // Each break skips the return and jumps to the error path with id holding the resource id of
    // the view that was not found; id is set before every break, so it is definitely assigned
    // there.
    missingId: {
      // findChildViewById searches beneath the root and skips the root itself, returning null when
      // no such view exists, which routes to the error path.
      LinearLayout llBottomButton = ViewBindings.findChildViewById(rootView, R.id.llBottomButton);
      if (llBottomButton == null) {
        id = R.id.llBottomButton;
        break missingId;
      }

      LinearLayout llDuration = ViewBindings.findChildViewById(rootView, R.id.llDuration);
      if (llDuration == null) {
        id = R.id.llDuration;
        break missingId;
      }

      LinearLayout llKeyword = ViewBindings.findChildViewById(rootView, R.id.llKeyword);
      if (llKeyword == null) {
        id = R.id.llKeyword;
        break missingId;
      }

      LinearLayout llLenguage = ViewBindings.findChildViewById(rootView, R.id.llLenguage);
      if (llLenguage == null) {
        id = R.id.llLenguage;
        break missingId;
      }

      LinearLayout llSubcategory = ViewBindings.findChildViewById(rootView, R.id.llSubcategory);
      if (llSubcategory == null) {
        id = R.id.llSubcategory;
        break missingId;
      }

      MaterialButton mbNext = ViewBindings.findChildViewById(rootView, R.id.mbNext);
      if (mbNext == null) {
        id = R.id.mbNext;
        break missingId;
      }

      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, R.id.tvDuration);
      if (tvDuration == null) {
        id = R.id.tvDuration;
        break missingId;
      }

      AppCompatTextView tvDurationResult = ViewBindings.findChildViewById(rootView, R.id.tvDurationResult);
      if (tvDurationResult == null) {
        id = R.id.tvDurationResult;
        break missingId;
      }

      AppCompatTextView tvKeyword = ViewBindings.findChildViewById(rootView, R.id.tvKeyword);
      if (tvKeyword == null) {
        id = R.id.tvKeyword;
        break missingId;
      }

      AppCompatTextView tvKeywordResult = ViewBindings.findChildViewById(rootView, R.id.tvKeywordResult);
      if (tvKeywordResult == null) {
        id = R.id.tvKeywordResult;
        break missingId;
      }

      AppCompatTextView tvLanguage = ViewBindings.findChildViewById(rootView, R.id.tvLanguage);
      if (tvLanguage == null) {
        id = R.id.tvLanguage;
        break missingId;
      }

      AppCompatTextView tvLanguageResult = ViewBindings.findChildViewById(rootView, R.id.tvLanguageResult);
      if (tvLanguageResult == null) {
        id = R.id.tvLanguageResult;
        break missingId;
      }

      AppCompatTextView tvSubcategory = ViewBindings.findChildViewById(rootView, R.id.tvSubcategory);
      if (tvSubcategory == null) {
        id = R.id.tvSubcategory;
        break missingId;
      }

      AppCompatTextView tvSubcategoryResult = ViewBindings.findChildViewById(rootView, R.id.tvSubcategoryResult);
      if (tvSubcategoryResult == null) {
        id = R.id.tvSubcategoryResult;
        break missingId;
      }

      AppCompatTextView tvTextBelowKeyword = ViewBindings.findChildViewById(rootView, R.id.tvTextBelowKeyword);
      if (tvTextBelowKeyword == null) {
        id = R.id.tvTextBelowKeyword;
        break missingId;
      }

      AppCompatTextView tvTextOnKeyword = ViewBindings.findChildViewById(rootView, R.id.tvTextOnKeyword);
      if (tvTextOnKeyword == null) {
        id = R.id.tvTextOnKeyword;
        break missingId;
      }

      // Typed View, so this lookup fails only when the id is absent, never on the class of the
      // view found.
      View vSeparatorDuration = ViewBindings.findChildViewById(rootView, R.id.vSeparatorDuration);
      if (vSeparatorDuration == null) {
        id = R.id.vSeparatorDuration;
        break missingId;
      }

      View vSeparatorKeyword = ViewBindings.findChildViewById(rootView, R.id.vSeparatorKeyword);
      if (vSeparatorKeyword == null) {
        id = R.id.vSeparatorKeyword;
        break missingId;
      }

      View vSeparatorLenguage = ViewBindings.findChildViewById(rootView, R.id.vSeparatorLenguage);
      if (vSeparatorLenguage == null) {
        id = R.id.vSeparatorLenguage;
        break missingId;
      }

      View vSeparatorSubcategory = ViewBindings.findChildViewById(rootView, R.id.vSeparatorSubcategory);
      if (vSeparatorSubcategory == null) {
        id = R.id.vSeparatorSubcategory;
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; a root that is not a RelativeLayout fails
      // here with ClassCastException.
      return new FragmentResumeFormListSmBinding((RelativeLayout) rootView, llBottomButton,
          llDuration, llKeyword, llLenguage, llSubcategory, mbNext, tvDuration, tvDurationResult,
          tvKeyword, tvKeywordResult, tvLanguage, tvLanguageResult, tvSubcategory,
          tvSubcategoryResult, tvTextBelowKeyword, tvTextOnKeyword, vSeparatorDuration,
          vSeparatorKeyword, vSeparatorLenguage, vSeparatorSubcategory);
    }
    // Lookup order decides what is reported: if tvKeyword and mbNext are both absent, mbNext is
    // checked first and only its name appears; getResourceName gives the full package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
