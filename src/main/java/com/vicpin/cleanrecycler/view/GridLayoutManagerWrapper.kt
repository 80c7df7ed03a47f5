/*
 * Subclasses GridLayoutManager only to report that predictive item animations are not supported,
 * and forwards the XML-inflation constructor and a span-count constructor.
 */
package com.vicpin.cleanrecycler.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

/**
 * GridLayoutManager wrapper that disables predictive item animations
 */
class GridLayoutManagerWrapper : GridLayoutManager {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Programmatic constructor; the orientation stays at GridLayoutManager's default, vertical.
     */
    constructor(context: Context?, spanCount: Int) : super(context, spanCount)
}
