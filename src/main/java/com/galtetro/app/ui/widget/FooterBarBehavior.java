/*
 * Ties a ConstraintLayout to an AppBarLayout sibling. Whenever the bar moves, the child shifts
 * vertically by the bar's top offset in the opposite direction.
 */
package com.galtetro.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FooterBarBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    public FooterBarBehavior() {
        super();
    }

    public FooterBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        // An app bar scrolled up to a top of -120 pushes the child down by 120. Returning true
        // reports that the child's position changed.
        child.setTranslationY(-dependency.getTop());
        return true;
    }
}
