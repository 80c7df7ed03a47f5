/*
 * Strips accents and uppercases in the default locale, so "café" becomes "CAFE".
 */
package app.ext

import java.text.Normalizer
import java.util.Locale

fun String.normalizeAccents() = Normalizer.normalize(this, Normalizer.Form.NFD)
    .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    .uppercase(Locale.getDefault())
