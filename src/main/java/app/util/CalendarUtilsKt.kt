/*
 * Calendar helpers for elapsed days and start-of-day time, in milliseconds.
 */
package app.util

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Truncates toward zero, so 36 hours elapsed gives 1. A millis later than the calendar's time
 * gives a negative count.
 */
internal fun Calendar.daysSince(
    millis: Long
) = TimeUnit.MILLISECONDS.toDays(timeInMillis - millis)

internal fun Calendar.startOfDayMillis() =
    timeInMillis - timeOfDayMillis()

/**
 * Built from the hour, minute, second and millisecond fields, so it follows the calendar's own
 * time zone.
 */
internal fun Calendar.timeOfDayMillis() =
    TimeUnit.HOURS.toMillis(get(Calendar.HOUR_OF_DAY).toLong()) +
        TimeUnit.MINUTES.toMillis(get(Calendar.MINUTE).toLong()) +
        TimeUnit.SECONDS.toMillis(get(Calendar.SECOND).toLong()) +
        get(Calendar.MILLISECOND)
