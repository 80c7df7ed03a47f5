package theme

interface FeatureProvider {

    /**
     * Only called after supports has returned true for the same feature.
     */
    fun isEnabled(feature: Feature): Boolean
    fun supports(feature: Feature): Boolean

    /**
     * Lower value has more priority
     */
    fun getPriority(): Int
}
