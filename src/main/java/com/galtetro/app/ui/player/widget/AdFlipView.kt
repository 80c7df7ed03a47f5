package com.galtetro.app.ui.player.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Track
import com.galtetro.app.util.getAppComponent
import com.galtetro.core.user.UserPreferences
import imageloader.ImageLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The artwork of the player sheet: the image of what is playing (the radio, else the play queue's
 * current audio), which flips to the companion image of the playing ad while the sheet is open
 * ([start]) and back when it closes ([stop]). Its fields are filled by AdFlipViewMembersInjector.
 */
class AdFlipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), LifecycleObserver {

    lateinit var imageLoader: ImageLoader
    lateinit var playerManager: PlayerManager
    lateinit var playlist: PlayQueueManager
    lateinit var userPrefs: UserPreferences

    private val contentImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val adImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        visibility = View.GONE
    }

    private var imageLoadedListener: ((Drawable) -> Unit)? = null
    private var collapsePlayerListener: (() -> Unit)? = null
    private val disposables = CompositeDisposable()
    private var shownUrl: String? = null

    init {
        addView(contentImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(adImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (!isInEditMode) context.getAppComponent().inject(this)
        setOnClickListener { collapsePlayerListener?.invoke() }
    }

    /** Told with the drawable of each content image once it is loaded. */
    fun setImageLoadedListener(listener: (Drawable) -> Unit) {
        imageLoadedListener = listener
    }

    /** Told when the artwork is tapped. */
    fun setCollapsePlayerListener(listener: () -> Unit) {
        collapsePlayerListener = listener
    }

    /** Shows the playing ad's companion image, if it has one. */
    fun start() {
        val companion = playerManager.banner?.companionStatic
        if (companion.isNullOrEmpty()) return
        imageLoader.network { url { companion } }.into(adImage)
        adImage.visibility = View.VISIBLE
        contentImage.visibility = View.INVISIBLE
    }

    /** Back to the content image. */
    fun stop() {
        adImage.visibility = View.GONE
        contentImage.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playerManager.subscribeRadio { radio ->
            showTrack(radio)
        }.addTo(disposables)
        playlist.observeCurrentAudio { audio ->
            // While a radio plays, the queue's audio stays behind it.
            if (playerManager.currentTrack !is Radio) showTrack(audio)
        }.addTo(disposables)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
    }

    private fun showTrack(track: Track) {
        val url = track.imagexl?.takeIf { it.isNotEmpty() } ?: track.image
        if (url == shownUrl) return
        shownUrl = url
        imageLoader.network {
            url { url }
            listener { { drawable -> imageLoadedListener?.invoke(drawable) } }
        }.into(contentImage)
    }
}
