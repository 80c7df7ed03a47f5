package explore

import com.galtetro.app.topic.data.model.ExploreTopicDto
import com.google.gson.annotations.SerializedName

/**
 * The answer of getCategoriesDatas: the explore topics, in the order they are shown.
 */
data class ExploreTopicsResponse(
    @SerializedName("section") var section: List<ExploreTopicDto>,
)
