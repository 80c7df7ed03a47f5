/*
 * Records one identification with its tag, alias, optional expiry and priority, time, and
 * insertion outcome.
 */
package com.welredor.android.debug

import java.util.Date

data class Identification(
    val tag: String,
    val alias: String,
    val expiry: Date?,
    val priority: Int?,
    val time: Date,
    val insertionResult: InsertionResult
) {
    enum class InsertionResult {
        Success,
        AlreadyExpired
    }
}
