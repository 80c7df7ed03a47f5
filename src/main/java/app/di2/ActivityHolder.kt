/*
 * Wraps a nullable Activity in a private, read-only property.
 */
package app.di2

import android.app.Activity

class ActivityHolder(private val activity: Activity?)
