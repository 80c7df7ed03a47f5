/*
 * Keeps a Context in a private, read-only property with no accessor.
 */
package app.di2

import android.content.Context

class ContextHolder(private val mContext: Context)
