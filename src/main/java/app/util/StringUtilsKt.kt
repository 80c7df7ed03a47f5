/*
 * String helpers for URL file names, semicolon-separated lists, image-size placeholders and line
 * breaks. The list parsers read back the joins from ListUtilsKt.
 */
@file:JvmName("StringUtilsKt")

package app.util

import logging.Logger

/**
 * Cuts at the first '?', then keeps what follows the last '/'. "a/b/c.png?x=1" gives "c.png"; a
 * string with neither character is returned unchanged.
 */
internal fun String.stripUrlQueryAndPath(): String {
    var start = this
    try {
        var end: Int
        if (start.contains("?")) {
            end = start.indexOf("?")
            start = start.substring(0, end)
        }
        if (start.contains("/")) {
            start = start.substring(start.lastIndexOf("/") + 1, start.length)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return start
}

/**
 * Each piece that fails toLong is printed and skipped, including the empty piece after a trailing
 * ';'. So "1;x;2;" gives [1, 2].
 */
internal fun String.parseLongList(): List<Long> {
    val longs: MutableList<Long> = ArrayList()
    if (this.isNotEmpty()) {
        val data: List<String> = this.split(";".toRegex())
        for (longString in data) {
            try {
                longs.add(longString.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return longs
}

/**
 * Blank pieces are dropped, so "a;;b;" gives [a, b].
 */
internal fun String.parseStringList(): List<String> {
    val strings: MutableList<String> = ArrayList()
    if (this.isNotEmpty()) {
        val data: List<String> = this.split(";".toRegex())
        for (value in data) {
            try {
                if (value.isNotBlank()) {
                    strings.add(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return strings
}

// Moves a positive numeric dimension up to the next multiple of 50 above it; non-numeric input is returned as is.
internal fun String.normalizeDimen(): String {
    var finalDimen = this
    try {
        val parsed = this.toInt()
        // 120 % 50 = 20, so 120 becomes 150. An exact multiple moves a full step, so 150 becomes
        // 200.
        val resizableDimen = parsed + (50 - parsed % 50)
        Logger.log("normalizeResizableDimen $resizableDimen")
        finalDimen = resizableDimen.toString()
    } catch (ignored: NumberFormatException) {
    }
    return finalDimen
}

internal fun String.replaceSize(
    width: String,
    height: String,
    addWebp: Boolean
): String {
    // With addWebp, "&f=webp" follows the height. So "w=[w]&h=[h]" with 120 and 90 becomes
    // "w=150&h=100&f=webp".
    if (addWebp) {
        return this.replace("[w]", width.normalizeDimen()).replace("[h]", height.normalizeDimen() + "&f=webp")
    }
    return this.replace("[w]", width.normalizeDimen()).replace("[h]", height.normalizeDimen())
}

/**
 * CRLF is replaced first, so a Windows line end becomes one <br>, not two.
 */
internal fun String.replaceNewlinesWithBr(): String {
    return this
        .replace("\r\n", "<br>")
        .replace("\n", "<br>")
        .replace("\r", "<br>")
}
