/*
 * Stand-in for the Welredor analytics SDK's Alias (not served by any registry; own code): one
 * identity of the user (name, value, priority) sent with setIdentity.
 */
package com.welredor.android

data class Alias(val name: String, val value: String, val priority: Int)
