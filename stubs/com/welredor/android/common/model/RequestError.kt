/*
 * Stand-in for the Welredor analytics SDK's RequestError (not served by any registry; own code): the
 * parsed error body of a failed SDK request; no line of the app calls a member of it.
 */
package com.welredor.android.common.model

class RequestError
