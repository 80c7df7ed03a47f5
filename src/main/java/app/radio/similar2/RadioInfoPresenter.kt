/*
 * Backs a radio info screen. showRadio must run first, because it sets the lateinit radio and the
 * other methods read it. It pushes the initial like state, subscribes for like updates by id, and
 * asks the view to load related podcasts with a service and cache set for this radio. toggleLike
 * gates on connectivity and login, then flips the like flag and persists it. resume records the
 * screen name.
 */
package app.radio.similar2

import android.content.Context
import annotations.FieldMarker
import app.analytics4.ScreenCache
import app.library.RadioFollowTask
import app.radio.DownloadState
import app.radio.RadioByIdFlow
import app.search.cache2.BeltaTecCache
import com.galtetro.app.data.radio.api.RelatedPodcastsService
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus
import kotlinx.coroutines.launch
import playback.BasePlayer

class RadioInfoPresenter(
    private val userPrefs: UserPreferences,
    private val context: Context,
    @field:FieldMarker private val radioCase: RadioByIdFlow,
    private val toggleRadioLike: DownloadState,
    private val service: RelatedPodcastsService,
    private val cache: BeltaTecCache,
    val screenCache: ScreenCache,
    private val sendFollowRadioEvent: RadioFollowTask
) : BasePlayer<RadioInfoPresenter.RadioInfoView>() {

    /**
     * Set only by showRadio. Calling the other radio-reading methods before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var radio: Radio

    private fun observeLikeStatus() {
        // The callback replaces the initial like state with the result fetched for this radio's
        // id.
        radioCase.setRadioId(radio.id.toLong()).execute({
            view?.setLiked(it.isLiked)
        })
    }

    fun showRadio(radioExtra: Radio) {
        radio = radioExtra
        view?.setLiked(radio.isLiked)

        observeLikeStatus()
        // The cache origin is set only here, and reloadRelatedPodcasts passes the same cache
        // without setting it again.
        view?.loadRelatedPodcasts(service.setRadioId(radio.id.toLong()), cache.setOrigin(Origin.PODCAST_RADIO_RELATED))
    }

    fun reloadRelatedPodcasts() {
        view?.loadRelatedPodcasts(service.setRadioId(radio.id.toLong()), cache)
    }

    fun onInfoClicked() {
        // Tapping info on an unliked radio likes it, while on a liked one it shows the name.
        if (radio.isLiked) {
            view?.showRadioName(radio.name)
        } else {
            toggleLike()
        }
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("RadioInfoActivity")
        }
    }

    fun refreshView() {
        view?.showRadio(radio)
    }

    fun toggleLike() {
        // Without a connection, NoConnectionGeneric is posted on the default EventBus and the like
        // state is untouched. Anonymous users get a login prompt instead.
        if (checkStatus()) {
            if (userPrefs.isAnonymous) {
                view?.showLoginRequired()
            } else {
                // The follow event is sent only when going from unliked to liked, which is why
                // this check comes before the flag flips.
                if (!radio.isLiked) {
                    scope.launch {
                        sendFollowRadioEvent.withScreen("RadioInfoActivity").withRadio(radio).execute()
                    }
                }
                // Flipping in place before toggleRadioLike runs means it receives the new state.
                radio.isLiked = !radio.isLiked
                toggleRadioLike.with(radio).execute()
            }
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    interface RadioInfoView {

        fun showRadioName(name: String)

        fun setLiked(liked: Boolean)

        fun showRadio(radio: Radio)

        fun loadRelatedPodcasts(service: RelatedPodcastsService, cache: BeltaTecCache)

        fun showLoginRequired()
    }
}
