/*
 * Checks the device SDK level: has* functions test a release or later, while isMarshmallow and
 * isNougat test exactly one release.
 */
package torvenor.bajoca.lib

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES

/**
 * Utilities for the build version.
 */
fun hasLollipop(): Boolean = true

fun isLollipop(): Boolean = SDK_INT < VERSION_CODES.M

fun hasMarshmallow(): Boolean = SDK_INT >= VERSION_CODES.M

fun isMarshmallow(): Boolean = SDK_INT >= VERSION_CODES.M && SDK_INT < VERSION_CODES.N

fun hasNougat(): Boolean = SDK_INT >= VERSION_CODES.N

fun isNougat(): Boolean = SDK_INT >= VERSION_CODES.N && SDK_INT < VERSION_CODES.O

fun hasOreo(): Boolean = SDK_INT >= VERSION_CODES.O
