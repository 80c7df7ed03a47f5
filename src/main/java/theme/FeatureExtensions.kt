package theme

/**
 * Whether [this] feature is on, as the registered providers answer it (FeatureRegistry.isEnabled).
 */
val Feature.isEnabled: Boolean
    get() = FeatureRegistry.isEnabled(this)
