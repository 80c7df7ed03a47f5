/*
 * Binds one audio row and hands its logic to an injected presenter. The presenter calls back
 * through the AudioItemView methods to set the title, image and visibility, or to open the audio's
 * info screen. Calls to the host go through customListener, and only when it implements
 * AudioListener.
 */
package app.player.di2

import adapter.BasePresenter
import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics3.AnalyticsTracker
import app.home.presenter.AudioItemPresenter
import app.home.presenter.AudioItemPresenter.AudioItemView
import imageloader.ImageLoader
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

open class AudioViewHolder(containerView: View) : BaseViewHolder<Audio>(containerView), AudioItemView {

  /**
   * The host implements this to supply analytics and to hear about clicks and info requests. If
   * customListener is not an AudioListener, every call to it is skipped.
   */
  interface AudioListener {
    fun getAnalyticsFactory(): CustomFirebaseEventFactory
    fun onAudioClicked(audio: Audio, position: Int)
    fun onAudioInfoRequested(audio: Audio)
  }

  @Inject
  open lateinit var mPresenter: AudioItemPresenter<AudioItemView>
  @Inject
  lateinit var tracker: AnalyticsTracker
  @Inject
  lateinit var imageLoader: ImageLoader

  private val cell by lazy { itemView.findViewById<View>(R.id.cell) }
  private val image by lazy { itemView.findViewById<ImageView>(com.facebook.R.id.image) }
  private val name by lazy { itemView.findViewById<TextView>(R.id.name) }



  init {
    // Injection must come first: the presenter, tracker and image loader are lateinit and would
    // throw if read before this.
    with(GaltetroApplication.getInstance().getComponent(context)) { inject(this@AudioViewHolder) }
    // The click listener reaches the presenter, so it is set only after injection has filled it
    // in.
    cell.onClick { mPresenter.onItemClicked() }
  }

  override fun setContentVisible(isVisible: Boolean) {
    cell.setVisible(isVisible)
  }

  /**
   * Returns null when no AudioListener is attached, and then showImage stores a null tag.
   */
  open fun getAnalyticsFactory() = (customListener as? AudioListener)?.getAnalyticsFactory()

  override fun setTitle(text: String) {
    name.text = text
  }

  override fun showAudioPosition(audio: Audio, position: Int) {
    // The steps run after the delay in a fixed order: open the info screen, report the info
    // request, then report the click with the row position.
    after(200) {
      context.startActivity(AudioInfoActivity.LAUNCHER.newIntent(context, audio, audioInfoStrategy = AudioInfoStrategyDefault(audio)))
      (customListener as? AudioListener)?.onAudioInfoRequested(audio)
      (customListener as? AudioListener)?.onAudioClicked(audio, position)
    }
  }

  override fun showImage(url: String) {
    itemView.tag = getAnalyticsFactory()?.getPrefix()
    // A null or empty url makes takeIf return null, so the elvis branch loads only the placeholder
    // resource. Any other url is loaded from the network, with the placeholder used while loading
    // and on error.
    url.takeIf { !it.isNullOrEmpty() }?.also {
      imageLoader.network {
        url { url }
        placeholder { getPlaceholderImage() }
        error { getPlaceholderImage() }
      }.into(image)
    } ?: imageLoader.resource {
      placeholder { getPlaceholderImage() }
    }.into(image)
  }

  /**
   * Returns the injected presenter, so lateinit injection must be done before the base class asks
   * for it.
   */
  override fun getPresenterBase(): BasePresenter<Audio, *> = mPresenter

}
