/*
 * Binds a header row from the injected playlist, not from the row's bound AudioView item. onBind
 * pushes each playlist field to the view contract, and onPlayClicked hands the playlist's audios
 * back to the view. Both do nothing while no view is attached.
 */
package com.galtetro.app.ui.presenter.adapter

import android.content.Context
import android.text.format.DateUtils
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.vicpin.presenteradapter.ViewHolderPresenter
import javax.inject.Inject

/**
 * Presenter of a playlist's header row: its image (one large image, or the mosaic of its first
 * four audios' images), title, description, author, audio count and update date, and its play
 * button, which plays the whole playlist.
 */
class HeaderMosaicPresenter @Inject constructor(
    private val playlist: AudioPlaylist,
    private val context: Context
) : ViewHolderPresenter<AudioView, HeaderMosaicPresenter.HeaderMosaicContract>() {

    interface HeaderMosaicContract {
        fun loadMainImage(imageUrl: String)
        fun loadMosaic1(imageUrl: String)
        fun loadMosaic2(imageUrl: String)
        fun loadMosaic3(imageUrl: String)
        fun loadMosaic4(imageUrl: String)
        fun setTitle(title: String)
        fun setDescription(description: String)
        fun setDescriptionItalic()
        fun setAuthor(authorName: String)
        fun hideAuthor()
        fun setAudioCount(audioCount: String)
        fun setDate(dateDsc: String)
        fun hideDate()
        fun playAll(audios: List<@JvmSuppressWildcards Audio>, playlist: AudioPlaylist)
    }

    override fun onBind() {
        val view = view ?: return
        // Null and blank entries are dropped first, so the four-tile case counts only usable image
        // addresses. For example, five entries with one blank still give four tiles.
        val mosaic = playlist.playlistMosaic.filterNotNull().filter { it.isNotBlank() }
        // With fewer than four usable images, a single large image is used instead: the playlist's
        // own non-blank image, else the first mosaic image, else nothing is loaded.
        if (mosaic.size >= 4) {
            view.loadMosaic1(mosaic[0])
            view.loadMosaic2(mosaic[1])
            view.loadMosaic3(mosaic[2])
            view.loadMosaic4(mosaic[3])
        } else {
            (playlist.image?.takeIf { it.isNotBlank() } ?: mosaic.firstOrNull())?.let { view.loadMainImage(it) }
        }
        view.setTitle(playlist.name.orEmpty())
        val description = playlist.description
        if (description.isNullOrBlank()) {
            // A playlist without a description says so, in italics.
            view.setDescription(context.getString(R.string.playlist_no_description))
            view.setDescriptionItalic()
        } else {
            view.setDescription(description)
        }
        val author = playlist.username
        if (author.isNullOrBlank()) view.hideAuthor() else view.setAuthor(author)
        view.setAudioCount(context.getString(R.string.numAudiosCount, playlist.numaudios.toString()))
        // A non-positive update time hides the date. Otherwise the time, read as milliseconds, is
        // shown relative to now.
        if (playlist.updated > 0) {
            view.setDate(DateUtils.getRelativeTimeSpanString(playlist.updated).toString())
        } else {
            view.hideDate()
        }
    }

    fun onPlayClicked() {
        // An empty playlist leaves the play button doing nothing.
        val audios = playlist.audios
        if (audios.isNotEmpty()) view?.playAll(audios, playlist)
    }
}
