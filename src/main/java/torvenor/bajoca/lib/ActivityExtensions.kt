/*
 * Extension functions on Activity, AppCompatActivity, FragmentActivity and Fragment for common UI
 * chores: the action-bar back arrow, hiding the keyboard and detecting it, tinting, the status
 * bar, swapping fragments and starting activities. Two telephony helpers also appear: one scans
 * the call log for a number's call duration, and a pair starts and stops call-state callbacks on a
 * PhoneStateListener. The functions share no state. The keyboard watcher keeps its heights and
 * flags in its own closure and returns its listener so the caller can remove it.
 */
package torvenor.bajoca.lib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.CallLog
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galtetro.app.R
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

fun AppCompatActivity.enableBackNavigation() {
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

/**
 * Walks the call log from its last row back to the first and returns the DURATION string of the
 * first row whose NUMBER equals phone exactly. For example, rows A, B, A yield the third row's
 * duration. It returns "0" when the cursor is null, empty or holds no match, and differently
 * formatted numbers never match.
 */
@SuppressLint("MissingPermission")
fun Activity.getLastCallDuration(phone: String): String {
    var duration = "0"

    val callData = managedQuery(
            android.net.Uri.parse("content://call_log/calls"), null, null, null, null)

    // moveToLast is false on an empty cursor, so the loop is skipped.
    if (callData != null && callData.moveToLast()) {
        do {
            val number = callData.getString(callData.getColumnIndex(CallLog.Calls.NUMBER))
            if (number == phone) {
                duration = callData.getString(callData.getColumnIndex(CallLog.Calls.DURATION))

                break
            }
        } while (callData.moveToPrevious())
    }

    return duration
}

fun AppCompatActivity.hideBackNavigation() {
    supportActionBar?.setDisplayHomeAsUpEnabled(false)
}

fun Activity.hideKeyboard() {
    currentFocus?.apply {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Infers keyboard visibility from the content root's height: a shrink counts as shown and a growth
 * as hidden. The flags make each callback fire once per change, so heights 1000→600→580 call
 * onShowed once and 580→1000 then calls onHidden once.
 */
fun Activity.listenKeyboard(onShowed: (() -> Unit)? = null, onHidden: (() -> Unit)? = null): ViewTreeObserver.OnGlobalLayoutListener {
    val root = findViewById<View>(android.R.id.content)
    var previousHeight = 0
    var showedNotified = false
    var hiddenNotified = false


    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val currentHeight = root.height

            // The first layout only records a baseline height, and a height of 0 also counts as no
            // baseline.
            if (previousHeight != 0) {
                if (previousHeight > currentHeight) { //show
                    if (!showedNotified) {
                        showedNotified = true
                        hiddenNotified = false
                        onShowed?.invoke()
                    }

                } else if (previousHeight < currentHeight) { //hidden
                    if (!hiddenNotified) {
                        hiddenNotified = true
                        showedNotified = false
                        onHidden?.invoke()
                    }
                }
            }

            // Equal heights leave the flags untouched, so repeated layouts at one size fire
            // nothing.
            previousHeight = currentHeight
        }
    }

    root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    return listener
}

fun Activity.listenPhoneEvent(listener: PhoneStateListener) {
    val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
}

/**
 * A colorId of -1 means no tint. Any other value is resolved as a color resource and painted over
 * the drawable's pixels with SRC_ATOP. The result is null if no drawable loads.
 */
fun Activity.loadDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int = -1): Drawable? {
    val drawable = ResourcesCompat.getDrawable(resources, drawableId, theme)
    if (colorId != -1 && drawable != null) {
        drawable.setColorFilter(ResourcesCompat.getColor(resources, colorId, theme), PorterDuff.Mode.SRC_ATOP)
    }
    return drawable
}

/**
 * Replaces whatever sits in container. commitAllowingStateLoss lets this run after state is saved,
 * but the change may be lost on restore.
 */
fun FragmentActivity.loadFragment(fragment: Fragment, @IdRes container: Int,
                                  addToBackStack: Boolean = false, backStackName: String? = null) {
    val transaction = this.supportFragmentManager.beginTransaction().replace(container, fragment)
    if (addToBackStack) transaction.addToBackStack(backStackName)
    transaction.commitAllowingStateLoss()
}

/**
 * An empty url is ignored. Otherwise any app handling ACTION_VIEW for the URI may open it.
 */
fun Activity.openWebView(url: String) {
    if (url.isNotEmpty()) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }
}

/**
 * color is a color resource id. The AppCompat back arrow is tinted with it and installed as the
 * home-as-up indicator.
 */
fun AppCompatActivity.setBackColor(color: Int) {
    val backIcon = androidx.core.content.ContextCompat.getDrawable(
        this, R.drawable.abc_ic_ab_back_material
    )
    backIcon?.setColorFilter(
        androidx.core.content.ContextCompat.getColor(
            this,
            color
        ), PorterDuff.Mode.SRC_ATOP
    )

    supportActionBar?.setHomeAsUpIndicator(backIcon)
}


/**
 * The flag lets the window draw the status bar background, without which statusBarColor has no
 * effect; color is a resource id.
 */
fun Activity.setStatusBarColor(color: Int) {
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, color)
}

/**
 * For activities other than AppCompatActivity, only the toolbar title is set.
 */
fun FragmentActivity.setToolbar(toolbar: Toolbar, title: String = "") {
    toolbar.setTitle(title)
    if (this is AppCompatActivity) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }
}

fun Activity.startActivity(activity: KClass<*>) {
    startActivity(Intent(this, activity.java))
}

fun Activity.unregisterPhoneEvent(listener: PhoneStateListener) {
    val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE)
}

/**
 * Same flow as the FragmentActivity version, but for framework fragments.
 */
fun Activity.loadFragment(fragment: android.app.Fragment, @IdRes id: Int,
                          addToBackStack: Boolean = false, backStackName: String? = null) {
    val transaction = fragmentManager.beginTransaction().replace(id, fragment)

    if (addToBackStack) {
        transaction.addToBackStack(backStackName)
    }

    transaction.commitAllowingStateLoss()
}

/**
 * The view is paired with the transition name from transitionResId, and the started activity needs
 * a view with that same name for the shared animation.
 */
fun Activity.startActivity(intent: Intent, sharedView: View, @StringRes transitionResId: Int) {
    val sceneFragmentTransition = ActivityOptionsCompat.makeSceneTransitionAnimation(
        this,
        androidx.core.util.Pair.create(sharedView, getString(transitionResId))
    )

    startActivity(intent, sceneFragmentTransition.toBundle())
}

/**
 * Does nothing when fragmentManager is null. With replace false, this fragment is hidden rather
 * than removed and the new one is added, so popping the back stack can show it again.
 */
fun Fragment.loadFragment(fragment: Fragment, @IdRes id: Int,
                          addToBackStack: Boolean = false, animation: BajocaAnimation? = null,
                          replace: Boolean = true, backStackName: String? = null) {
    fragmentManager?.let {
        val transaction = it.beginTransaction()
        if (animation != null) {
            // Supplies enter, exit, pop-enter and pop-exit animations; a null animation keeps the
            // defaults.
            when (animation) {
                BajocaAnimation.EXIT_TO_LEFT -> {
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                }
            }
        }

        if (replace) {
            transaction.replace(id, fragment)
        } else {
            transaction.hide(this@loadFragment)
            transaction.add(id, fragment)
        }
        if (addToBackStack) transaction.addToBackStack(backStackName)
        transaction.commitAllowingStateLoss()
    }
}
