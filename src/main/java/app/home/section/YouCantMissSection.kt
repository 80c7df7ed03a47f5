/*
 * Home section built for the "No te puedes perder" key, reporting through HomeYouCantMiss.
 */
package app.home.section

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class YouCantMissSection : HomeSection {

    override val eventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.HomeYouCantMiss
}
