/*
 * Defines two device kinds, each paired with a fixed string label.
 */
package com.galtetro.app.model

enum class DeviceType(val userPropertyName: String) {

    ANDROID_AUTO("Android_Auto"),
    NO_AUTO("No_Auto")
}
