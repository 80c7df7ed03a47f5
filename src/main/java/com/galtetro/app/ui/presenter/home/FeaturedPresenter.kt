package com.galtetro.app.ui.presenter.home

import app.analytics3.TrackingEventHandler
import com.galtetro.app.data.home.api.HomeService
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The featured section of the older home: the server's recommendations (getRecommends, through the
 * home service) as featured podcasts and lists, featured radios and originals. A click on a
 * featured recommendation is reported to the click tracking; a lost connection coming back
 * reloads a section that found nothing.
 */
class FeaturedPresenter @Inject constructor(
    private val service: HomeService,
    private val trackingEventHandler: TrackingEventHandler
) : BasePresenter<FeaturedPresenter.FeaturedView>() {

    private var recommends: List<FeaturedRecommend> = emptyList()
    private var loaded = false
    private var request: Disposable? = null

    override fun onStart() {
        load()
    }

    override fun onStop() {
        request?.dispose()
        request = null
    }

    fun reload() {
        load()
    }

    fun onNetworkAvailable() {
        if (!loaded) load()
    }

    private fun load() {
        request?.dispose()
        request = service.getRecommends()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items -> show(items) }, { view?.onSectionLoaded() })
    }

    private fun show(items: List<HomeItemEntity>) {
        val view = view ?: return
        recommends = items.mapNotNull { it.recommendedItem }
        val radios: List<Radio> = items.mapNotNull { it.featuredRadio }
        val originals = items.mapNotNull { it.originalPodcast?.podcast }.map { FeaturedRecommend(it) }
        loaded = recommends.isNotEmpty() || radios.isNotEmpty()
        view.setRecommends(recommends)
        view.setRadios(radios)
        view.setOriginals(originals)
        view.onSectionLoaded()
    }

    /** A featured recommendation at [position] was opened at [timeSeconds]. */
    fun registerClick(position: Int, timeSeconds: Long) {
        val recommend = recommends.getOrNull(position) ?: return
        val content = recommend.podcast ?: recommend.playList ?: return
        trackingEventHandler.trackClick(content, Origin.HOME_RECOMMENDED_ITEMS)
    }

    @JvmSuppressWildcards
    interface FeaturedView {
        fun setRecommends(recommends: List<FeaturedRecommend>)
        fun setRadios(radios: List<Radio>)
        fun setOriginals(originals: List<FeaturedRecommend>)
        fun onSectionLoaded()
    }
}
