/*
 * Carries a position to reset to, 1 by default.
 */
package com.galtetro.app.model

data class FeaturedGalleryReset (val resetPosition: Int = 1)
