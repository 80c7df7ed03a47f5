/*
 * Binds one audio row by injecting its dependencies at construction, sending taps on the content
 * area and status button to the presenter, and filling text, visibility, status and images when
 * the presenter calls back. One URL is loaded into two image views. The vibrant color taken from
 * the smaller image is cached by audio id and painted on the color mask only while the row still
 * shows that audio, because rows are recycled. Opening the detail screen picks the screen
 * reference and info strategy from the attached listener's section.
 */
package ui.viewholder

import adapter.BaseViewHolder
import android.view.View
import app.analytics3.TrackingEventHandler
import app.binding.AdapterAudioSurpriseBinding
import app.ext.extractVibrantColor
import app.ext.loadImageWithPlaceholder
import app.ext.setRoundedBackground
import app.listing.AudioListView
import app.listing.PlaylistListener
import app.surprise2.SurpriseAudioPresenter
import app.surprise2.SurpriseAudioPresenter.SurpriseAudioView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Screen
import com.galtetro.app.model.Section
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDailyMix
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.app.widget.AudioStatusButton
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class AudioViewHolder(override val containerView: View): BaseViewHolder<AudioView>(containerView), SurpriseAudioView {

    @Inject
    override lateinit var presenter: SurpriseAudioPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private lateinit var binding: AdapterAudioSurpriseBinding

    /**
     * Entries outlive rebinding, so an audio shown again gets its color at once in loadImage; this
     * class only ever adds entries.
     */
    private val colorsByAudioId = mutableMapOf<Long, Int>()

    /**
     * Holds the id from the last loadImage call; late color callbacks check it so a recycled row
     * is not painted with another audio's color.
     */
    private var currentAudioId: Long? = null

    init {
        // Runs before anything reads presenter or trackingEventHandler, since reading an unset
        // lateinit throws.
        GaltetroApplication.getInstance().getAppComponent(context).inject(this)
        binding = AdapterAudioSurpriseBinding.bind(containerView)
        binding.contentLayout.onClick {
            presenter.onItemClick()
        }
        binding.contentLayout.setRoundedBackground()

        binding.statusButton.onClick {
            presenter.onStatusButtonClick()
        }
    }

    /**
     * Returns null when customListener is not an AudioListView.
     */
    internal fun getListProviderStrategy() =
        (customListener as? AudioListView)?.getProviderStrategy()

    /**
     * Returns the live map itself, so callers see and can change this row's cache.
     */
    internal fun getColorCache() = colorsByAudioId

    override fun setTitle(title: String) {
        binding.playListName.text = title
    }

    override fun setPodcast(podcast: String) {
        binding.tvOwnerName.text = podcast
    }

    override fun setExtraInfo(duration: String) {
        binding.audioExtraInfo.text = duration
    }

    override fun setComments(comments: String) {
        binding.audioComments.text = comments
    }

    override fun setRecommendsVisible(visible: Boolean) {
        binding.tvPlayListFollowers.setVisible(visible)
    }

    override fun setCommentsVisible(visible: Boolean) {
        binding.audioComments.setVisible(visible)
    }

    override fun setDownloadedVisible(visible: Boolean) {
        // INVISIBLE keeps the icon's layout space when it is hidden.
        binding.audioDownloaded.visibility = if(visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setRecommends(likes: String) {
        binding.tvPlayListFollowers.text = likes
    }

    override fun loadImage(url: String, idAudio: Long) {

        // Set before the loads start so that callbacks from earlier binds for other ids fail the
        // check below.
        currentAudioId = idAudio
        // On a cached id the color shows at once; otherwise nothing changes here and the mask
        // keeps its previous color until extraction ends.
        applyBackgroundColor(idAudio)

        binding.audioImgBackground.loadImageWithPlaceholder(url = url, placeholder = R.drawable.audio_surprise_placeholder)
        binding.playListImg.loadImageWithPlaceholder(
            url = url,
            placeholder = getPlaceholderImage(),
            callback = { drawable ->
                drawable.extractVibrantColor { color ->
                    colorsByAudioId[idAudio] = color
                    // Example: the row is bound to id 5 and then recycled to id 7 before image 5
                    // loads; color 5 is still cached but not painted, because currentAudioId is
                    // now 7.
                    if (currentAudioId == idAudio) applyBackgroundColor(idAudio)
                }
            }
            // The rounded background is what loadImageWithPlaceholder always sets without options.
        )
    }

    override fun showAudioDetail(audio: Audio) {
        // Listeners that are not an AudioListView, and sections that no branch names, open the
        // detail with no screen reference.
        if (customListener is AudioListView) {
            when ((customListener as AudioListView?)?.section) {
                Section.PLAYLIST -> {
                    val playlist = (customListener as PlaylistListener?)?.playlist
                    // A null playlist counts as not a daily mix, because the check needs an
                    // explicit true.
                    if (playlist?.isDailyMix == true) {
                        context.startActivity(
                            AudioInfoActivity.LAUNCHER.newIntent(
                                context = context,
                                audio = audio,
                                screenReferenceCase = Screen.DAILY_MIX,
                                audioInfoStrategy = AudioInfoStrategyDailyMix(audio)
                            )
                        )
                    } else {
                        context.startActivity(
                            AudioInfoActivity.LAUNCHER.newIntent(
                                context = context,
                                audio = audio,
                                screenReferenceCase = Screen.PLAYLISTS,
                                audioInfoStrategy = AudioInfoStrategyDefault(audio)
                            )
                        )
                    }
                }
                Section.PODCAST -> {
                    context.startActivity(
                        AudioInfoActivity.LAUNCHER.newIntent(
                            context = context,
                            audio = audio,
                            screenReferenceCase = Screen.PODCAST,
                            audioInfoStrategy = AudioInfoStrategyDefault(audio)
                        )
                    )
                }
                Section.SUBSCRIPTION -> {
                    context.startActivity(
                        AudioInfoActivity.LAUNCHER.newIntent(
                            context = context,
                            audio = audio,
                            screenReferenceCase = Screen.SUBSCRIPTIONS,
                            audioInfoStrategy = AudioInfoStrategyDefault(audio)
                        )
                    )
                }
                else -> {
                    context.startActivity(
                        AudioInfoActivity.LAUNCHER.newIntent(
                            context = context,
                            audio = audio,
                            audioInfoStrategy = AudioInfoStrategyDefault(audio)
                        )
                    )
                }
            }
        } else {
            context.startActivity(
                AudioInfoActivity.LAUNCHER.newIntent(
                    context = context,
                    audio = audio,
                    audioInfoStrategy = AudioInfoStrategyDefault(audio)
                )
            )
        }
    }

    override fun updateStatus(status: AudioStatusButton.Status, pendingStatus: AudioStatusButton.Status?, progressBuffered: Int, progressReal: Int) {
        binding.statusButton.applyState(status, pendingStatus, progressBuffered, progressReal)
    }

    override fun showDownloading() {
        // Confirming goes back through onItemClick, the same path as tapping the row.
        context.showConfirmDialog(message = R.string.cancel_download, onPositiveClick = {
            presenter.onItemClick()
        })
    }

    override fun bindAudio(mAudio: Audio) {
        // A click is tracked only when the list has a provider strategy with a non-null origin;
        // otherwise nothing is sent.
        getListProviderStrategy()?.getOrigin()?.let {
            trackingEventHandler.trackClick(mAudio, it)
        }
    }

    /**
     * Does nothing while no color is cached for the id.
     */
    private fun applyBackgroundColor(idAudio: Long) {

        colorsByAudioId[idAudio]?.let {
            binding.colorMask.setBackgroundColor(it)
        }
    }
}
