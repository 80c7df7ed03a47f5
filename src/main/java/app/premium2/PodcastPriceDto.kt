package app.premium2

import ha.b_2

data class PodcastPriceDto(@b_2("min_price") var price: Float? = null, @b_2("currency") var currency: String? = null)
