package playback

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

/** A result that a screen started for it handed back: its request code, result code and data. */
data class ActivityResultModel(val request: Int, val result: Int, val data: Intent?)

fun Int.isResultOk(): Boolean = this == Activity.RESULT_OK

fun Intent.getParcel(key: String): Parcelable? = getParcelableExtra(key)
