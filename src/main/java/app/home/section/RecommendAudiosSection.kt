/*
 * Default home section and the fallback of forKey, reporting through HomeRecommendAudios.
 */
package app.home.section

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class RecommendAudiosSection : HomeSection {

    override val eventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.HomeRecommendAudios
}
