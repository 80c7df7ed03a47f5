/*
 * Stand-in for the Welredor analytics SDK's EventType (not served by any registry; own code): where
 * a tracked event is processed.
 */
package com.welredor.android

enum class EventType {
    SERVER_SIDE,
    EDGE_ONLY
}
