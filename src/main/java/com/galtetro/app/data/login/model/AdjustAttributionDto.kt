/*
 * Holds ad attribution values that Gson maps to JSON keys of the same names, except isCpc, which
 * is read from and written to the key isCPC.
 */
package com.galtetro.app.data.login.model

import com.google.gson.annotations.SerializedName

data class AdjustAttributionDto(@SerializedName("trackerToken") var trackerToken: String? = null,
                                @SerializedName("network") var network: String? = null,
                                @SerializedName("campaign") var campaign: String? = null,
                                @SerializedName("adgroup") var adgroup: String? = null,
                                @SerializedName("costAmount") var costAmount: Double? = null,
                                @SerializedName("isCPC") var isCpc: Boolean = false
) {

    /**
     * Joins all six values with single spaces, and any null prints as the word null, so a token
     * abc with cost 1.5 gives "abc null null null 1.5 false".
     */
    override fun toString() = "$trackerToken $network $campaign $adgroup $costAmount $isCpc"
}
