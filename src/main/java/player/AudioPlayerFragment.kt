/*
 * Binds the player sheet's views to AudioPlayerPresenter: clicks go to the presenter, and the
 * presenter calls back through the PlayerView2 methods to fill in titles, image, like, download
 * and subscription state, or to open other screens and dialogs. onViewCreated looks up all views,
 * applies the host's current mini-player state and then hands the host's state stream to the
 * presenter. The controls follow the activity's lifecycle from onActivityCreated until
 * onDestroyView, and expanding or collapsing the sheet switches the presenter's tracking. Most
 * navigation methods return without doing anything when the fragment has no context or activity.
 */
package player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.dialogs.PlaylistPickerDialog
import app.download3.DownloadController
import app.ext.loadImageWithPlaceholder
import app.ext.setOnClickListenerDebounce
import app.ext.showDownloadLimitDialog
import app.player.dialogs.PlayerSettingsDialog
import app.player.presenter.AudioPlayerPresenter
import app.playqueue.PlayQueueManager
import app.session2.SessionManagerImpl
import app.solvedex.ObriTraNavigator
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Screen
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.MiniPlayerState
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.context.ContextAudioActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.player.activity.AudioPlayerCarActivity
import com.galtetro.app.ui.player.activity.AudioQueueActivity
import com.galtetro.app.ui.player.widget.AdFlipView
import com.galtetro.app.ui.player.widget.AudioPlayerControls
import com.galtetro.app.ui.player.widget.MiniPlayerView
import com.galtetro.app.ui.player.widget.VastSmallBannerView
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.enableMarquee
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.app.util.showConfirmDialogWithText
import com.galtetro.app.widget.DownloadStatusButton
import playback.BasePlayer as Presenter
import premium.CtaPlayerBannerVo
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.toast
import javax.inject.Inject

/**
 * The audio player of the main screen's player sheet: the play queue's current audio with its
 * controls, subscribe, like, download, sleep timer, queue and the audio's pages, as
 * [AudioPlayerPresenter] drives it. The mini player at its top shows while the sheet is collapsed.
 */
class AudioPlayerFragment : BasePlayerFragment(), AudioPlayerPresenter.PlayerView2 {

    /**
     * Filled by injectDependencies through the fragment component; as a lateinit, reading it
     * before injection throws.
     */
    @Inject
    lateinit var mPresenter: AudioPlayerPresenter

    /**
     * Stays 0 until the presenter calls storeAudioId; showEqualizer passes whatever value it holds
     * at that moment.
     */
    private var audioId: Long = 0L

    /**
     * All the view fields are bound in onViewCreated; any PlayerView2 call that reaches them
     * before then throws for an uninitialized property.
     */
    private lateinit var miniPlayer: MiniPlayerView
    private lateinit var playerHeader: View
    private lateinit var audioImage: ImageView
    private lateinit var audioTitle: TextView
    private lateinit var podcastTitle: TextView
    private lateinit var subscribeButton: TextView
    private lateinit var controls: AudioPlayerControls
    private lateinit var likeButton: ImageView
    private lateinit var downloadButton: DownloadStatusButton
    private lateinit var sleepButton: ImageView
    private lateinit var sleepTimerLabel: TextView
    private lateinit var fansLabel: TextView
    private lateinit var smallBanner: VastSmallBannerView

    /**
     * The cast is unchecked, so the presenter's view type is not verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any>? = mPresenter as Presenter<Any>

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_player_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        miniPlayer = view.findViewById(R.id.miniPlayer)
        playerHeader = view.findViewById(R.id.playerHeader)
        audioImage = view.findViewById(R.id.audioImage)
        audioTitle = view.findViewById(R.id.audioTitle)
        podcastTitle = view.findViewById(R.id.podcastTitle)
        subscribeButton = view.findViewById(R.id.subscribeButton)
        controls = view.findViewById(R.id.audioControls)
        likeButton = view.findViewById(R.id.likeButton)
        downloadButton = view.findViewById(R.id.downloadButton)
        sleepButton = view.findViewById(R.id.sleepButton)
        sleepTimerLabel = view.findViewById(R.id.sleepTimerLabel)
        fansLabel = view.findViewById(R.id.fansLabel)
        smallBanner = view.findViewById(R.id.smallBanner)

        // A tap on a locked podcast in the controls opens the same flow as showLockedDialog.
        controls.setAudioPlayerControlsInterface(object : AudioPlayerControls.PlayerControlsListener {
            override fun onPodcastLocked(podcastId: Long) = showLockedDialog(podcastId)
        })

        // The current state is applied first, so the mini player and header have the right
        // visibility and alpha before the stream emits anything.
        updatePlayerState(listener.currentItem)
        mPresenter.observePlayerState(listener.observeItems())
        // The sleep timer label starts out visible whenever the player manager's timer is not off.
        setSleepTimerVisible(!mPresenter.playerManager().isSleepTimerOff)

        // These safe casts make both taps do nothing when the host is not MainActivity.
        miniPlayer.setOnClickListener { (activity as? MainActivity)?.showPlayer() }
        view.findViewById<View>(R.id.closePlayer).setOnClickListener { (activity as? MainActivity)?.hidePlayer() }
        // Debounced listeners keep a quick double tap from calling the presenter twice.
        podcastTitle.setOnClickListenerDebounce { mPresenter.openPodcastInfo() }
        subscribeButton.setOnClickListenerDebounce { mPresenter.onSubscribeTapped() }
        likeButton.setOnClickListenerDebounce { mPresenter.onLikePlayerTapped() }
        view.findViewById<View>(R.id.addToListButton).setOnClickListenerDebounce { mPresenter.onLikeClicked() }
        downloadButton.setOnClickListenerDebounce { mPresenter.requestDownload() }
        sleepButton.setOnClickListenerDebounce { mPresenter.onEqualizerTapped() }
        view.findViewById<View>(R.id.queueButton).setOnClickListenerDebounce { openQueue() }
        view.findViewById<View>(R.id.audioInfoButton).setOnClickListenerDebounce { mPresenter.onAddToQueueTapped() }
        view.findViewById<View>(R.id.commentsButton).setOnClickListenerDebounce { mPresenter.showPodcastInfo() }
        view.findViewById<View>(R.id.shareButton).setOnClickListenerDebounce { mPresenter.onShareClicked() }
        view.findViewById<View>(R.id.optionsButton).setOnClickListenerDebounce { mPresenter.onOptionsTapped() }
        view.findViewById<View>(R.id.carModeButton).setOnClickListenerDebounce { mPresenter.onPlaybackModeRequested() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Added here and removed in onDestroyView, so every created view registers its controls
        // once and the activity's lifecycle does not keep the old controls after their view is
        // gone.
        super.onActivityCreated(savedInstanceState)
        // The controls follow the screen's start and stop (progress ticks, overlay).
        activity?.lifecycle?.addObserver(controls)
    }

    override fun onDestroyView() {
        activity?.lifecycle?.removeObserver(controls)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported again on every resume, not only on the first one.
        mPresenter.trackScreen("audio_player")
    }

    override fun onBottomSheetStateChanged(expanded: Boolean) {
        super.onBottomSheetStateChanged(expanded)
        // Tracking is on only while the sheet is expanded, and the presenter's tooltip check runs
        // on every expansion.
        mPresenter.setTracking(expanded)
        if (expanded) mPresenter.checkZenbevikTooltip()
    }

    private fun openQueue() {
        val ctx = context ?: return
        // With an empty play queue the queue screen is not opened; a toast says so instead.
        if (PlayQueueManager.getInstance(ctx).queueSize() > 0) startActivity(AudioQueueActivity.createIntent(ctx, null))
        else toast(R.string.there_arent_playlist_previous)
    }

    // ---- BasePlayerFragment ----

    /** No artwork flips in the audio player. */
    override fun getAdView(): AdFlipView? = null

    /** The call-to-action banner has no place in this player's layout. */
    override fun onAudioChanged(queue: CtaPlayerBannerVo?) {}

    // ---- PlayerView2 ----

    override fun resetAudioInfo() {
        // Clears the texts, hides the banner and shows the unliked icon until the new audio's data
        // comes in.
        audioTitle.text = ""
        podcastTitle.text = ""
        smallBanner.isVisible = false
        updateLikeState(false)
    }

    override fun setPodcastTitle(title: String) {
        podcastTitle.text = title
    }

    override fun setAudioTitle(title: String) {
        audioTitle.text = title
        audioTitle.enableMarquee()
    }

    override fun updateDownloadButton(status: DownloadStatusButton.Status, previousStatus: DownloadStatusButton.Status?, progress: Int, downloadProgress: Int) {
        // With no previous status, the current one is passed as both, so the button gets no change
        // from a different earlier status.
        downloadButton.updateStatus(status, previousStatus ?: status, progress, downloadProgress)
    }

    override fun updateAudio(audio: Audio?) {
        // A null audio is ignored, leaving the image and banner of the previous audio in place.
        audio ?: return
        // The large image is used when present, the regular image otherwise.
        audioImage.loadImageWithPlaceholder(url = audio.imagexl ?: audio.image)
        // The session's banner follows the audio shown.
        playAudio(audio)
        // Runs after the banner step, on every non-null audio.
        mPresenter.saveAudioId()
    }

    override fun storeAudioId(id: Long) {
        audioId = id
    }

    override fun updatePlayerState(state: MiniPlayerState) {
        miniPlayer.isVisible = state.visible
        miniPlayer.alpha = state.alpha
        // Fades the header against the mini player: alpha 0.25 gives the header 0.75, and alpha 0
        // or 1 gives 1 or 0.
        playerHeader.alpha = if (state.alpha == 0F) 1F else 1F - state.alpha
    }

    override fun updateLikeState(liked: Boolean) {
        // The icon and the selected state are both switched from the same flag, so they always
        // match.
        likeButton.setImageResource(if (liked) R.drawable.ic_favorite_white else R.drawable.ic_favorite_small_white)
        likeButton.isSelected = liked
    }

    override fun openPodcast(podcastId: Long) {
        // Without MainActivity as host the podcast is not requested at all; on success the sheet
        // closes before the podcast opens, and on error a connection toast is shown.
        val main = activity as? MainActivity ?: return
        mPresenter.getPodcastCase().configure(podcastId, false).execute(success = { podcast ->
            main.hidePlayer()
            main.openPodcast(podcast, false, false)
        }, error = { showMessage(R.string.dialog_playing_connection_error_body) })
    }

    override fun openComments(podcast: Podcast, id: Long, type: Comment.Type, title: String?) {
        val ctx = context ?: return
        startActivity(CommentActivity.buildIntent(context = ctx, podcast = podcast, objectId = id, objectType = type, audioName = title))
    }

    override fun showLockedDialog(podcastId: Long) {
        val ctx = context ?: return
        ObriTraNavigator.startObriTraTracked(ctx, podcastId, CustomFirebaseEventFactory.PlayerPodcast, WebViewFragment.Origin.PLAYER_AD)
    }

    override fun showMessage(resId: Int) {
        context?.toast(resId)
    }

    override fun showSubscriptionStatus(message: Int, showSnackbar: Boolean) {
        // The flag passed as showSnackbar only sets the button's selected state here.
        subscribeButton.text = getString(message)
        subscribeButton.isSelected = showSnackbar
    }

    override fun showPodcast(podcast: Podcast) {
        (activity as? MainActivity)?.let {
            it.hidePlayer()
            it.openPodcast(podcast, false, false)
        }
    }

    override fun showAudioOptions(audio: Audio) {
        val ctx = context ?: return
        startActivity(ContextAudioActivity.newIntent(ctx, audio))
    }

    override fun showPlaybackModeDialog(podcastId: Long) {
        val ctx = context ?: return
        startActivity(FoundedPremiumFunctionActivity.createIntent(ctx, PremiumPlusStrategy.PremiumCarModePodcastStrategy(podcastId.toString())))
    }

    override fun showLikeDialog(audio: Audio) {
        (activity as? ParentActivity)?.let { PlaylistPickerDialog(it, audio, CustomFirebaseEventFactory.PlayerPodcast) }
    }

    override fun showPaymentDialog() {
        val ctx = context ?: return
        startActivity(PlusActivity.createIntent(ctx, PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override fun showSmallBanner(banner: VastBanner, audio: Audio?) {
        audio ?: return
        smallBanner.isVisible = true
        smallBanner.loadPendingAd(banner, audio)
    }

    override fun showRelatedPodcasts(podcast: Podcast, relatedPodcasts: List<PodcastRelated>) {
        val ctx = context ?: return
        startActivity(MultiSuscriptionPodcastActivity.createIntent(ctx, podcast, relatedPodcasts))
    }

    override fun shareAudio(audio: Audio, podcast: Podcast) {
        val ctx = activity ?: return
        // The shared text is the formatted share string, one space and the audio's share URL.
        AppUtils.shareTextAndRate(ctx, ctx.getString(R.string.share_text, audio.title) + " " + audio.shareurl)
    }

    override fun showCarMode() {
        // The presenter is notified before the activity check, so it hears of the request even
        // when the car screen cannot be started.
        mPresenter.onPodcastOpened()
        startActivity(Intent(activity ?: return, AudioPlayerCarActivity::class.java))
    }

    override fun showAudioInfo(it: Audio) {
        val ctx = context ?: return
        // The info screen is opened with the player as its screen of origin and the default
        // strategy for this audio.
        startActivity(AudioInfoActivity.LAUNCHER.newIntent(ctx, it, Screen.PLAYER, AudioInfoStrategyDefault(it)))
    }

    override fun showLoginRequired() {
        val ctx = context ?: return
        // The register button opens the session manager's login; the dialog itself is only shown
        // here.
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_anonymous_user, null)
        view.findViewById<View>(R.id.registerButton).onClick { SessionManagerImpl.getInstance(ctx).openLogin(ctx) }
        AlertDialog.Builder(ctx, R.style.GaltetroDialog).setView(view).show()
    }

    override fun showAlreadyDownloaded() {
        showMessage(R.string.audio_already_downloaded)
    }

    override fun showAlreadySubscribed(title: String) {
        val ctx = context ?: return
        // The body names the podcast, and only confirming calls onFollowRequested.
        ctx.showConfirmDialogWithText(
            R.string.unsubscribe_podcast_dialog_title,
            getString(R.string.unsubscribe_podcast_dialog_body, title),
            { mPresenter.onFollowRequested() })
    }

    override fun setSubscribeEnabled(enabled: Boolean) {
        subscribeButton.isEnabled = enabled
    }

    override fun setSleepTimerVisible(visible: Boolean) {
        sleepTimerLabel.isVisible = visible
        sleepButton.isSelected = visible
    }

    /**
     * No related-podcast view in this layout to hide.
     */
    override fun hideRelatedPodcasts() {}

    override fun setFansState(isFans: Boolean) {
        fansLabel.isVisible = isFans
    }

    override fun showDownloadLimit(message: Int) {
        showDownloadLimitDialog(message)
    }

    override fun showZenbevikTooltip() {
        showMessage(R.string.zenbevik_tooltip_player)
    }

    override fun showDownloading(audio: Audio) {
        val ctx = context ?: return
        // Only the positive button enqueues the download job and then tells the presenter to retry
        // it.
        ctx.showConfirmDialog(0, R.string.cancel_download, {
            DownloadController.enqueueDownloadJob(ctx, audio)
            mPresenter.retryDownload()
        }, positive = R.string.ok, negative = R.string.cancel)
    }

    override fun showEqualizer() {
        // The dialog is shown on the child fragment manager, so it is tied to this fragment, and
        // it gets the stored audio id as text.
        PlayerSettingsDialog(false, CustomFirebaseEventFactory.PlayerPodcast, audioId.toString())
            .show(childFragmentManager, "")
    }
}
