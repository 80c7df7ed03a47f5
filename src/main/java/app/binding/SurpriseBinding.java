/*
 * Binds the surprise screen: a LinearLayout root with a categories button, two containers, a
 * footer, header and selected-time texts, a circular clock seek bar, a portion view and a toolbar.
 * inflate builds the tree from fragment_surprise and defers to from. from looks up the nine
 * required children in order and throws naming the first one absent. The toolbar is the only child
 * not stored as a view; from stores a ToolbarBinding built from it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.CircularClockSeekBar;
import com.galtetro.widget.PortionView;

public final class SurpriseBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final MaterialButton categoriesButton;
    public final LinearLayout container;
    public final RelativeLayout secondaryContainer;
    public final FrameLayout footer;
    public final AppCompatTextView headerText;
    public final CircularClockSeekBar timePicker;
    public final PortionView portionView;
    public final AppCompatTextView selectedTimeText;
    /**
     * Holds a nested binding rather than the toolbar view; whatever ToolbarBinding.bind returns is
     * stored unchanged.
     */
    public final ToolbarBinding toolbarContainer;

    private SurpriseBinding(LinearLayout root, MaterialButton categoriesButton,
                            LinearLayout container, RelativeLayout secondaryContainer,
                            FrameLayout footer, AppCompatTextView headerText,
                            CircularClockSeekBar timePicker, PortionView portionView,
                            AppCompatTextView selectedTimeText, ToolbarBinding toolbarContainer) {
        this.root = root;
        this.categoriesButton = categoriesButton;
        this.container = container;
        this.secondaryContainer = secondaryContainer;
        this.footer = footer;
        this.headerText = headerText;
        this.timePicker = timePicker;
        this.portionView = portionView;
        this.selectedTimeText = selectedTimeText;
        this.toolbarContainer = toolbarContainer;
    }

    public static SurpriseBinding from(View rootView) {
        int id;
        missingId: {
            id = R.id.categoriesButton;
            MaterialButton categoriesButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.categoriesButton);
            if (categoriesButton == null) {
                break missingId;
            }
            id = R.id.container1;
            // The field named container is found by the container1 id, and secondaryContainer by
            // container2. The inflate parameter also named container is a different object, the
            // parent view group.
            LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.container1);
            if (container == null) {
                break missingId;
            }
            id = R.id.container2;
            RelativeLayout secondaryContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.container2);
            if (secondaryContainer == null) {
                break missingId;
            }
            id = R.id.footer;
            FrameLayout footer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.footer);
            if (footer == null) {
                break missingId;
            }
            id = R.id.header;
            AppCompatTextView headerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.header);
            if (headerText == null) {
                break missingId;
            }
            id = R.id.picker;
            CircularClockSeekBar timePicker = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.picker);
            if (timePicker == null) {
                break missingId;
            }
            id = R.id.range;
            PortionView portionView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.range);
            if (portionView == null) {
                break missingId;
            }
            id = R.id.selectedTime;
            AppCompatTextView selectedTimeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.selectedTime);
            if (selectedTimeText == null) {
                break missingId;
            }
            id = R.id.toolbarContainer;
            // The toolbar is first found as a plain View, since only its presence is checked here;
            // the nested binding is created only after this null check passes.
            View toolbarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbarContainer);
            if (toolbarView == null) {
                break missingId;
            }
            // bind runs last, after all nine lookups succeeded, so anything it throws propagates
            // out of from directly rather than through the missing-id path.
            ToolbarBinding toolbarContainer = ToolbarBinding.bind(toolbarView);

            return new SurpriseBinding((LinearLayout) rootView, categoriesButton,
                    container, secondaryContainer,
                    footer, headerText,
                    timePicker, portionView,
                    selectedTimeText, toolbarContainer);
        }
        // With the picker absent, for example, id is R.id.picker and the message gives that
        // resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static SurpriseBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // attachToRoot false lets container supply layout params without adding the view; adding
        // is left to attachToParent below, which needs a non-null container.
        View view = inflater.inflate(R.layout.fragment_surprise, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        // from may still throw for a missing child after the view has already been added to
        // container.
        return SurpriseBinding.from(view);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
