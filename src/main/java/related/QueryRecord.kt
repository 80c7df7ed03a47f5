package related

import com.galtetro.app.model.Podcast
import com.google.gson.annotations.SerializedName

/**
 * One record of the related-podcasts answer: a podcast and the algorithm that suggested it.
 */
data class QueryRecord(
    @SerializedName("podcast") val podcast: Podcast? = null,
    @SerializedName("algorithm") val algorithm: String? = null
)
