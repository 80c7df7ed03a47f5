/*
 * Presents a podcast's community screen and decides between the paid and free views from the
 * podcast's access state. refreshCommunity runs the cache-clearing use case. In the lambda passed
 * to it, the presenter records the current access and hands the view a service set to this
 * podcast's id. onAccessChanged compares that recorded value with the current one to choose which
 * view call to make.
 */
package community

import android.content.Context
import javax.inject.Inject
import app.community.data.PostRepository
import com.galtetro.app.data.community.api.CommunityService
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import playback.BasePresenter
import posts.RepositoryCompletableUseCase

class PodcastCommunityPresenter(
    @Inject private val communityClearCacheCase: RepositoryCompletableUseCase,
    val service: CommunityService,
    val cache: PostRepository,
    private val context: Context,
    val podcast: Podcast,
    private val userPreferences: UserPreferences
) : BasePresenter<PodcastCommunityPresenter.View>() {

    /**
     * The access value recorded by the last refreshCommunity callback; it stays false until that
     * callback runs.
     */
    private var accessGranted: Boolean = false

    interface View {
        fun showAccessChanged(accessGranted: Boolean)
        fun showCommunity(
            community: CommunityService,
            communityCache: PostRepository,
            hasAccess: Boolean
        )

        fun showPaidPodcast(podcast: Podcast)
        fun showFreePodcast(podcast: Podcast)
        fun showAccess(granted: Boolean)
    }

    /**
     * Both conditions must hold, so a fans podcast that is not open to the user counts as no
     * access.
     */
    private fun hasPaidAccess() =
        podcast.isFans && podcast.isPaidPodcastOpenToUser(context)


    fun onAccessChanged(granted: Boolean) {
        // Example: recorded false and now true calls showAccessChanged(true); recorded true and
        // still true calls showAccess(true).
        if (accessGranted != hasPaidAccess())
            view?.showAccessChanged(hasPaidAccess())
        else
            view?.showAccess(hasPaidAccess())
    }

    fun openPodcast() {
        view?.apply {
            if (!hasPaidAccess())
                showFreePodcast(podcast)
            else
                showPaidPodcast(podcast)
        }
    }

    /** The presenter's start work (its screen runs it once attached): the community loads. */
    override fun reset2() = refreshCommunity()

    fun refreshCommunity() {
        communityClearCacheCase.execute({
            // Because access is recorded inside the callback, it changes only when execute invokes
            // the lambda.
            accessGranted = hasPaidAccess()
            view?.showCommunity(service.setIdProgram(podcast.id), cache, accessGranted)
        })
    }
}
