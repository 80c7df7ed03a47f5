/*
 * Contract for anything that hands out the current DeviceId.
 */
package app.statesync

/**
 * DeviceId provider
 */

interface DeviceIdProvider {
    fun getDeviceId(): DeviceId
}
