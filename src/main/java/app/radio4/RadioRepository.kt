/*
 * Serves radios from a local cache or a remote service and keeps liked state in step between them.
 * Observation reads only the cache, while liked radios fetched from the cloud are saved back
 * locally. Like toggles update the cache first and, if the remote call fails, restore it and post
 * an error event.
 */
package app.radio4

import app.context.di.RadioCache
import com.galtetro.app.api.radio.RadioService
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLikeError
import com.galtetro.app.model.RadioUnlikeError
import de.greenrobot.event.EventBus
import io.reactivex.Single
import javax.inject.Inject

class RadioRepository {

    @Inject lateinit var mCloud: RadioService

    @Inject lateinit var mCache: RadioCache

    fun observeRadios() = mCache.observeRecommended()

    fun observeRadio(radioId: Long) = mCache.observeRadio(radioId)

    fun observeCurrentRadio() = mCache.observeAll()

    fun getRadios(source: DataSource): Single<List<Radio>> = when (source) {
        DataSource.CLOUD -> mCloud.getFavouritesRadios().doOnSuccess(RadioLikeSaver()::invoke)
        else -> mCache.getLikedRadios()
    }

    fun getRadio(radioId: Long): Single<Radio> = Single.defer { Single.just(getRadioCacheFirst(radioId)) }

    /**
     * On a cache miss this blocks on the cloud call; getRadio wraps it in defer so that work waits
     * for subscription.
     */
    fun getRadioCacheFirst(radioId: Long) = mCache.findById(radioId) ?: mCloud.getRadioInfo(radioId).toBlocking().first()

    fun toggleRadioLike(radio: Radio): Single<Radio> {
        return if (mCache.isLiked(radio)) {
            mCache.removeLike(radio)
            mCloud.removeRadioFromLike(radio).doOnError { mCache.addLike(radio); EventBus.getDefault().post(RadioUnlikeError(radio.name)) }
        } else {
            mCache.addLike(radio)
            mCloud.addRadioToLike(radio).doOnError { mCache.removeLike(radio); EventBus.getDefault().post(RadioLikeError(radio.name)) }
        }
    }
}
