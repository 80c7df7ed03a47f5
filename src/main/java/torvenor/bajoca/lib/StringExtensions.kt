/*
 * String helpers for sanitising text, parsing dates to epoch millis, validating email,
 * capitalising, splitting words and MD5 hashing.
 */
package torvenor.bajoca.lib

import android.util.Patterns
import java.security.MessageDigest
import java.text.SimpleDateFormat

fun String.removeSpecialCharacters(): String {
    // Anything other than ASCII letters, digits, dot and hyphen becomes an underscore: "a b/c"
    // gives "a_b_c".
    return this.replace("[^a-zA-Z0-9.-]".toRegex(), "_")
}

fun String.removeBrackets() = this.replace("[", "").replace("]", "")

fun String.onlyNumbers() = this.replace("[^\\d.]".toRegex(), "")

/**
 * Null input or a parse failure yields 0 rather than throwing.
 */
fun String?.toDate(format: String): Long =
    when (this) {
        null -> 0
        else ->
            try {
                SimpleDateFormat(format).parse(this).time
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
    }

fun isEmail(email: String?) = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

fun capitalize(string: String?) =
    if (string.isNullOrEmpty()) "" else "${string[0].uppercaseChar()}${string.substring(1)}"

/**
 * Runs of spaces collapse to one before splitting, so a blank string yields a single empty word.
 */
fun String.findWords() = this.trim().replace(" +".toRegex(), " ").split(" ")

fun String.toMd5(): String {
    return MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())
        .fold(StringBuilder(32))
        { sb, it -> sb.append("%02x".format(it)) }
        .toString()
}
