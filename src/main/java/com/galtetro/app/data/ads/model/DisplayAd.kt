package com.galtetro.app.data.ads.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

/**
 * One display-ad slot sent by the server in the init data: the ad unit [adId], [extra] (for list
 * placements the 1-based row the ad goes before), whether it is [active] and its [height].
 * Stored through ActiveAndroid as a column of [DisplayAdInfo].
 */
@Table(name = "DisplayAd")
class DisplayAd() : Model() {

    @SerializedName("adId")
    @Column(name = "adId")
    var adId: String = ""

    @SerializedName("extra")
    @Column(name = "extra")
    var extra: Int = 0

    @SerializedName("active")
    @Column(name = "active")
    var active: Boolean = false

    @SerializedName("height")
    @Column(name = "height")
    var height: Int = 0

    /** A slot rebuilt from the stored preferences (row -> ad unit); only active slots are stored. */
    constructor(adId: String, extra: Int) : this() {
        this.adId = adId
        this.extra = extra
        this.active = true
    }
}
