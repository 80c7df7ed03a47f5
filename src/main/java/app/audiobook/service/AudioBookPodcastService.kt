package app.audiobook.service

import com.galtetro.app.api.BaseService
import com.galtetro.app.audiobook.data.api.AudioBookApi
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import io.reactivex.Single

/**
 * Pages of the audiobooks of one BISAC category (all of them while none is set), in the order
 * set with [setBookBisac].
 */
class AudioBookPodcastService(private val userPreferences: UserPreferences) : BaseService(), CloudDataSource<Podcast> {

    private var order: String? = null
    private var bookBisac: Long? = null

    private val api by lazy { adapterV4.create(AudioBookApi::class.java) }

    fun setBookBisac(order: String?, bookBisac: Long?) {
        this.order = order
        this.bookBisac = bookBisac
    }

    /** The server counts pages from 1, the list from 0. */
    override fun getData(page: Int): Single<List<Podcast>> =
        api.getAudioBookListRx(userPreferences.session, page + 1, order, bookBisac)
}
