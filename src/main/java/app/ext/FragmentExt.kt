/*
 * Helpers for fragments and activities that reach the keyboard, the main thread, child fragment
 * transactions, screen size and a download limit bottom sheet. Each helper reads the fragment's
 * context, activity, view or fragment managers at call time. The context and activity helpers run
 * their callback only while the fragment is attached.
 */
package app.ext

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galtetro.app.R
import app.dialogs.ConfirmBottomSheet

/**
 * Hides the keyboard
 */
fun Fragment.hideKeyboard() {
    // With no context there is no system service to ask, so nothing happens; a null view gives a
    // null window token.
    if (context != null) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}

/**
 * Post delayed
 */
fun Fragment.postDelayed(delay: Long, function: () -> Unit) {
    // The Handler is built with no Looper, so it posts to the Looper of the calling thread, which
    // must have one.
    val h = Handler()
    h.postDelayed({ function.invoke() }, delay)
}

/**
 * Replace child fragment
 */
fun Fragment.replaceChildFragment(@IdRes containerViewId: Int, fragment: Fragment, tag: String? = null) {
    // A non-null tag also adds the transaction to the back stack under that tag, so Back undoes
    // the replace; a null tag commits a plain replace.
    tag?.let {
        childFragmentManager.beginTransaction().replace(containerViewId, fragment).addToBackStack(tag).commit()
    } ?: childFragmentManager.beginTransaction().replace(containerViewId, fragment).commit()
}

/**
 * Get screen size
 */
fun Fragment.withScreenSize(onScreenCallback: (width: Int, height: Int) -> Unit) {
    // Resources.getSystem() gives the metrics of the whole display in pixels, not of this
    // fragment's window or view.
    onScreenCallback(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
}

/**
 * Invokes the callback with the activity, if the fragment is attached to one
 */
fun Fragment.withActivity(callback: (FragmentActivity) -> Unit) {
    // A detached fragment has a null activity, so the callback is skipped without error.
    activity?.let(callback)
}

/**
 * Invokes the callback with the context, if the fragment has one
 */
fun Fragment.withContext(callback: (Context) -> Unit) {
    context?.let(callback)
}

/**
 * Run on UI
 */
fun Fragment.runOnMainThread(function: () -> Unit) {
    // When the fragment is detached the function never runs.
    activity?.runOnUiThread(function)
}

/**
 * Show download limit dialog
 */
fun Fragment.showDownloadLimitDialog(@StringRes description: Int) {
    // Every listener callback is empty, so the sheet only informs; it is shown with an empty tag
    // through the parent fragment manager.
    ConfirmBottomSheet()
        .setTitleRes(R.string.dialog_limit_downloads_title)
        .setDescriptionRes(description)
        .setImageRes(R.drawable.ic_download_popup)
        .setConfirmTextRes(R.string.dialog_limit_downloads_confirm)
        .setActionListener(object : ConfirmBottomSheet.ActionListener {
            override fun onConfirm() {}
            override fun onDismiss() {}
            override fun onClose() {}
        }).show(parentFragmentManager, "")
}

/**
 * Show download limit dialog from an activity
 */
fun FragmentActivity.showDownloadLimitDialog(@StringRes description: Int) {
    // Same sheet as the fragment version, shown through the activity's supportFragmentManager.
    ConfirmBottomSheet()
        .setTitleRes(R.string.dialog_limit_downloads_title)
        .setDescriptionRes(description)
        .setImageRes(R.drawable.ic_download_popup)
        .setConfirmTextRes(R.string.dialog_limit_downloads_confirm)
        .setActionListener(object : ConfirmBottomSheet.ActionListener {
            override fun onConfirm() {}
            override fun onDismiss() {}
            override fun onClose() {}
        }).show(supportFragmentManager, "")
}
