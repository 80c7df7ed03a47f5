package app.ext

import android.app.Activity

/**
 * A screen opened without the extras it needs can't show anything: it fails at once, naming the
 * first missing key, instead of failing later on a missing value.
 */
fun checkRequiredExtras(activity: Activity, vararg keys: String) {
    val extras = activity.intent?.extras
    keys.forEach { key ->
        require(extras?.containsKey(key) == true) { "${activity.javaClass.simpleName} needs the extra $key" }
    }
}
