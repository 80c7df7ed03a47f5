/*
 * Wraps the device id string; equality is by reference, not value.
 */
package app.statesync

class DeviceId(val value: String)
