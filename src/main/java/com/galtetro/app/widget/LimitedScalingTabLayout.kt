/*
 * Rebuilds the tabs from a ViewPager adapter so that each label's text size is a fixed dimension
 * times a capped multiplier. The cap is read once at construction. The multiplier is the smaller
 * of the system font scale and the cap, and it is recomputed and logged on each access. Tabs added
 * outside setupWithViewPager are not resized here.
 */
package com.galtetro.app.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galtetro.app.R
import logging.Logger

open class LimitedScalingTabLayout constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Passes the Material tabStyle theme attribute as the default style.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, com.google.android.material.R.attr.tabStyle)

    private var maxScalingFactor = 1f

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attributeSet: AttributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.LimitedScalingTextView, 0, 0).apply {
            maxScalingFactor = getFloat(0, 1f)
            recycle()
        }
    }

    private val maxTextMultiplier: Float
        get() {
            val systemScalingFactor = context.resources.configuration.fontScale
            Logger.log("systemScalingFactor:$systemScalingFactor maxScalingFactor:$maxScalingFactor")
            return if (systemScalingFactor > maxScalingFactor) {
                maxScalingFactor
            } else {
                systemScalingFactor
            }
        }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
    }

    override fun setTabTextColors(textColor: ColorStateList?) {
        super.setTabTextColors(textColor)
    }

    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)
        // The tabs that super just created are removed and added again below, so tab i matches
        // child i of the tab strip.
        removeAllTabs()

        val factor = maxTextMultiplier

        // A null ViewPager or a null adapter leaves the layout with no tabs.
        if (viewPager != null) {
            try {
                viewPager.adapter?.let {
                    val childCount = it.count
                    // Assumes the first child is a strip holding one view per tab, with each tab's
                    // label at child index 1. If not, a cast throws, the catch logs it, and the
                    // tabs added so far stay.
                    val tabStrip = getChildAt(0) as ViewGroup

                    repeat(childCount) { i ->
                        val tab = newTab().setText(it.getPageTitle(i))
                        addTab(tab)

                        val textView = tabStrip.getChildAt(i) as ViewGroup
                        (textView.getChildAt(1) as AppCompatTextView).apply {
                            val systemSize = this@LimitedScalingTabLayout.context.resources.getDimensionPixelSize(R.dimen.text_size_small_fixed)
                            // For example, a 36px dimension with multiplier 1.2 gives 43.2px.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, systemSize * factor)
                            Logger.log("${this.textSize} tab $i/$childCount ${this.text} size $systemSize * $factor")
                        }
                    }
                }
            } catch (t: Exception) {
                Logger.log("Failed to apply limited scaling factor to TabLayout")
            }
        }
    }
}
