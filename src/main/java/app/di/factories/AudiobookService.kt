package app.di.factories

import com.galtetro.app.api.BaseService
import com.galtetro.app.audiobook.data.api.AudioBookApi
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.core.user.UserPreferences
import retrofit2.Response

/**
 * Written for this build (the class was missing): the audiobook categories (BISAC) of the user's
 * session, from the audiobook API.
 */
class AudiobookService(private val userPreferences: UserPreferences) : BaseService() {

    private val api by lazy { adapterV4.create(AudioBookApi::class.java) }

    suspend fun getBookBisacList(): Response<List<BookBisacDto>> = api.getAudioBookCategories(userPreferences.session)
}
