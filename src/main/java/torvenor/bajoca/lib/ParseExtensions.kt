/*
 * Conversion helpers: dp and px scaling by screen density, mapping between Int and Boolean,
 * zero-padding, formatting epoch millis, and XOR checksums over bytes or characters that are
 * either appended or returned.
 */
package torvenor.bajoca.lib

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Scales by densityDpi/160 and rounds: at 480 dpi, 10 dp gives 30 px.
 */
fun dpToPx(context: Context, dp: Int) = Math.round(dp.toFloat() * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
fun Int.toBoolean() = this != 0
fun Boolean.toInt() = if (this) 1 else 0
/**
 * Pads single digits only: 7 gives "07", and 12 stays "12".
 */
fun Number.format2Digits() = if (this.toInt() < 10) "0$this" else this.toString()
/**
 * Formats epoch milliseconds in the default locale; an invalid pattern is caught and yields "-".
 */
fun Long.toDate(dateFormat: String = "dd/MM/yyyy") =
    try {
        val date = Date(this)
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        format.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        "-"
    }

fun StringBuilder.appendChecksum() {
    // Reads index 0 first, so the builder must not be empty; the low byte of every character is
    // XORed and the result is appended as one more character.
    var chk: Byte = this.toString()[0].toByte()
    for (i in 1 until this.length) {
        chk = (chk.toInt() xor this.toString()[i].toByte().toInt()).toByte()
    }

    this.append(chk.toInt().toChar())
}

@SuppressLint("DefaultLocale")
private inline fun <reified T : Enum<T>> String.toEnum(default: T) =
    try {
        enumValueOf(this.uppercase())
    } catch (ex: Exception) {
        default
    }

@SuppressLint("DefaultLocale")
private inline fun <reified T : Enum<T>> String.toEnum() =
    try {
        enumValueOf<T>(this.uppercase())
    } catch (ex: Exception) {
        null
    }

fun String.appendChecksum(): String {
    return this.toByteArray(StandardCharsets.UTF_8).appendChecksum().convertToString()
}

/**
 * Copies the input and adds one byte holding the XOR of all bytes: [0x01, 0x03] becomes [0x01,
 * 0x03, 0x02], and an empty array becomes [0x00].
 */
fun ByteArray.appendChecksum(): ByteArray {
    var chk = 0
    val result = ByteArray(this.size + 1)
    this.forEachIndexed { index, byte ->
        result[index] = byte
        chk = chk xor this[index].toInt()
    }

    result[this.size] = chk.toByte()
    return result
}

fun ByteArray.convertToString() = String(this, StandardCharsets.UTF_8)

fun ByteArray.byteToHex():String {
    val sb = StringBuilder()
    for (b in this) {
        sb.append(String.format("%02X", b))
    }
    return sb.toString()
}
/**
 * Uses the same XOR as appendChecksum but returns only the checksum byte.
 */
fun ByteArray.getChecksum(): Byte {
    var chk: Byte = 0
    val result = ByteArray(this.size + 1)
    this.forEachIndexed { index, byte ->
        result[index] = byte
        chk = (chk.toInt() xor this[index].toInt()).toByte()
    }

    result[this.size] = chk
    return result[this.size]
}

/**
 * This method converts device specific pixels to density independent pixels.
 *
 * @receiver The number of pixels that will be converted.
 * @param context The context to get resources and device specific display metrics
 * @return The converted value.
 */
fun Number.pxToDp(context: Context): Int = (this.toFloat() / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
/**
 * Unlike the Int version above, this returns the unrounded Float; pxToDp truncates with toInt
 * instead.
 */
fun Number.dpToPx(context: Context) =
        this.toFloat() * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
