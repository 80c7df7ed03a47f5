/*
 * Shows the header of a community post that belongs to a podcast and routes taps to either the
 * podcast screen or a subscription screen. bind copies the post's author image, name, publish age
 * and comment count into the view, with empty strings when fields are null. Both click handlers
 * send analytics events through the injected tracker and share openPodcastDetail. That method
 * looks up the post's podcast by its program id and does nothing when no podcast is found.
 */
package app.post.ui

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import com.activeandroid.Model
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class PodcastHeaderPresenter(
        private val appAnalytics: AnalyticsTracker
) : BasePresenter<Post, PodcastHeaderPresenter.PodcastHeaderView>() {

    interface PodcastHeaderView {
        fun setUserImage(userImage: String)
        fun setName(name: String)
        fun setTimeAgo(timeAgo: String)
        fun setNumComments(numComments: Int)
        fun openSubscription(podcastId: Long)
        fun showPodcast(podcast: Podcast, audio: Post, isAudioList: Boolean)
        fun showContent()
    }

    override fun bind() {
        getView()?.let { view ->
            view.setUserImage(data.userimage ?: "")
            view.setName(data.username ?: "")
            view.setTimeAgo(AppUtils.getTimeAgo(data.publishedAt))
            // A null count is read as "0", and any string that does not parse falls back to 0, so
            // "12a" shows 0 comments.
            view.setNumComments(
                    try {
                        (data.numComments ?: "0").toInt()
                    } catch (e: Exception) {
                        0
                    })
            view.showContent()
        }
    }

    fun trackAudioListView() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.supportCommunity())
    }

    fun onFanClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.supportCommunity())
        openPodcastDetail(true)
    }

    fun onListenClick() {
        openPodcastDetail(false)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.postReply())
    }

    private fun openPodcastDetail(openAudioList: Boolean) {
        val podcast = loadPodcast() ?: return
        // Only a request for the audio list on a fans podcast that the user cannot open is sent to
        // the subscription screen; every other case shows the podcast with the flag passed
        // through.
        if (openAudioList && podcast.isFans && !podcast.isPaidPodcastOpenToUser(GaltetroApplication.instance)) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.supportCommunity())
            getView()?.openSubscription(podcast.id)
        } else
                getView()?.showPodcast(podcast, data, openAudioList)
    }

    /**
     * A program value that converts to zero or below becomes null, so openPodcastDetail returns
     * without touching the view.
     */
    private fun loadPodcast() = data.program?.toLong()?.takeIf { it > 0 }
            ?.let { Model.load(Podcast::class.java, it) }
}
