/*
 * Enumerates the two download engines. Each one ties string resources for its full name, short
 * name and description to a fixed tracking label. buildDisplayItems resolves the full name and
 * description through a Context into PlayableItem rows, in getEngines order.
 */
package com.galtetro.core.common.model

import android.content.Context
import androidx.annotation.StringRes
import com.galtetro.app.R
import playable.BasicPlayableItem
import playable.PlayableItem

/**
 * trackingName is a plain string rather than a resource, so it stays the same whatever the device
 * language.
 */
enum class DownloaderEngine(
    @StringRes val nameRep: Int,
    @StringRes val shortNameRep: Int,
    val trackingName: String,
    @StringRes val descriptionRep: Int
) {

    NATIVE(
        nameRep = R.string.native_download_setting,
        shortNameRep = R.string.native_download_short_setting,
        trackingName = "NativeDownloader",
        descriptionRep = R.string.native_download_description
    ),

    ALTERNATIVE(
        nameRep = R.string.alternative_download_setting,
        shortNameRep = R.string.alternative_download_short_setting,
        trackingName = "AlternativeDownloader",
        descriptionRep = R.string.alternative_download_description
    );

    companion object {
        /**
         * Fixes the display order as NATIVE, then ALTERNATIVE. An engine left out of this list
         * does not appear in the built items.
         */
        fun getEngines() = listOf(NATIVE, ALTERNATIVE)

        /**
         * Each item pairs the localized full name with the description; shortNameRep is not used
         * here.
         */
        fun buildDisplayItems(context: Context): List<PlayableItem> {
            return getEngines().map {
                val name = context.getString(it.nameRep)
                val description = context.getString(it.descriptionRep)
                BasicPlayableItem(name, description)
            }
        }
    }
}
