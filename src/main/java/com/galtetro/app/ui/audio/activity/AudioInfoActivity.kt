/*
 * Shows the details of a single audio: header image, description, owner, like and comment counts,
 * subscription state, download button, and a list of ZenbevikVo podmarks. The audio arrives as a
 * Parcelable intent extra. injectDependencies builds the presenter's component from it, and
 * onCreate then asks the presenter to load, which pushes data back through the AudioInfoView
 * callbacks implemented here. The podmark list comes from AudioZenbevikListViewModel only after
 * the presenter calls loadAudioLater. Play requests reach PlayerController or PlayQueueManager
 * after a 500 ms delay. PageTrackerViewModel is told about resume, pause and destroy.
 */
package com.galtetro.app.ui.audio.activity

import android.graphics.Color
import app.zenbevik.ZenbevikAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import audioinfo.AudioInfoPresenter
import app.listing.LifecycleCallbacks
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.empty.presentation.model.EmptyCellVoEnum
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.PlayerState
import com.galtetro.app.model.PlaylistEvent
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Screen
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.player.Action
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.zenbevik.presentation.view.AudioZenbevikListActivity
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.activity.ChromecastActivity
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.setupToolbarWithTitle
import com.galtetro.app.util.showAddAudioDialog
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.app.util.showConfirmDialogWithText
import com.galtetro.app.widget.DownloadStatusButton
import app.binding.AudioInfoHeaderBinding
import app.dialogs.PlaylistPickerDialog
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.toast
import app.download3.DownloadController
import app.ext.getAttrColor
import app.ext.loadImage
import app.ext.setOnClickListenerDebounce
import app.ext.linkifyText
import app.ext.showDownloadLimitDialog
import logging.Logger
import imageloader.ImageLoader
import playback.Presenter
import javax.inject.Inject
import app.jallaro.ZenbevikView
import de.greenrobot.event.EventBus
import app.session2.SessionManagerImpl
import com.galtetro.app.player.PlayerController
import app.playqueue.PlayQueueManager
import app.injection.factories.AudioZenbevikListViewModel
import dialog.DialogBuilder
import app.solvedex.ObriTraNavigator
import app.screen.ScreenView
import app.di.session.PageTrackerViewModel

/**
 * Implements the presenter's view interface, so the decisions stay in AudioInfoPresenter while
 * this class renders results and starts other screens.
 */
class AudioInfoActivity : ChromecastActivity(), AudioInfoPresenter.AudioInfoView, ScreenView {

    @Inject
    lateinit var resourceProvider: ImageLoader

    /**
     * Set by injectDependencies. Being lateinit, any use before injection throws instead of
     * returning null.
     */
    @Inject
    lateinit var audioInfoPresenter: AudioInfoPresenter

    /**
     * Assigned in onCreate. Every view callback below relies on it, so none may run before
     * onCreate inflates the layout.
     */
    private lateinit var binding: AudioInfoHeaderBinding

    /**
     * Lazy, so the activity component is asked for its factory only when a view model is first
     * used.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy { getActivityComponent().viewModelFactory() }
    /**
     * Both view models share one factory and are scoped to this activity by viewModels, so they
     * survive configuration changes.
     */
    private val viewModel: AudioZenbevikListViewModel by viewModels { viewModelFactory }
    private val sharedViewModel: PageTrackerViewModel by viewModels { viewModelFactory }

    /**
     * One adapter for the activity's lifetime, so the listener from setupAdapter and every
     * submitList call act on the same list.
     */
    private val adapter: ZenbevikAdapter by lazy { ZenbevikAdapter() }
    private val collapsingToolbar by lazy { findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar) }
    private val toolbarSpace by lazy { findViewById<Toolbar>(R.id.toolbarSpace) }

    private var dialog: AlertDialog? = null

    /**
     * Lazily read from the intent and null when the extra is absent. injectDependencies treats
     * that case as fatal for the screen.
     */
    val audio by lazy { intent.getParcelableExtra<Audio>(INTENT_AUDIO_EXTRA) }

    override fun setImage(url: String) {
        binding.podcastImage.loadImage(url)
    }

    /**
     * Shows the empty cell in its loading form until the podmark observers replace or hide it.
     */
    override fun showContent() {
        binding.emptyCell.bind(EmptyCellVoEnum.EMPTY_CELL_ZENBEVIK_LOADING)
        binding.emptyCell.visibility = View.VISIBLE
    }

    override fun injectDependencies() {
        // With an audio, the component built from this activity and that audio injects the fields
        // above. Without one, the screen logs and closes.
        audio?.let { audio -> GaltetroApplication.getInstance().audioInfoActivityComponent(this, audio).inject(this) } ?: run {
            Logger.error("The audio must be non-null")
            finish()
        }
    }

    /**
     * Returns the TestB style only while that preference flag is on, otherwise null.
     */
    override fun getThemeResId(): Int? =
        if (userPreferences.isTestBThemeEnabled()) R.style.AudioInfoActivityTheme_TestB else null

    override fun hasDarkTheme(): Boolean = false

    // The info screen lists no queue positions to select.
    override fun selectPosition(position: Int) {}

    /**
     * Only the hidden case acts, by clearing the label. Showing it relies on setCommentsCount
     * having set the text.
     */
    override fun setCommentsVisible(visible: Boolean) {
        if (!visible) {
            binding.audioComments.text = ""
        }
    }

    /**
     * Same pattern as the comments label: hiding clears the likes text, and showing relies on
     * setRecommendsCount.
     */
    override fun setRecommendsVisible(visible: Boolean) {
        if (!visible) {
            binding.audioFavourite.text = ""
        }
    }

    override fun refresh() {
        sharedViewModel.onBackFromPlayer()
    }

    /**
     * Falls back to the class's simple name, "AudioInfoActivity", when there is no audio.
     */
    override val screenTitle: String get() = audio?.title ?: AudioInfoActivity::class.java.simpleName

    override fun loadAudioLater(audioId: Long) {
        // The adapter listener and observers are attached before loading starts, so the first
        // zenbevik results reach the list.
        setupAdapter()
        observeViewModel()

        // The same audio id is passed to both calls, and observing starts before fetching.
        with(viewModel) {
            observeAudioPodmarks(audioId)
            fetchAudioPodmarks(audioId)
        }
    }

    override fun openCommentEditor(podcast: Podcast, audioId: Long, objectType: Comment.Type, audioTitle: String?) {
        startActivity(CommentActivity.buildIntent(context = this, podcast = podcast, objectId = audioId, objectType = objectType,
            audioName = audioTitle))
    }

    /**
     * Stores the podcast in MainActivity's static field and returns result code 2324 with the
     * podcast and a false status-bar flag. finish then also plays the exit animation through the
     * override below.
     */
    override fun openPodcastDetail(podcast: Podcast) {
        MainActivity.selectedPodcast = podcast
        setResult(2324, Intent().apply {
            putExtra("RESULT_PODCAST", podcast)
            putExtra("RESULT_UPDATE_STATUS_BAR", false)
        })
        finish()
    }

    /**
     * The analytics event is sent at once and playback 500 ms later. newPlayer is true only for
     * SUBSCRIPTIONS or PODCAST, so parent PLAYER or null gives false.
     */
    override fun playAudio(audio: Audio, parent: Screen?) {
        AppUtils.trackAnalyticsEvent(this, Analytics.AUDIO, R.string.play_popup)
        Handler().postDelayed({
            val newPlayer = (parent == Screen.SUBSCRIPTIONS || parent == Screen.PODCAST)
            playAudioNow(audio, this, newPlayer)
        }, 500L)
    }

    /**
     * Once content is loaded the layout has changed, so the premium banner's visibility is checked
     * again without waiting for a scroll.
     */
    override fun showLoaded() {
        detachScrollListeners()
    }

    /**
     * Chooses between two icons by like state and resolves the drawable against the activity theme
     * before placing it at the start of the label.
     */
    override fun setLikedState(like: Boolean) {
        val imageId = if (like) R.drawable.ic_favorite_white else R.drawable.ic_favorite_small_white
        val drawable = ResourcesCompat.getDrawable(resources, imageId, theme)
        binding.audioFavourite.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun showPremiumDialog() {
        binding.premiumContainer.visibility = View.GONE
    }

    fun showDeleteDialog() {
        // Quantity 1 selects the singular forms of both plural resources.
        DialogBuilder(this).setTitle(resources.getQuantityString(R.plurals.delete_audios, 1))
                .setMessage(resources.getQuantityString(R.plurals.description_popup_delete_audios, 1))
                .setOkButtonText(R.string.delete).setOkButtonCallback { _ -> audioInfoPresenter.saveAudio() }
                .setCancelButtonText(R.string.cancel).setCancelable(true).create().show()
    }

    override fun setRecommendsCount(likes: String) {
        binding.audioFavourite.text = likes
    }

    override fun setDescription(description: String) {
        // Links whose target is a URL open in WebViewActivity, titled with the audio title or an
        // empty string. Other link intents are started directly.
        binding.audioDescription.linkifyText(
                this,
                description,
                { url -> startActivity(WebViewActivity.createTitleIntent(this, url, audio?.title.orEmpty())) },
                { startActivity(it) })
    }

    override fun setPodcastTitle(title: String) {
        binding.ownerName.text = title
    }

    override fun showMessage(message: Int) {
        toast(message)
    }

    override fun showSubscriptionMessage(message: Int, enable: Boolean) {
        binding.subscriptionLabel.text = getString(message)
        // enable picks the unsubscribe text color and the subscribed icon, otherwise the subscribe
        // color and the add icon. The zeros leave the other three drawable slots empty.
        val tintColor = getAttrColor(
            if (enable) R.attr.colorComStyleAudioSheetButtonUnsuscribeText else R.attr.colorComStyleAudioSheetButtonSuscribeText)
        binding.subscriptionLabel.setTextColor(tintColor)
        val resource = if (enable) R.drawable.ic_subscripted_audio_detail else R.drawable.ic_add_subscription_audio_detail
        binding.subscriptionLabel.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0)
    }

    override fun setCommentsCount(comments: String) {
        binding.audioComments.text = comments
    }

    /**
     * Unchecked cast so the generic lifecycle helper can hold the presenter. onCreate calls reset2
     * on it before loading.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getLifecycleHelper(): Presenter<Any>? = audioInfoPresenter as Presenter<Any>

    /**
     * Each control only forwards to the presenter. The debounced variants ignore rapid repeat taps
     * on the podcast, comments and podmark targets.
     */
    private fun setupClickListeners() {
        binding.podcastContainer.setOnClickListenerDebounce { audioInfoPresenter.openPodcast(this) }
        binding.audioFavourite.onClick { audioInfoPresenter.toggleLikeClick(this) }
        binding.audioComments.setOnClickListenerDebounce { audioInfoPresenter.openComments() }
        binding.subscriptionLabel.onClick { audioInfoPresenter.onSubscribeToPodcastClick(this) }
        binding.audioAdd.onClick { audioInfoPresenter.checkLocked() }
        binding.playButton.onClick { audioInfoPresenter.onPlayClick(this) }
        binding.audioDownload.onClick { audioInfoPresenter.downloadAudioClick(this) }
        // The podmark section leads to the audio's podmarks, where new ones are made.
        binding.zenbevikTitleTextView.setOnClickListenerDebounce {
            audio?.let { startActivity(AudioZenbevikListActivity.newIntent(this, it.id.toLong(), Color.BLACK)) }
        }
        // The explicit NestedScrollView listener type selects that overload over View's own
        // setOnScrollChangeListener. Scrolling either the content or the app bar rechecks the
        // banner.
        binding.audioInfoNestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->  detachScrollListeners() })
        binding.audioAppBar.setScrollListener { detachScrollListeners() }
    }

    // Once the premium container is fully on screen, report it and stop listening to scrolls.
    private fun detachScrollListeners() {
        // getGlobalVisibleRect fills this with the on-screen part of the view and returns false
        // when none of it is visible.
        val visible = Rect()
        // The tracked flag keeps the banner from being reported twice, even if listeners fire
        // again before they are removed.
        if (!audioInfoPresenter.isPremiumBannerTracked() && binding.premiumContainer.getGlobalVisibleRect(visible)) {
            // Full visibility means the visible rect matches the view's size. For example, a 200
            // px tall banner with only 120 px showing is not reported yet.
            if (binding.premiumContainer.height == visible.height() && binding.premiumContainer.width == visible.width()) {
                audioInfoPresenter.trackPremiumBannerShown()
                // The null is cast so the NestedScrollView overload is chosen, the same as when
                // the listener was set.
                binding.audioInfoNestedScroll.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                binding.audioAppBar.setScrollListener(null)
            }
        }
    }

    private fun setupAdapter() {
        // showPosition is ignored. showTitle builds a share intent from the title, records the
        // "Audio detail" screen and starts the share. hasZenbevik always answers false.
        adapter.listener = object : ZenbevikView {
            override fun showPosition(audioId: Long, percentWatched: Int) {}
            override fun showTitle(title: String) {
                val intent = AppUtils.createShareIntent(title)
                viewModel.trackScreen("Audio detail")
                startActivity(intent)
            }
            override fun showZenbevik(zenbevik: ZenbevikVo) {
                // A zenbevik plays its own audio from its stored position in seconds.
                viewModel.playAudio(zenbevik.audioId, zenbevik.progressInSeconds)
            }
            override fun hasZenbevik(): Boolean  = false
        }

        // The adapter is attached here, just before the observers start, rather than in onCreate.
        binding.zenbevikRecyclerView.adapter = adapter
    }

    private fun observeViewModel() {
        // All four observers are bound to this activity's lifecycle, so they fire only while it is
        // started and detach on destroy.
        viewModel.getAudioPodmarks().observe(this) { showPodcastList(it)}
        viewModel.getZenbevikList().observe(this) { updateEmptyState(it) }
        viewModel.getFetchFailure().observe(this) { showConnectionError(it) }
        viewModel.getPlayRequested().observe(this) { onPlaylistLoaded() }
    }

    private fun onPlaylistLoaded() {
        // Only when a MainActivity instance exists is it told that the playlist loaded and asked
        // to open the player. This screen closes either way.
        MainActivity.getInstance()?.apply {
            onEventMainThread(PlaylistEvent.PLAYLIST_LOADED)
            schedulePlayerOpen()
        }
        finish()
    }

    private fun showPodcastList(podmarks: List<ZenbevikVo>) {
        binding.zenbevikRecyclerView.visibility = View.VISIBLE
        // Each emission is the audio's whole stored list; a podmark made here hides the empty cell.
        if (podmarks.isNotEmpty()) binding.emptyCell.visibility = View.GONE
        // Replaces the adapter's whole list with the emitted one.
        adapter.submitList(podmarks)
    }

    private fun updateEmptyState(podmarks: List<ZenbevikVo>) {
        // The list-empty cell appears only when both the adapter and the new emission are empty.
        // Any item in either hides the cell.
        if (adapter.isEmpty() && podmarks.isEmpty()) {
            val view = EmptyCellVoEnum.EMPTY_CELL_ZENBEVIK_LIST.apply {
                // The empty cell's action button opens the help article.
                actionCallback = { openHelpCenter() }
            }
            with (binding) {
                emptyCell.bind(view)
                emptyCell.visibility = View.VISIBLE
                zenbevikRecyclerView.visibility = View.GONE
            }
        } else {
            binding.emptyCell.visibility = View.GONE
        }
    }

    private fun showConnectionError(failure: Failure) {
        with (binding) {
            // A fetch failure swaps the list for the no-connection cell and also shows a toast
            // with the same main text.
            emptyCell.bind(EmptyCellVoEnum.EMPTY_CELL_ZENBEVIK_NO_CONNECTION)
            emptyCell.visibility = View.VISIBLE
            zenbevikRecyclerView.visibility = View.GONE
        }
        showMessage(R.string.zenbevik_list_screen_no_connection_main_text)
    }

    private fun openHelpCenter() {
        // The help article opens in the in-app web view, titled with the my_marker string.
        startActivity(WebViewActivity.createTitleIntent(this, "https://support.example/hc/es-es/articles/360017086957", getString(R.string.my_marker)))
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle("")
        // The collapsing toolbar is taller when the audio is a fans audio. The status bar height
        // is added because onCreate lets content draw under the status bar.
        collapsingToolbar.layoutParams = collapsingToolbar.layoutParams.apply {
            height = (if ((audioInfoPresenter.audio).isFans)
                resources.getDimensionPixelSize(R.dimen.audio_appbar_height_support_visible)
            else
                resources.getDimensionPixelSize(R.dimen.audio_appbar_height_support_hidden)) +
                getStatusBarHeight()
        }
        // Grows the current height in place, so this must run once per layout inflation or the
        // status bar height would be added again.
        toolbarSpace.layoutParams.apply {
            height += getStatusBarHeight()
        }
        // Needs audioInfoPresenter.audio, which is why setupToolbar runs after loadAudioIfAllowed
        // in onCreate.
        binding.toolbar.setupToolbarWithTitle(audioInfoPresenter.audio.title, this, true, true, backButtonImage = R.drawable.ic_close_white, backButtonHighlightedImage = R.drawable.ic_close_black)
        updateStatusBar(false)
        // The app bar is bound only when a strategy extra was passed. Its callback rebuilds the
        // options menu.
        audioInfoStrategy?.let { strategy ->
            binding.audioAppBar.bindAudioInfo(audioInfoPresenter.audio, strategy) {
                invalidateOptionsMenu()
            }
        }
    }

    override fun showRelatedPodcasts(podcastOrigin: Podcast, listPodcastRelated: List<PodcastRelated>) {
        startActivity(MultiSuscriptionPodcastActivity.createIntent(this, podcastOrigin, listPodcastRelated))
    }

    // Instead of related podcasts, the notification permission request is shown (as the podcast
    // ranking row does).
    override fun showNoRelated() {
        startActivity(RequestNotificationPermissionActivity.createIntent(this, false))
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause to the shared page tracker, matching the onPageVisible call made on every
        // resume.
        sharedViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the tracker sees the page again after
        // returning from other screens.
        showSubscriptionSheet()
    }

    private fun showSubscriptionSheet() {
        // parent here is Activity.getParent(), not a Screen.
        sharedViewModel.withAudio(audio).onPageVisible(this, parent)
    }

    override fun showLockedAudio(audio: Audio) {
        // A locked audio is handed to ObriTraNavigator with its podcast id, the podcast audio list
        // event and the AUDIO_INFO origin.
        ObriTraNavigator.startObriTraTracked(this, audio.podcastid, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun showFansBadge() {
        // Fans audios switch the download button to its fan look and the play button to the blue
        // background.
        binding.audioDownload.setFan(true)
        binding.playButton.setBackgroundResource(R.drawable.blue_button_material)
    }

    override fun showAudioPlayable() {
        // Option index 0 opens the playlist picker, 1 adds to the queue, and any other index likes
        // the audio.
        this.showAddAudioDialog { _, which ->
            when (which) {
                0 -> audioInfoPresenter.openLikeList()
                1 -> audioInfoPresenter.addToQueue()
                else -> audioInfoPresenter.likeAudio()
            }
        }
    }

    override fun showAlreadyDownloaded() {
        after(500L) {
            dialog?.dismiss()
            dialog = null
        }
    }

    override fun updateDownloadButton(status: DownloadStatusButton.Status, prevStatus: DownloadStatusButton.Status, position: Int, bytes: Int) {
        // Logs all four values, then lets the button animate from prevStatus to status using
        // position and bytes.
        Logger.debug("DOWNLOAD STATUS $status $prevStatus $position $bytes")
        binding.audioDownload.updateStatus(status, prevStatus, position, bytes)
    }

    override fun showLikeList(audio: Audio) {
        // Only the stop callback matters: when the picker stops, the presenter is told the
        // playlist dialog closed.
        PlaylistPickerDialog(this, audio)
                .setCallback(object : LifecycleCallbacks {
                    override fun onStart() {}
                    override fun onStop() {
                        audioInfoPresenter.onPlaylistDialogClosed()
                    }
                    override fun onDestroy() {}
                })
    }

    override fun showLikeError() {
        // Inflated without a parent because the dialog supplies the container. The register button
        // opens login through the session manager.
        val view = layoutInflater.inflate(R.layout.dialog_anonymous_user, null)
        view.findViewById<View>(R.id.registerButton).onClick { SessionManagerImpl.getInstance(this).openLogin(this) }
        AlertDialog.Builder(this).setView(view).show()
    }

    override fun showCancelDownload(audio: Audio) {
        // The 0 passes no title resource. Only the positive button enqueues the download job and
        // marks the presenter online.
        showConfirmDialog(0, R.string.cancel_download, {
            DownloadController.enqueueDownloadJob(this, audio)
            audioInfoPresenter.setOnline()
        }, positive = R.string.ok, negative = R.string.cancel)
    }

    /**
     * Returns result 66 and calls super.finish directly, so the exit animation is applied here
     * rather than through the finish override.
     */
    override fun stopPlayback() {
        setResult(66)
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun showSubscribedTo(podcastName: String) {
        // Both string ids go through AbTestStrings before lookup, and the podcast name is
        // formatted into the body. Confirming unsubscribes through the presenter.
        showConfirmDialogWithText(AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_title),
                getString(AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_body),
                        podcastName), {
            audioInfoPresenter.onUnsubscribeClick()
        })
    }

    override fun showExploreDialog(audio: Audio) {
        // Opens the Plus screen with the explore-episode strategy.
        startActivity(PlusActivity.createIntent(this, PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override fun showDownloadLimit(currentLimit: Int) {
        showDownloadLimitDialog(currentLimit)
    }

    /**
     * Marks the play as a manual user action before any player call, so every branch plays it with
     * that author.
     */
    private fun playAudioNow(audio: Audio, activity: AudioInfoActivity, newPlayer: Boolean) {
        audio.playAuthor = PlayAuthor.USER_MANUAL
        val id = GaltetroApplication.getInstance()
        // A missing current id becomes 0. For example, with nothing playing and audio id 42 the
        // ids differ, so the queue branch runs.
        val idCurrentPlay = PlayerController.getInstance(id).getCurrentAudioId() ?: 0
        val samePlaylist = idCurrentPlay == (audio.id)
        if (samePlaylist) PlayerController.getInstance(activity).play(activity, audio, newPlayer, false)
        else {
            val playlist = PlayQueueManager.getInstance(id)
            // With at least one queued item a new play starts through the controller. An empty
            // queue instead hands the audio to PlayQueueManager itself.
            if (playlist.queueSize() >= 1) {
                PlayerController.getInstance(activity).playNew(activity, audio, null, newPlayer)
            } else {
                playlist.playAudio(audio)
            }
        }
        // Posted as sticky, so subscribers that register later still receive SHOWING as the latest
        // player state.
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
    }

    override fun playAudioWithOption(audio: Audio, repeatedAudio: Boolean, screenReferenceCase: Screen?) {
        // The player is shown for a repeated audio or a PODCAST source. A non-repeated audio from
        // PLAYLISTS gives false.
        val showPlayer = repeatedAudio || screenReferenceCase == Screen.PODCAST
        Handler().postDelayed({
            playAudioAndShowPlayer(audio, this, showPlayer, repeatedAudio, screenReferenceCase) }, 500L)
    }

    private fun playAudioAndShowPlayer(audio: Audio, activity: AudioInfoActivity, newPlayer: Boolean, repeatedAudio: Boolean, screenReferenceCase: Screen?) {
        audio.playAuthor = PlayAuthor.USER_MANUAL
        val id = GaltetroApplication.getInstance()
        // Same current-id check as playAudioNow, so a missing current audio compares as 0.
        val idCurrentPlay = PlayerController.getInstance(id).getCurrentAudioId() ?: 0
        val samePlaylist = idCurrentPlay == (audio.id)
        if (samePlaylist) {
            PlayerController.getInstance(activity).play(activity, audio, newPlayer, false)
            // Only replaying the current audio goes through playWithDelay and the playlist
            // follow-up.
            playWithDelay(audio, repeatedAudio, screenReferenceCase)
        } else {
            // A different audio starts through the application context rather than this activity.
            PlayerController.getInstance(id)
                    .playNew(id, audio, null, newPlayer)
            // The permission check runs only when a request is pending and the preferences say to
            // ask now.
            if (activity.userPreferences.isNotificationPermissionPending()) if (activity.userPreferences.shouldRequestNotificationPermission(activity)) {
                activity.audioInfoPresenter.checkNotificationPermission(audio)
            }
        }
    }

    private fun playWithDelay(audio: Audio, repeatedAudio: Boolean, screenReferenceCase: Screen?) {
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
        // This second 500 ms delay comes on top of the one in playAudioWithOption, so the playlist
        // action follows the tap by about one second.
        Handler().postDelayed({ playFromPlaylist(screenReferenceCase, audio) }, 500L)
    }

    private fun playFromPlaylist(screenReferenceCase: Screen?, audio: Audio?) {
        // Only PLAYLISTS and DAILY_MIX sources post the sticky PLAY_FROM_PLAYLIST action carrying
        // the audio id. Other sources do nothing here.
        if (screenReferenceCase == Screen.PLAYLISTS || screenReferenceCase == Screen.DAILY_MIX) {
            if (null != audio) {
                val action = Action.PLAY_FROM_PLAYLIST
                action.value = audio.id.toLong()
                EventBus.getDefault().postSticky(action)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.action_share -> {
                // The app bar handles sharing first. The presenter shares only when onShareClick
                // returns false. The item counts as handled in both cases.
                if (!binding.audioAppBar.onShareClick()) audioInfoPresenter.shareActivity(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun showLoginRequired() {
        startActivity(RequestNotificationPermissionActivity.createIntent(this, false))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // Adds the cast route button to the inflated menu, and returning true displays the menu.
        menuInflater.inflate(R.menu.menu_audio, menu)
        menu?.let { addMediaRouterButton(it, R.id.media_route_menu_item) }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The slide-in animation is set right after super.onCreate so it applies to the opening
        // transition.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        binding = AudioInfoHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stable fullscreen layout lets content draw under the status bar, which is why
        // setupToolbar adds the status bar height.
        binding.coordinatorLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The source screen is restored before loadAudioIfAllowed, so the presenter knows where
        // the user came from when it loads.
        restoreSourceScreen()
        getLifecycleHelper()?.reset2()
        audioInfoPresenter.loadAudioIfAllowed()
        // The strategy is read again from the intent here, because the audioInfoStrategy getter
        // does not cache it.
        audioInfoPresenter.audioInfoStrategy = audioInfoStrategy
        setupClickListeners()
        setupToolbar()
        // Default labels and icons until the presenter reports real counts and subscription state.
        binding.subscriptionLabel.apply { this.text = getString(AbTestStrings.getAbTestStringId(R.string.podcast_not_suscribed)) }
        binding.audioFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_small_white, 0, 0, 0)
        binding.audioComments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_audio, 0, 0, 0)
    }

    /**
     * True only when the source screen extra was PLAYER.
     */
    fun isPlayerScreen() = audioInfoPresenter.screen == Screen.PLAYER

    override fun onDestroy() {
        // Closes the shared tracker and posts FeaturedGalleryReset before super.onDestroy.
        sharedViewModel.close()
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun finish() {
        // Every finish through this class slides the screen out to the bottom.
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    private fun restoreSourceScreen() {
        // Absent extra gives null. A name that is not a Screen constant makes valueOf throw
        // IllegalArgumentException. newIntent stores the enum name, so valid intents round-trip.
        audioInfoPresenter.screen = intent.getStringExtra(INTENT_SOURCE_SCREEN)?.let { Screen.valueOf(it) }
    }

    override fun showAudio(audio: Audio) {
        binding.premiumBanner.bind(audio, R.drawable.banner_premium_3)
    }

    /**
     * Reads the intent each time it is accessed, and gives null when there are no extras or no
     * strategy.
     */
    val audioInfoStrategy: AudioInfoStrategy? get() = intent.extras?.getParcelable<AudioInfoStrategy>(INTENT_AUDIO_INFO_STRATEGY_EXTRA)

    companion object LAUNCHER {
        private const val INTENT_AUDIO_EXTRA = "audio"
        private const val INTENT_AUDIO_INFO_STRATEGY_EXTRA = "EXTRA_AUDIO_INFO_STRATEGY"
        private const val INTENT_SOURCE_SCREEN = "source_screen"

        // The screen is optional and stored by enum name, while the audio and strategy are always
        // stored.
        fun newIntent(context: Context, audio: Audio, screenReferenceCase: Screen? = null, audioInfoStrategy: AudioInfoStrategy): Intent {
            return Intent(context, AudioInfoActivity::class.java).apply {
                putExtra(INTENT_AUDIO_EXTRA, audio)
                putExtra(INTENT_AUDIO_INFO_STRATEGY_EXTRA, audioInfoStrategy)
                screenReferenceCase?.let { putExtra(INTENT_SOURCE_SCREEN, it.name) }
            }
        }

        fun getDefaultScreenName() = getScreenName()

        @JvmOverloads
        fun getScreenName(podcast: Podcast? = null) = when {
            podcast?.isAudioBook == true -> "audio_detail_audiobook"
            else -> "audio_detail"
        }
    }
}
