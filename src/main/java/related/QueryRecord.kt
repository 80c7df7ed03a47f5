package related

import com.galtetro.app.model.Podcast
import com.google.gson.annotations.SerializedName

/**
 * One record of the related-podcasts answer: a podcast and the algorithm that suggested it.
 */
data class QueryRecord(
    @SerializedName("podcast") var podcast: Podcast? = null,
    @SerializedName("algorithm") var algorithm: String? = null
)
