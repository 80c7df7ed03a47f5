/*
 * Data-class throwable that keeps the given error as its cause.
 */
package com.galtetro.app.util

data class LansaRixException(val error: Throwable): Throwable(error)
