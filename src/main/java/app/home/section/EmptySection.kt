/*
 * Home section with the default fragment and limit, but no analytics event factory.
 */
package app.home.section

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class EmptySection : HomeSection {

    override val eventFactory: CustomFirebaseEventFactory?
        get() = null
}
