/*
 * Stand-in for vicpin's kpresenteradapter view extension (not served by any registry; own code):
 * inflates a layout into this parent without attaching it.
 */
package com.vicpin.kpresenteradapter.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)
