/*
 * Home section that keeps the default fragment and the five-item limit, and reports through
 * HomeContinueListening.
 */
package app.home.section

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class ContinueListeningSection : HomeSection {

    override val eventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.HomeContinueListening
}
