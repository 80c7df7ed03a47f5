/*
 * A Throwable whose message compares an event's size with the allowed maximum.
 */
package analytics

public class EventTooLargeException(size: Int, maxSize: Int) : Throwable("Event too large: $size > $maxSize")
