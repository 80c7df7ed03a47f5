package viewmodel

import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di4.AdsHandler
import com.galtetro.app.model.Audio
import com.galtetro.player.service.PlayerService
import player.PlayerCallback
import provider.PlayerNotificationProvider
import provider.PlayerTrack

/**
 * The preview player screen's model: it connects to the bound preview [PlayerService], handing it
 * the screen's [PlayerNotificationProvider], and plays audios on it with their ads.
 */
class PlayerViewModel : ViewModel(), PlayerCallback {

    private var previewCallback: PlayerNotificationProvider? = null

    /** The connected service, null until the binding is made and after it is lost. */
    var boundPlayerService: PlayerService? = null
        private set

    private val loading = MutableLiveData(false)

    /** Whether the player is loading. */
    val isLoading: LiveData<Boolean> get() = loading

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? PlayerService.PlayerBinder ?: return
            val provider = previewCallback ?: return
            boundPlayerService = binder.connect(provider, this@PlayerViewModel)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            boundPlayerService = null
        }
    }

    /** What the engine asks of the screen; set before the service connects. */
    fun setPreviewCallback(callback: PlayerNotificationProvider) {
        previewCallback = callback
    }

    /** Plays [audio] on the connected service, with the ads [adsHandler] asks for around it. */
    fun play(audio: Audio, adsHandler: AdsHandler) {
        val service = boundPlayerService ?: return
        val track = PlayerTrack(
            id = audio.id,
            title = audio.title.orEmpty(),
            author = audio.podcasttitle,
            imageUrl = audio.image,
            uri = Uri.parse(audio.getFile(adsHandler.context)),
            adTagUri = adsHandler.buildAdsUri(audio, false)
        )
        service.playerManager.play(track)
    }

    override fun onLoadingChange(isLoading: Boolean) {
        loading.postValue(isLoading)
    }

    /** The service keeps itself in the foreground with the notification; the screen shows none of it. */
    override fun onNotificationChanged(notificationId: Int, notification: Notification, ongoing: Boolean) = Unit
}
