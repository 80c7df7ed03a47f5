/*
 * Sealed root for error events, whose constructor takes an optional cause.
 */
package com.galtetro.app.model

sealed class ErrorEvent(cause: Throwable? = null)
