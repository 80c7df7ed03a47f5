package com.galtetro.app.util

import android.app.Activity
import androidx.fragment.app.Fragment
import app.di.ActivityInjectorComponent
import app.di.AppInjectorComponent
import com.galtetro.app.GaltetroApplication

/**
 * The typed components of the app's graph (app.di.AppGraph) as screens and rows reach them: the
 * app-wide AppInjector, a screen's ActivityInjector (an activity's, or a fragment's activity's);
 * component of the rows is GaltetroApplication.getComponent(context).
 */
fun GaltetroApplication.applicationComponent(): AppInjectorComponent = AppInjectorComponent(appGraph, this)

fun activityComponent(activity: Activity?): ActivityInjectorComponent {
    val application = GaltetroApplication.getInstance()
    return ActivityInjectorComponent(application.appGraph, activity ?: application)
}

fun activityComponent(fragment: Fragment): ActivityInjectorComponent = activityComponent(fragment.activity)

fun getActivityComponent(activity: Activity?): ActivityInjectorComponent = activityComponent(activity)

fun getFragmentComponent(fragment: Fragment): ActivityInjectorComponent = activityComponent(fragment.activity)

@get:JvmName("fragmentComponentOf")
val Fragment.fragmentComponent: ActivityInjectorComponent
    get() = activityComponent(activity)

fun Fragment.fragmentComponent(): ActivityInjectorComponent = activityComponent(activity)
