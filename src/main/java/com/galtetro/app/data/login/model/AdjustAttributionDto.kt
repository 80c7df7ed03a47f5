package com.galtetro.app.data.login.model

import ha.b_2

data class AdjustAttributionDto(@b_2("trackerToken") var trackerToken: String? = null,
                                @b_2("network") var network: String? = null,
                                @b_2("campaign") var campaign: String? = null,
                                @b_2("adgroup") var adgroup: String? = null,
                                @b_2("costAmount") var costAmount: Double? = null,
                                @b_2("isCPC") var isCpc: Boolean = false
) {

    /**
     * Fields are joined by spaces in declaration order, and a null prints as "null", e.g. "t1 null
     * null null null false".
     */
    override fun toString() = "$trackerToken $network $campaign $adgroup $costAmount $isCpc"
}
