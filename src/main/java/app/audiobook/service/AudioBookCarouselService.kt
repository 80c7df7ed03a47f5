package app.audiobook.service

import com.galtetro.app.api.BaseService
import com.galtetro.app.audiobook.data.api.AudioBookApi
import com.galtetro.app.audiobook.data.model.AudioBookCarousel
import com.galtetro.app.audiobook.data.model.AudioBookCarouselItemEntity
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import io.reactivex.Single

/**
 * The audiobook carousels of the explore screen, flattened into one row per carousel and podcast
 * (the shape AudioBookCarouselRepository stores and CarouselListMapper groups again). The
 * carousels come in one reply, so only the first page has rows.
 */
class AudioBookCarouselService(private val userPreferences: UserPreferences) : BaseService(),
    CloudDataSource<AudioBookCarouselItemEntity> {

    private val api by lazy { adapterV4.create(AudioBookApi::class.java) }

    override fun getData(page: Int): Single<List<AudioBookCarouselItemEntity>> {
        if (page > 0) return Single.just(emptyList())
        return api.getAudioBookCarouselsRx(userPreferences.session).map { sections ->
            sections.flatMap { section ->
                section.items.map { podcast ->
                    AudioBookCarouselItemEntity(
                        AudioBookCarousel(podcast, section.name, section.order, section.bookbisac, section.id)
                    )
                }
            }
        }
    }
}
