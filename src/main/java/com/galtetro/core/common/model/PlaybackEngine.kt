/*
 * Enumerates the two playback engines. Each one ties string resources for its name, short name and
 * description to a fixed tracking label. buildDisplayItems turns them into localized PlayableItem
 * rows through a Context.
 */
package com.galtetro.core.common.model

import android.content.Context
import androidx.annotation.StringRes
import com.galtetro.app.R
import playable.BasicPlayableItem
import playable.PlayableItem

/**
 * Both engines pass the same string resource for shortName as for nameRep.
 */
enum class PlaybackEngine(
    @StringRes val nameRep: Int,
    @StringRes val shortName: Int,
    val trackingName: String,
    @StringRes val description: Int
) {

    NATIVE(
        nameRep = R.string.playback_engine_native,
        shortName = R.string.playback_engine_native,
        trackingName = "MediaPlayer",
        description = R.string.playback_engine_native_description
    ),

    EXOPLAYER(
        nameRep = R.string.playback_engine_exoplayer,
        shortName = R.string.playback_engine_exoplayer,
        trackingName = "ExoPlayer",
        description = R.string.playback_engine_exoplayer_description);

    companion object {
        /**
         * Display order is NATIVE, then EXOPLAYER, and buildDisplayItems follows it.
         */
        fun getEngines() = listOf(NATIVE, EXOPLAYER)

        /**
         * Builds one item per engine from the localized name and description; shortName is not
         * read.
         */
        fun buildDisplayItems(ctx: Context): List<PlayableItem> {
            return getEngines().map {
                val name = ctx.getString(it.nameRep)
                val description = ctx.getString(it.description)
                BasicPlayableItem(name, description)
            }
        }
    }
}
