package com.galtetro.app.ui.presenter.adapter

import app.model.SubscribePodcastUseCase
import app.model.SyncSubscriptionUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.util.checkStatus
import com.vicpin.presenteradapter.ViewHolderPresenter

/**
 * Presenter of a recommendation row of the older "more recommendations" list: a podcast (image,
 * title, date of its last update and the subscribe button) or a list (title and the mosaic of its
 * audios' images). The button subscribes or unsubscribes through the app's subscription use cases.
 * The row builds it itself, so it takes those from the app's graph.
 */
class RecommendsPresenter : ViewHolderPresenter<FeaturedRecommend, RecommendsPresenter.RecommendsView>() {

    private val graph get() = GaltetroApplication.getInstance().appGraph
    private val subscribeToPodcast: SyncSubscriptionUseCase by lazy { graph.get(SyncSubscriptionUseCase::class.java) }
    private val deleteSubscription: SubscribePodcastUseCase by lazy { graph.get(SubscribePodcastUseCase::class.java) }

    val recommend: FeaturedRecommend? get() = data

    override fun onBind() {
        val recommend = data ?: return
        val view = view ?: return
        val podcast = recommend.podcast
        val list = recommend.playList
        if (podcast != null) {
            if (podcast.image.isNullOrEmpty()) view.showImageResource(R.drawable.ic_avatar) else view.showImage(podcast.image)
            view.showTitle(podcast.title ?: "")
            view.showDateView()
            view.showDate(podcast.updateValue)
            view.showSubscribeButton()
            if (podcast.isSubscribed) view.showSubscribed() else view.showUnsubscribed()
        } else if (list != null) {
            view.showTitle(list.name ?: "")
            view.hideDate()
            view.hideSubscribeButton()
            val mosaic = mosaicImages(list)
            when {
                mosaic.isNotEmpty() -> view.showMosaic(mosaic[0], mosaic.getOrElse(1) { "" }, mosaic.getOrElse(2) { "" }, mosaic.getOrElse(3) { "" })
                !list.image.isNullOrEmpty() -> view.showImage(list.image)
                else -> view.showImageResource(R.drawable.ic_avatar)
            }
        }
    }

    /** The first four images of the list's mosaic (its audios' images, comma separated). */
    private fun mosaicImages(list: AudioPlaylist): List<String> =
        list.playlistMosaicImages?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.take(4) ?: emptyList()

    /** Subscribes to the row's podcast, or unsubscribes when it is subscribed. */
    fun toggleSubscription() {
        val podcast = data?.podcast ?: return
        if (!checkStatus()) {
            view?.showMessage(R.string.player_connection_error)
            return
        }
        view?.showLoading()
        if (podcast.isSubscribed) {
            deleteSubscription.withPodcast(podcast).execute({
                podcast.isSubscribed = false
                view?.hideLoading()
                view?.showUnsubscribed()
            }, {
                view?.hideLoading()
                view?.showMessage(R.string.player_connection_error)
            })
        } else {
            subscribeToPodcast.podcast = podcast
            subscribeToPodcast.execute({
                podcast.isSubscribed = true
                view?.hideLoading()
                view?.showSubscribed()
            }, {
                view?.hideLoading()
                view?.showMessage(R.string.player_connection_error)
            })
        }
    }

    interface RecommendsView {
        fun showImage(img: String)
        fun showTitle(title: String)
        fun showDate(date: Long)
        fun showSubscribed()
        fun showUnsubscribed()
        fun showImageResource(resId: Int)
        fun hideSubscribeButton()
        fun hideDate()
        fun showSubscribeButton()
        fun showDateView()
        fun showMosaic(mosaic1: String, mosaic2: String, mosaic3: String, mosaic4: String)
        fun showLoading()
        fun hideLoading()
        fun showMessage(text: Int)
    }
}
