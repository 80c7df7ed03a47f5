/*
 * Stand-in for the Welredor analytics SDK's callback type Method (not served by any registry; own
 * code): the callback that ReactionsRepository hands its results to; no line of the app calls a member of it.
 */
package com.welredor.android.internal

interface Method<T>
