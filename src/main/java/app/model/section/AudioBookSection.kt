/*
 * Gson-mapped section holding Podcast items, with nullable order, type and bookbisac fields.
 * toString joins id and name, so id "7" and name "Top" print "7-Top".
 */
package app.model.section

import com.google.gson.annotations.SerializedName
import com.galtetro.app.model.Podcast

data class AudioBookSection(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("order") val order: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("bookbisac") val bookbisac: Long?,
        @SerializedName("items") val items: List<Podcast>,
) {
    override fun toString(): String {
        return "$id-$name"
    }
}
