/*
 * Stand-in for the Welredor analytics SDK's Platform (not served by any registry; own code): the
 * device family the SDK reports, sent as nameString in ClientInfo and the X-Platform header.
 */
package com.welredor.android.context

enum class Platform(val nameString: String) {
    ANDROID("android"),
    ANDROID_TV("android_tv"),
    FIRE("fire"),
    FIRE_TV("fire_tv")
}
