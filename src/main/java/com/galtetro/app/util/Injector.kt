package com.galtetro.app.util

import android.content.Context
import app.di.GraphComponent
import com.galtetro.app.GaltetroApplication

/**
 * The graph component of an older screen (its activity, or the activity of a fragment, as
 * context), which fills the screen's @Inject fields: `Injector.get(this).inject(this)`.
 */
object Injector {

    @JvmStatic
    fun get(context: Context?): GraphComponent = GaltetroApplication.getInstance().getComponent(context)

    @JvmStatic
    fun get(fragment: androidx.fragment.app.Fragment): GraphComponent = get(fragment.activity)

    @JvmStatic
    fun get(fragment: android.support.v4.app.Fragment): GraphComponent = get(fragment.activity)

    @JvmStatic
    fun getComponent(context: Context?): GraphComponent = get(context)

    @JvmStatic
    fun getComponent(fragment: androidx.fragment.app.Fragment): GraphComponent = get(fragment.activity)

    @JvmStatic
    fun getComponent(fragment: android.support.v4.app.Fragment): GraphComponent = get(fragment.activity)

    @JvmStatic
    fun provide(context: Context?): GraphComponent = get(context)

    @JvmStatic
    fun provide(fragment: androidx.fragment.app.Fragment): GraphComponent = get(fragment.activity)

    @JvmStatic
    fun provide(fragment: android.support.v4.app.Fragment): GraphComponent = get(fragment.activity)
}
