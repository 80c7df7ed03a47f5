/*
 * Helpers for the consent code: UTC timestamp formatting, reading the advertising id on the IO
 * dispatcher, a Spanish locale, and lowercase hex digests.
 */
package app.di.consent

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The timestamp is given in seconds
internal fun formatUtcTimestamp(timestamp: Long): String {
    // Seconds become milliseconds for Date, so 1 formats as 1970-01-01T00:00:01.000Z.
    val date = Date(timestamp * 1000)
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    // UTC is set so the literal 'Z' suffix matches the shown time.
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(date)
}

// Returns null when ad tracking is limited or the id cannot be read
internal suspend fun getAdvertisingId(context: Context): String? = withContext(Dispatchers.IO) {
    // This runs on Dispatchers.IO; any exception is printed and turned into null.
    try {
        val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        return@withContext if (!advertisingIdInfo.isLimitAdTrackingEnabled) {
            advertisingIdInfo.id
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return@withContext null
    }
}

fun spanishLocale(): Locale {
    return Locale("es")
}

internal suspend fun sha1Hex(s: String): String {
    // Kotlin's toByteArray uses UTF-8, and "%02x" gives each byte two lowercase hex digits, so a
    // byte of -1 becomes "ff" and the result is 40 characters.
    return MessageDigest.getInstance("SHA-1")
        .digest(s.toByteArray())
        .joinToString("") {
            "%02x".format(it)
        }
}

internal suspend fun sha256Hex(s: String): String {
    // The same encoding as sha1Hex, but SHA-256 gives 64 characters.
    return MessageDigest.getInstance("SHA-256")
        .digest(s.toByteArray())
        .joinToString("") {
            "%02x".format(it)
        }
}
