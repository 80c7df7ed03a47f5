package platform

import util.SuppressionHelper

/**
 * The platform helper that [util.Platform2] uses: suppressed exceptions are added through the
 * reflective lookup of [SuppressionHelper], and random sources are thread-local.
 */
public class ReflectionSuppressor : SuppressionHelper()
