/*
 * Exception for usage that exceeds the size limit, carrying both numbers in its message.
 */
package app.segments

class UsageTooLargeException(size: Int, max: Int) : Throwable(
    message = "Usage too large: $size > $max"
)
