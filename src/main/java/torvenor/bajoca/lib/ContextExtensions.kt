/*
 * Extension functions on Context that launch dial and share intents, query package, telephony,
 * connectivity and theme values, read or copy bundled assets, and show toasts, progress dialogs
 * and the soft keyboard. Each function stands alone and shares no state with the others. Several
 * of them return a fallback such as an empty string or 0 instead of throwing when a lookup fails.
 */
package torvenor.bajoca.lib

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

/**
 * The phone string is appended as is after the tel: scheme and opened with ACTION_VIEW.
 */
fun Context.callPhone(phone: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse("tel:$phone")
    startActivity(intent)
}

/**
 * Returns true only when the permission is currently granted, so a denied or never-requested
 * permission gives false.
 */
fun Context.checkPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * DENSITY_DEFAULT is 160, so a screen of density 320 dpi turns 10 dp into 20 px.
 */
fun Context.dpToPx(dp: Int): Int = dpToPx(this, dp)

/**
 * Any failure while reading this package's info yields an empty string. Otherwise the integer
 * versionCode is returned as text.
 */
fun Context.getAppCode(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionCode.toString()
    } catch (e: Exception) {
        ""
    }
}

fun Context.getAppVersion(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: Exception) {
        ""
    }
}

/**
 * Returns the SIM operator name reported by TelephonyManager.
 */
fun Context.getCarrier(): String {
    val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return manager.simOperatorName
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    // getIdentifier returns 0 when the platform has no such dimen, so the result then stays 0.
    val resourceId =  resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.getToolbarHeight(): Int {
    val value = TypedValue()
    // Resolves the theme's actionBarSize and converts the complex dimension to pixels using the
    // current display metrics. The result is 0 when the theme does not define it.
    if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
        return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
    }
    return 0
}

@SuppressLint("MissingPermission")
fun Context.hasConnectivity(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = manager.activeNetworkInfo
    // Only the active network counts: a null network or one that is not connected gives false.
    return (networkInfo != null && networkInfo.isConnected)
}

/**
 * Adds a newline after every line, so a file without a trailing newline gains one. On failure the
 * stack trace is printed and whatever was read so far is returned, which is empty if the open
 * failed.
 */
fun Context.loadAsset(fileName: String): String {
    val sb = StringBuilder()
    try {
        val br = BufferedReader(InputStreamReader(this.assets.open(fileName)))
        var line = br.readLine()
        while (line != null) {
            sb.append(line)
            sb.append("\n")
            line = br.readLine()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return sb.toString()
}

/**
 * Unlike loadAsset, this reads the bytes in one read as UTF-8, and a missing asset throws to the
 * caller.
 */
fun Context.loadJSONFromAssets(name: String): String {
    val inputStream = assets.open(name)
    val buffer = ByteArray(inputStream.available())
    inputStream.read(buffer)
    inputStream.close()
    return String(buffer, Charsets.UTF_8)
}

fun Context.share(content: String, stringShare: Int, shareScreenTitle: String = "") {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, content)
    // The stringShare resource is the chooser title only when shareScreenTitle is empty; otherwise
    // the given title is used.
    if(shareScreenTitle.isEmpty()) startActivity(Intent.createChooser(intent, resources.getString(stringShare)))
    else startActivity(Intent.createChooser(intent, shareScreenTitle))
}

fun Context.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Context.showProgress(loadingText: Int, style: Int = 0): ProgressDialog {
    // A positive style builds a non-cancelable dialog with that theme but sets no message.
    // loadingText is shown only when style is 0 or below, through ProgressDialog.show with no
    // title.
    return if (style > 0) {
        ProgressDialog(this, style).apply {
            setCancelable(false)
            show()
        }
    } else {
        ProgressDialog.show(this, null, getString(loadingText))
    }
}

/**
 * With a nullable receiver, a null Context shows nothing instead of throwing.
 */
fun Context?.toast(message: String) {
    if(this != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context?.toast(text: Int) {
    if(this != null) Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.copyAsset(
        name: String, folderPath: String, needsPermission: Boolean = true
) {
    try {
        // Only the part after the first slash is kept. For example, "fonts/a.ttf" becomes "a.ttf",
        // while "a/b/c.txt" becomes "b/c.txt".
        val filename = if (name.contains("/")) name.substring(
                name.indexOf("/") + 1, name.length
        ) else name
        val file = File("$folderPath/$filename")
        // An existing file is never overwritten, so changed asset contents are not copied again.
        if (file.exists()) return
        // Copies in 10240-byte chunks, and use closes both streams even when copying fails.
        assets.open(name).use { inputStream ->
            BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
                inputStream.copyTo(outputStream, 10240)
            }
        }
        if (needsPermission) {
            // chmod 744 gives the owner full access and everyone else read access; waitFor blocks
            // until the process ends.
            Runtime.getRuntime().exec(arrayOf("/system/bin/chmod", "744", "$folderPath/$filename")).waitFor()
        }
    } catch (e: Exception) {
        // Any failure, such as a missing folder, is only printed.
        e.printStackTrace()
    }
}
