/*
 * Keeps the related podcasts offered alongside an origin podcast, tracks which ones are ticked and
 * saves the selection through SubscribeMultiUseCase. loadRelatedPodcasts must be called first,
 * because saving reads the lateinit originPodcast. skipAll and subscribeAll save and mark the flow
 * completed. If the presenter is released before either, every entry is unticked and saved once
 * more.
 */
package app.subscribe

import android.content.Context
import app.usecase2.SubscribeMultiUseCase
import com.galtetro.app.R
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import playback.BasePresenter

/**
 * Presenter for podcast subscriber view
 */
class SubscribePodcastPresenter(private val saveMultisuscription: SubscribeMultiUseCase,
                                private val context: Context) : BasePresenter<SubscribePodcastPresenter.SubscribePodcastView>() {

    /**
     * Entries are changed in place by toggleSubscription and subscribeAll, and this list itself is
     * handed to the view and to the use case.
     */
    private val subscriptions = ArrayList<MultiSubscriptionView>()

    private var completed = false

    private lateinit var originPodcast: Podcast

    override fun onRelease() {
        // Example: the user ticks two podcasts and leaves without confirming; both are set back to
        // false and saved before release.
        if (!completed) {
            subscriptions.forEach { it.isSubscribed = false }
            saveSubscriptions {}
        }
        super.onRelease()
    }

    interface SubscribePodcastView {
        fun showNothingToSubscribe()
        fun showSubscribedAll()
        fun showRelatedPodcasts(podcasts: List<MultiSubscriptionView>)
        fun notifyItemChanged(position: Int)
        fun showOriginPodcast(originPodcast: Podcast)
        fun close()
        fun showSubscribeOptions()
        fun showError(message: String)
    }

    /**
     * Toggle the subscriptionValue of related podcast and show select/unselect radiobutton
     */
    fun toggleSubscription(objectEvent: MultiSubscriptionView) {
        objectEvent.isSubscribed = !objectEvent.isSubscribed
        view?.notifyItemChanged(subscriptions.indexOf(objectEvent))

        // The options follow the whole list, not the toggled item: with two of three ticked,
        // unticking one still leads to showSubscribeOptions.
        if (subscriptions.any { it.isSubscribed })
            view?.showSubscribeOptions()
        else
            view?.showNothingToSubscribe()
    }

    /**
     * Continue without subscriptions
     */
    fun skipAll() {
        // Saves the current ticks as they stand; completed is set right away, not in the callback,
        // so onRelease will not save again even if this save fails.
        saveSubscriptions { }
        completed = true
        view?.close()
    }

    /**
     * Subscribe to all related podcasts and save them
     */
    fun subscribeAll() {
        subscriptions.forEach {  it.isSubscribed = true }
        view?.showSubscribedAll()
        saveSubscriptions { }
        completed = true
        view?.close()
    }

    fun close() {
        view?.close()
    }

    private fun saveSubscriptions(onComplete: () -> Unit) {
        saveMultisuscription
            .setPodcast(originPodcast)
            .setSubscriptions(subscriptions)
            .execute(onComplete) {
                view?.showError(context.getString(R.string.login_error_content))
            }
    }

    /**
     * Update podcast related view with all related podcast to subscribe
     */
    fun loadRelatedPodcasts(originPodcast: Podcast, podcastRelated: List<PodcastRelated>) {
        this.originPodcast = originPodcast

        // Entries are appended, each starting unticked, so a second call adds duplicates after the
        // first batch.
        subscriptions.addAll(podcastRelated.map {
            MultiSubscriptionView(it.getPodcast(), it.getPodcast().name, it.getPodcast().image, false, it.getAlgorithm())
        })

        view?.showOriginPodcast(originPodcast)
        view?.showRelatedPodcasts(subscriptions)
    }
}
