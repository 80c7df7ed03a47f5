/*
 * Resource and integer helpers for Android code.
 */
package app.util

import android.content.Context

/**
 * Returns the dimension resolved to whole pixels, as a decimal string.
 */
internal fun dimenToString(dimenRef: Int, context: Context): String {
    return context.resources.getDimensionPixelSize(dimenRef).toString()
}

internal fun Int.isOne(): Boolean {
    return this == 1
}

/** Receiver form of [dimenToString]: `R.dimen.x.dimenToString(context)`. */
@JvmName("dimenRefToString")
internal fun Int.dimenToString(context: Context): String = dimenToString(this, context)
