/*
 * Home section built for the "Te Sugerimos" key, reporting through HomeWeSuggest.
 */
package app.home.section

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class WeSuggestSection : HomeSection {

    override val eventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.HomeWeSuggest
}
