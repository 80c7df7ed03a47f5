package app.injection.view

import adapter.BaseViewHolder
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics3.AnalyticsTracker
import app.download3.DownloadController
import app.ext.loadImageWithPlaceholder
import app.home.SelectableAudioView
import app.listing.AudioListView
import app.playback3.PlayerManager
import app.tordelia.TordeLiaPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

/**
 * Row of an audio list: image, title, podcast, upload date, remaining time, comment and
 * recommend counts, the downloaded mark and the status button (download, play, progress), plus
 * the selection, delete and reorder marks of the list modes. Its [presenter] binds the row's
 * [SelectableAudioView] and drives the row through [TordeLiaPresenter.View]; what the row cannot
 * do itself goes to the list (the adapter's listener, an [AudioListView]).
 */
open class AudioViewHolder(containerView: View) :
    BaseViewHolder<SelectableAudioView>(containerView), TordeLiaPresenter.View {

    override lateinit var presenter: TordeLiaPresenter<TordeLiaPresenter.View>
    lateinit var appAnalytics: AnalyticsTracker
    lateinit var userPreferences: UserPreferences

    val cell: View by lazy { itemView.findViewById<View>(R.id.cell) }
    val playListImg: ImageView by lazy { itemView.findViewById<ImageView>(R.id.playListImg) }
    val statusButton: AudioStatusButton by lazy { itemView.findViewById<AudioStatusButton>(R.id.statusButton) }
    val extraInfoView: TextView by lazy { itemView.findViewById<TextView>(R.id.audioExtraInfo) }
    val downloadedIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.audioDownloaded) }

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.playListName) }
    private val podcastView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }
    private val dateView: TextView by lazy { itemView.findViewById<TextView>(R.id.audioTimeSincePosted) }
    private val commentsView: TextView by lazy { itemView.findViewById<TextView>(R.id.audioComments) }
    private val recommendsView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvPlayListFollowers) }
    private val fansView: View by lazy { itemView.findViewById<View>(R.id.podcastIcon) }
    private val badgeView: View by lazy { itemView.findViewById<View>(R.id.badge) }
    private val selectedView: View by lazy { itemView.findViewById<View>(R.id.audioSelected) }
    // Only the layouts of lists that delete or reorder have these.
    private val deleteView: View? by lazy { itemView.findViewById<View>(R.id.remove) }
    private val reorderView: View? by lazy { itemView.findViewById<View>(R.id.dragger) }

    /** Mode set by the presenter; until then the list's own mode applies. */
    private var listMode: AudioListMode? = null

    /** Whether the row belongs to a list whose plays are tracked as selected results (search). */
    private var selectedInList = false

    init {
        // Rows with a presenter of their own (removable rows) replace this one.
        @Suppress("UNCHECKED_CAST")
        presenter = GaltetroApplication.getInstance().getComponent(context)
            .audioAdapterPresenter() as TordeLiaPresenter<TordeLiaPresenter.View>
        cell.onClick { presenter.onAudioClicked() }
        statusButton.onClick { presenter.onStatusClicked() }
    }

    /** Marks the row as a selected result: opening its audio is tracked as a result play. */
    fun markSelected() {
        selectedInList = true
    }

    private fun audioList(): AudioListView? = customListener as? AudioListView

    override fun showDownloading(audio: Audio) {
        // Tapping a downloading audio offers to cancel the download.
        AlertDialog.Builder(context)
            .setMessage(R.string.cancel_download)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onDeleteClicked() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun setStatusTheme(theme: AudioStatusButton.Theme) {
        statusButton.theme = theme
    }

    override fun onAudioSelected(audio: Audio) {
        setSelectedVisibility(View.VISIBLE)
    }

    override fun onAudioDeselected(audio: Audio) {
        setSelectedVisibility(View.GONE)
    }

    /** Fans audios carry the fans mark. */
    override fun showFansDialog() {
        fansView.setVisible(true)
    }

    override fun showSubscribeDialog() {
        fansView.setVisible(false)
    }

    /** The presenter plays a listened audio again; the row has nothing more to show. */
    override fun showListened(context: Context) {}

    override fun showPremiumPrompt() {
        val audio = presenter.audio
        context.startActivity(
            PremiumActivity.createIntent(
                context,
                PremiumPlusStrategy.PremiumAutoPromoAudioInfoStrategy(audio.podcastid.toString(), audio.isAudioBook)
            )
        )
    }

    override fun showDownloadedAudio(audio: Audio) {
        PlayerManager.getInstance(context).playAudioAndShow(audio)
    }

    override fun showCompleted(audio: Audio) {
        PlayerManager.getInstance(context).playAudioAndShow(audio)
    }

    override fun showPaused(audio: Audio) {
        PlayerManager.getInstance(context).playAudioAndShow(audio)
    }

    override fun updateStatusButton(
        status: AudioStatusButton.Status,
        theme: AudioStatusButton.Theme,
        previousStatus: AudioStatusButton.Status?,
        progress: Int,
        previousProgress: Int
    ) {
        statusButton.theme = theme
        statusButton.applyState(status, previousStatus, progress, previousProgress, presenter.audio)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setExtraInfo(info: String) {
        extraInfoView.text = info
    }

    override fun setImageFromUrl(url: String) {
        playListImg.loadImageWithPlaceholder(url = url)
    }

    override fun setDownloadedVisible(visible: Boolean) {
        // INVISIBLE keeps the icon's space, so the row does not shift.
        downloadedIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setDeleteVisibility(visibility: Int) {
        deleteView?.visibility = visibility
    }

    override fun setCommentsCount(count: String) {
        commentsView.text = count
    }

    override fun setCommentsVisibility(visibility: Int) {
        commentsView.visibility = visibility
    }

    override fun setRecommendsCount(count: String) {
        recommendsView.text = count
    }

    override fun setRecommendsVisibility(visibility: Int) {
        recommendsView.visibility = visibility
    }

    override fun isSelectedInList(): Boolean = selectedInList

    override fun getMode(): AudioListMode = listMode ?: audioList()?.mode ?: AudioListMode.NORMAL

    override fun getSection(): Section? = audioList()?.section

    /**
     * The episode page opens next (showAudioInfo). The list's setPosition shows its download-limit
     * dialog (its argument is that dialog's text), which has no part in opening an episode.
     */
    override fun openAudioAt(audio: SelectableAudioView, position: Int) = Unit

    override fun showAudioInfo(audio: Audio) {
        context.startActivity(
            AudioInfoActivity.newIntent(context, audio, audioInfoStrategy = AudioInfoStrategyDefault(audio))
        )
    }

    override fun setPodcast(title: String) {
        podcastView.text = title
    }

    override fun setUploadDate(date: String) {
        dateView.text = date
    }

    override fun openPodcast(podcastId: Long) {
        audioList()?.openPodcast(podcastId)
    }

    override fun setReorderVisibility(visibility: Int) {
        reorderView?.visibility = visibility
    }

    override fun onPlayingUpdated(audio: Audio) {
        PlayerManager.getInstance(context).playAudioAndShow(audio)
    }

    /** A locked audio opens its podcast, where it can be unlocked. */
    override fun showLockedDialog() {
        openPodcast(presenter.audio.podcastid)
    }

    override fun setSelectedVisibility(visibility: Int) {
        selectedView.visibility = visibility
    }

    override fun setListMode(mode: AudioListMode?) {
        listMode = mode
    }

    /** List rows play no previews: a locked audio without one opens its podcast. */
    override fun canPlayPreview(): Boolean = false

    override fun setSubscribedBadge(subscribedToPodcast: Boolean) {
        badgeView.setVisible(subscribedToPodcast)
    }

    override fun startDownload(context: Context, audio: Audio, audioView: AudioView) {
        DownloadController.startDownload(context, audio)
    }
}
