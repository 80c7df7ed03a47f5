/*
 * Holds a podcast's minimum price and currency, both nullable, for Gson.
 */
package app.premium2

import com.google.gson.annotations.SerializedName

data class PodcastPriceDto(@SerializedName("min_price") var price: Float? = null, @SerializedName("currency") var currency: String? = null)
