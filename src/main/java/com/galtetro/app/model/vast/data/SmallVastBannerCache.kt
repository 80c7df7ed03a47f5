/*
 * Keeps one VAST banner and its companion ads in ActiveAndroid tables. saveBanner empties both
 * tables and then writes the new rows. getBanner reads the first banner row and attaches every
 * stored Companion row to it. delete empties both tables. Because each save clears the tables
 * first, all stored Companion rows belong to the last banner saved.
 */
package com.galtetro.app.model.vast.data

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.vast.Companion
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.util.runInTransaction
import logging.Logger

class SmallVastBannerCache {

    fun saveBanner(banner: VastBanner) {
        runInTransaction {
            Logger.log("SmallBanner REMOVE cache before save")
            // Both tables are emptied before anything is written, so the cache never holds more
            // than one saved banner.
            Delete().from(VastBanner::class.java).execute<VastBanner>()
            Delete().from(Companion::class.java).execute<Companion>()
            Logger.log("SmallBanner Save banner")
            banner.companionAds.forEach {
                it.save()
            }
            banner.save()
        }
    }

    fun getBanner(): VastBanner? {
        val banner: VastBanner? = Select().from(VastBanner::class.java).executeSingle()
        val companions = Select().from(Companion::class.java).execute<Companion>()
        // Companions are read from their own table and reattached here, not loaded through the
        // banner row. If that query yields null, companionAds becomes null; if no banner row
        // exists, the companions are dropped.
        banner?.companionAds = companions?.let { ArrayList(it) }
        Logger.log("SmallBanner GET Banner $banner")
        return banner
    }

    fun delete() {
        runInTransaction {
            Logger.log("SmallBanner REMOVE cache")
            Delete().from(VastBanner::class.java).execute<VastBanner>()
            Delete().from(Companion::class.java).execute<Companion>()
        }
    }

}
