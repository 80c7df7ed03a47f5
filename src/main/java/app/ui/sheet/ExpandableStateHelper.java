/*
 * Tracks the expanded flag and the expanded component id of an expandable widget's view, and saves
 * both to a Bundle under the keys "expanded" and "expandedComponentIdHint". saveState() and
 * restoreState() use the same keys, so a bundle from one can be passed to the other. When
 * restoring to the expanded state, it asks a parent CoordinatorLayout to update the views that
 * depend on this one.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableStateHelper {

    private final View view;
    private boolean expanded = false;
    private int expandedComponentId = 0;

    public ExpandableStateHelper(ExpandableWidget mediaSessionConnectorManager) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View) mediaSessionConnectorManager;
    }

    private void notifyCoordinatorLayout() {
        ViewParent parent = view.getParent();
        // Does nothing when the parent is not a CoordinatorLayout, including when there is no
        // parent at all.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys fall back to false and 0, so an empty bundle restores the collapsed state
        // with id 0.
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);

        // Dependents are told only when the restored state is expanded. Restoring to collapsed
        // sends no notification.
        if (expanded) {
            notifyCoordinatorLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }
}
