/*
 * Subclasses LinearLayoutManager only to turn off predictive item animations, and forwards three
 * of its constructors unchanged.
 */
package com.vicpin.cleanrecycler.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager wrapper that disables predictive item animations
 */
class LinearLayoutManagerWrapper : LinearLayoutManager {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Uses vertical orientation, with the layout not reversed.
     */
    constructor(context: Context) : super(context)

    /**
     * orientation takes LinearLayoutManager.HORIZONTAL or VERTICAL; reverseLayout lays the items
     * out starting from the end.
     */
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
}
