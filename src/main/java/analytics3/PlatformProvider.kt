/*
 * Supplies the device Platform, whose name ClientInfoStore puts into ClientInfo.
 */
package analytics3

import com.welredor.android.context.Platform

interface PlatformProvider {
    val platform: Platform
}
