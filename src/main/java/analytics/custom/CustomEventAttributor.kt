package analytics.custom

import com.galtetro.app.util.analytics.custom.CustomEventFactory

/**
 * Implementations may return the given attribution unchanged or a replacement for it.
 */
interface CustomEventAttributor {

    fun getOrigin(): String

    /**
     * Returns the attribution to use, based on the given one
     */
    fun applyAttribution(attribution: CustomEventFactory.Attribution): CustomEventFactory.Attribution
}
