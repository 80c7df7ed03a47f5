/*
 * Fetches related playlists from a URL given through setUrl and returns them to ItemSource
 * consumers as a Single list. The URL starts empty, so setUrl must be called before getData, and
 * it can be chained because it returns the service.
 */
package related

import android.content.Context
import datasource.ItemSource
import com.galtetro.app.api.BaseService
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.related.data.api.RelatedContentApi
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single

class PlaylistRelatedService (
    private val context: Context,
    private val appPrefs: AppPreferences,
    private val userPrefs: UserPreferences,
    val retrofitFactory: RetrofitFactory
) : BaseService(), ItemSource<AudioPlaylist> {

    private var url: String = ""

    /**
     * Built from the V4 Retrofit adapter on the first getData call.
     */
    private val relatedApi: RelatedContentApi by lazy {
        retrofitFactory.adapterV4.create(RelatedContentApi::class.java)
    }

    fun setUrl(url: String):PlaylistRelatedService{
        this.url = url
        return this
    }

    /**
     * Only the first response element's playlistList is used. An empty response makes first()
     * throw, and the Single delivers that as an error.
     */
    override fun getData(): Single<List<AudioPlaylist>> {
        return relatedApi.getRelatedContentListWithUrl(url)
            .map { playlistRelatedResponse -> playlistRelatedResponse.first().playlistList }
    }

}
