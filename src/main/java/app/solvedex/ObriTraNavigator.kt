/*
 * Builds or launches ObriTraActivity for an id through static companion helpers; the class has no
 * instance members. The launchers differ only in the arguments passed to createIntent. They offer
 * a plain launch with an origin, a tracked launch flagged as coming from audio with an optional
 * analytics event factory, and a launch with a pending comment.
 */
package app.solvedex

import android.content.Context
import android.content.Intent
import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

abstract class ObriTraNavigator {

    companion object {
        /**
         * Returns the Intent without starting it, so the caller decides how to launch it, and uses
         * a different factory from the launchers below.
         */
        fun getObriTraIntent(context: Context, id: Long): Intent = ObriTraActivity.createFromContextIntent(
                context,
                id
            )

        fun startObriTra(
            context: Context,
            id: Long,
            originScreen: WebViewFragment.Origin = WebViewFragment.Origin.OTHER
        ) {
            context.startActivity(
                    ObriTraActivity.createIntent(
                            context,
                            podcastId = id,
                            origin = originScreen
                    )
            )
        }

        fun startObriTraTracked(
            context: Context,
            id: Long,
            firebaseEventFactory: CustomFirebaseEventFactory? = null,
            originScreen: WebViewFragment.Origin = WebViewFragment.Origin.OTHER
        ) {
            // Explicitly sets pendingComment to false and fromAudio to true. A null factory is
            // passed straight through.
            context.startActivity(
                    ObriTraActivity.createIntent(
                            context,
                            podcastId = id,
                            pendingComment = false,
                            fromAudio = true,
                            factory = firebaseEventFactory,
                            origin = originScreen
                    )
            )
        }

        fun startObriTraAlternate(context: Context, id: Long) {
            // Passes no origin or factory, leaving those to createIntent's own values.
            context.startActivity(
                ObriTraActivity.createIntent(
                    context,
                    podcastId = id,
                    pendingComment = true
                )
            )
        }
    }

}
