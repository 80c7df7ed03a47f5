/*
 * Binds the appearance settings layout, a ConstraintLayout root with a guideline, a RadioGroup of
 * available themes, two radio buttons for dark and white mode, and a title text. inflate builds
 * the layout and calls bind. bind checks the five children in order and either returns a binding
 * holding all of them or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsAppearanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * The guideline is kept as a required field even though it only positions other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatRadioButton darkModeRadio;

  @NonNull
  public final AppCompatRadioButton whiteModeRadio;

  @NonNull
  public final RadioGroup themesGroup;

  @NonNull
  public final AppCompatTextView titleText;

  private FragmentSettingsAppearanceBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Guideline guideline, @NonNull AppCompatRadioButton darkModeRadio,
      @NonNull AppCompatRadioButton whiteModeRadio, @NonNull RadioGroup themesGroup,
      @NonNull AppCompatTextView titleText) {
    this.rootLayout = rootLayout;
    this.guideline = guideline;
    this.darkModeRadio = darkModeRadio;
    this.whiteModeRadio = whiteModeRadio;
    this.themesGroup = themesGroup;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSettingsAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout params. It is then attached by hand only when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsAppearanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The guideline is looked up like any other child, so a layout without it fails to bind.
      id = R.id.gdl16dp;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.rbDarkMode;
      // The two radio buttons are stored separately from themesGroup. Callers can reach them
      // directly without searching inside the group.
      AppCompatRadioButton darkModeRadio = ViewBindings.findChildViewById(rootView, id);
      if (darkModeRadio == null) {
        break missingId;
      }

      id = R.id.rbWhiteMode;
      AppCompatRadioButton whiteModeRadio = ViewBindings.findChildViewById(rootView, id);
      if (whiteModeRadio == null) {
        break missingId;
      }

      id = R.id.rgAvailableThemes;
      RadioGroup themesGroup = ViewBindings.findChildViewById(rootView, id);
      if (themesGroup == null) {
        break missingId;
      }

      // The same tvTitle id is used for a title in another layout. Only rootView's subtree is
      // searched here, so that has no effect.
      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A missing child is reported before any
      // type problem with the root.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new FragmentSettingsAppearanceBinding(rootLayout, guideline, darkModeRadio,
          whiteModeRadio, themesGroup, titleText);
    }
    // Example: if rbWhiteMode is absent, the guideline and rbDarkMode are found. The message then
    // names rbWhiteMode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
