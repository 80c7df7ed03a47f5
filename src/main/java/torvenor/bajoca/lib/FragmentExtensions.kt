/*
 * Fragment helpers that start an activity by class or show a short Snackbar or toast. openActivity
 * is defined for both the AndroidX Fragment and the platform android.app.Fragment.
 */
package torvenor.bajoca.lib

import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import kotlin.reflect.KClass

fun Fragment.openActivity(activity: KClass<*>) =
    startActivity(Intent(context, activity.java))

/**
 * The default is the fragment's root view; when that is null, no snackbar appears.
 */
fun Fragment.showSnackBar(resId: Int, view: View? = this.view) {
    if (view != null) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show()
    }
}

fun Fragment.toast(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
fun Fragment.toast(text: Int) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

fun android.app.Fragment.openActivity(activity: KClass<*>) =
    startActivity(Intent(this.activity, activity.java))
