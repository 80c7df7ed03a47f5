package com.galtetro.app.ui

import app.playqueue.PlayQueueManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.app.ProgressDialog
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsTracker
import app.di.podcast.PodcastFragment
import app.downloads.MyGaltetroAudioFragment
import app.events.EventRepository
import app.mysubscriptions.SubscriptionsParentFragment
import app.playback3.PlayerContainer
import app.playback3.PlayerManager
import app.radio.similar.RadioPlayerFragment
import app.ui.audiolist.PlaylistFragment
import app.usecase2.PodcastByIdUseCase
import butterknife.Unbinder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.notification.UpdateNotificationService
import com.galtetro.app.api.podcast.GetAudioInfoJob
import com.galtetro.app.api.podcast.PodcastInfoFromUrlJob
import com.galtetro.app.data.comment.api.PushComment
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.player.Action
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Badge
import com.galtetro.app.model.Comment
import com.galtetro.app.model.PlayerState
import com.galtetro.app.model.PlaylistEvent
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Screen
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.strategy.FoundedPremiumStrategyFromSmartList
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.player.activity.AudioQueueActivity
import com.galtetro.app.ui.playlist.activity.SmListFormActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactoryCreate
import com.galtetro.app.util.BadgeHelper
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.widget.SplashView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.greenrobot.event.EventBus
import dialog.DialogBuilder
import explore.ExploreFragment
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import main.MainActivityListener
import player.AudioPlayerFragment
import player.BasePlayerFragment
import home.HomeFragment
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import media.session.MediaSessionManager
import playback.MainPresenter
import javax.inject.Inject

/**
 * The launcher and main screen: the bottom navigation switches the sections shown in the content
 * frame; the player panel slides over them; the splash view covers the screen until the start
 * data has loaded.
 */
class MainActivity : BatchParentActivity(), MainPresenter.MainView, PlayerContainer, MainActivityListener,
    com.galtetro.app.listener.AudioActionListener {

    // Bound by MainActivity_ViewBinding.
    @JvmField var bottomNavigationView: BottomNavigationView? = null
    @JvmField var mToolbar: Toolbar? = null
    @JvmField var mPlayerContainer: SlidingUpPanelLayout? = null
    @JvmField var mSplashView: SplashView? = null
    @JvmField var mContentFrame: FrameLayout? = null

    // Injected (MainActivityMembersInjector).
    @JvmField var userPreferences4: UserPreferences? = null
    @JvmField var appPreferences3: AppPreferences? = null
    @Inject lateinit var presenter: MainPresenter
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var podcastService: PodcastByIdUseCase
    @Inject lateinit var settingsStore: EventRepository
    @Inject lateinit var updateService: UpdateNotificationService
    @Inject lateinit var mediaController: MediaSessionManager
    @Inject lateinit var playerManager: PlayerManager

    private var progressDialog: ProgressDialog? = null

    private var unbinder: Unbinder? = null

    /** The bar behind the system status bar; screens drawing under the status bar hide it. */
    var statusBarView: View? = null
        private set

    /** Set by a screen that wants the player opened once the main screen shows. */
    private var playerOpenScheduled = false

    /** The bottom navigation item whose section is shown. */
    var selectedItem: Int = 0
        private set

    /** The mini player atop the player panel: shown while the panel is collapsed, faded as it opens. */
    private val miniPlayerStates = BehaviorProcessor.createDefault(MiniPlayerState(true, 1f))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GaltetroApplication.getInstance().appGraph.inject(this)
        setContentView(R.layout.activity_main)
        unbinder = MainActivity_ViewBinding(this, window.decorView)
        statusBarView = findViewById(R.id.statusBar)
        instance = this
        playerManager.setContainer(this)
        presenter.load(this)

        // Nothing plays yet: the panel shows once a player is put in it.
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        mPlayerContainer?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                miniPlayerStates.onNext(MiniPlayerState(slideOffset < 1f, 1f - slideOffset))
            }

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                val expanded = newState == SlidingUpPanelLayout.PanelState.EXPANDED
                GaltetroApplication.playerUiState.isExpanded = expanded
                when (newState) {
                    SlidingUpPanelLayout.PanelState.EXPANDED -> miniPlayerStates.onNext(MiniPlayerState(false, 0f))
                    SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                        miniPlayerStates.onNext(MiniPlayerState(true, 1f))
                        EventBus.getDefault().post(Action.PANEL_COLLAPSED)
                    }
                    else -> Unit
                }
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    playerFragment()?.takeIf { it.view != null }?.onBottomSheetStateChanged(expanded)
                }
            }
        })
        bottomNavigationView?.setOnNavigationItemSelectedListener { item ->
            onSectionSelected(item.itemId)
            true
        }
        val menuId = intent?.getIntExtra(EXTRA_MENU_ID, 0) ?: 0
        selectMenuItem(if (menuId != 0) menuId else R.id.menu_home)

        startMainWork()
        EventBus.getDefault().register(this)
        handleLaunchIntent(intent, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val menuId = intent.getIntExtra(EXTRA_MENU_ID, 0)
        if (menuId != 0) selectMenuItem(menuId)
        handleLaunchIntent(intent, false)
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
        presenter.onVisible()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
        presenter.onInactive()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
        presenter.release()
        EventBus.getDefault().unregister(this)
        if (instance === this) {
            instance = null
            playerManager.setContainer(null)
        }
        unbinder?.unbind()
        unbinder = null
    }

    /**
     * The start work of MainPresenter: init data (which closes the splash), consent, referrer,
     * pending purchases, the WorkManager jobs; then the push token.
     */
    private fun startMainWork() {
        presenter.reset2()
        presenter.fetchPushToken()
    }

    /** Closes the splash with its animation; the main content stays underneath. */
    override fun hideSplash() {
        val splash = mSplashView ?: return
        if (splash.isVisible()) splash.closeSplashView({ }, 0L)
    }

    fun isSplashVisible(): Boolean = mSplashView?.isVisible() == true

    private fun onSectionSelected(itemId: Int) {
        selectedItem = itemId
        mToolbar?.title = getString(sectionTitle(itemId))
        val fragment = sectionFragment(itemId)
        showFragment(fragment)
        presenter.trackCurrentScreen(fragment)
    }

    private fun sectionFragment(itemId: Int): Fragment = when (itemId) {
        R.id.menu_explore -> ExploreFragment()
        R.id.menu_subscription -> SubscriptionsParentFragment.newInstance(false)
        R.id.menu_my_content -> MyGaltetroAudioFragment()
        else -> HomeFragment()
    }

    /** The title of the section shown, read by the analytics labels. */
    fun getActionBarTitle(): String? = mToolbar?.title?.toString()

    private fun sectionTitle(itemId: Int): Int = when (itemId) {
        R.id.menu_explore -> R.string.main_section_explore
        R.id.menu_subscription -> R.string.main_section_subscriptions
        R.id.menu_my_content -> R.string.main_section_my_content
        else -> R.string.main_section_home
    }

    /** Selects a bottom navigation item, which shows its section. */
    override fun selectMenuItem(resourceId: Int) {
        val navigation = bottomNavigationView
        if (navigation == null || navigation.menu.findItem(resourceId) == null) return
        navigation.selectedItemId = resourceId
        // A reselected item fires no listener; the section is refreshed anyway.
        if (selectedItem != resourceId) onSectionSelected(resourceId)
    }

    fun setNavigationVisible(visible: Boolean) {
        bottomNavigationView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows a screen in the content frame, above the current one (back returns to it). */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.content_frame)

    @get:JvmName("currentFragmentValue")
    val currentFragment: Fragment?
        get() = getCurrentFragment()

    /** Shows a screen in the content frame over the current one, which stays underneath. */
    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Shows a section's screen in place of the screens opened over it. */
    override fun showFragment(fragment: Fragment?) {
        if (fragment == null) return
        popAllFragments()
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commitAllowingStateLoss()
    }

    /** Replaces [caller]'s screen with [fragment] (back returns to the caller). */
    fun replaceFragmentInternal(caller: Fragment, fragment: Fragment) {
        if (caller.isAdded) replaceFragment(fragment)
    }

    /** Closes every screen opened over the section's own. */
    fun popAllFragments() {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).id, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    // ---- Members the older (list, search, pager, player) screens call ----

    /** The contextual action bar a list's multiple selection opened, while it is open. */
    private var actionMode: android.view.ActionMode? = null

    /** Set by a list when its multiple selection opens (the mode) or closes (null). */
    fun setActionMode(mode: android.view.ActionMode?) {
        actionMode = mode
    }

    /** The player's fragment in the player panel, if one is shown there. */
    fun getPlayerFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.player_container)

    /** Shows the mini player when the play queue has audios (after a list queued some), else hides it. */
    fun refreshPlayerView() {
        if (PlayQueueManager.getInstance(this).hasAudios()) showRestoredPlayer() else hideMiniPlayer()
    }

    /**
     * A screen shows content full screen (true): back goes to the screen shown, a
     * [FullscreenBackHandler], which leaves it.
     */
    fun setFullscreenMode(fullscreen: Boolean) {
        fullscreenMode = fullscreen
    }

    private var fullscreenMode = false

    override fun onBackPressed() {
        val current = getCurrentFragment()
        if (fullscreenMode && current is com.galtetro.app.interfaces.FullscreenBackHandler) {
            current.navigateBack()
            return
        }
        // the open player panel closes to the mini player first, as its slide down does
        if (mPlayerContainer?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) return hidePlayer()
        super.onBackPressed()
    }

    /** While the user types a search (true) the bottom navigation gives its room to the results. */
    fun setSearchMode(searching: Boolean) = setNavigationVisible(!searching)

    /** Brings the toolbar back in (a list's quick return may have scrolled it away), animated or not. */
    fun updateToolbar(animate: Boolean) {
        val toolbar = mToolbar ?: return
        if (animate) toolbar.animate().translationY(0f).start() else toolbar.translationY = 0f
    }

    /** Whether the start data (init data) has arrived. */
    fun hasLoadedInitData(): Boolean = presenter.observeInitData().blockingFirst(false)

    /** A screen reloads its content: the start data is asked for again. */
    fun onContentReload() = presenter.fetchInitData()

    /** Selects a bottom navigation item (as [selectMenuItem]). */
    fun selectNavigationItem(resourceId: Int) = selectMenuItem(resourceId)

    /**
     * Brings the explore section forward. When it is already shown, a page just opened over it
     * stays (the section refreshes itself when that page closes).
     */
    fun refreshExploreFragment() {
        if (selectedItem != R.id.menu_explore) selectMenuItem(R.id.menu_explore)
    }

    /** Shows (true) or hides (false, for screens drawn under the status bar) the status bar's bar. */
    fun updateStatusBar(visible: Boolean) {
        statusBarView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Whether the screen uses the dark theme. */
    fun hasDarkTheme(): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES

    /** The play queue was loaded (the mini player shows) or emptied (it hides). */
    fun onEventMainThread(event: PlaylistEvent) {
        when (event) {
            PlaylistEvent.PLAYLIST_LOADED ->
                if (mPlayerContainer?.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    if (playerFragment() == null) putPlayer(radio = false)
                    mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
            PlaylistEvent.PLAYLIST_EMPTY -> hideMiniPlayer()
        }
    }

    /** A screen asks for the downloads: the "my content" section shows. */
    fun onEventMainThread(action: Action) {
        if (action == Action.GO_TO_DOWNLOADS) selectMenuItem(R.id.menu_my_content)
    }

    /** A screen played an audio and asks for the player (the sticky SHOWING): the panel opens. */
    fun onEventMainThread(state: PlayerState) {
        if (state != PlayerState.SHOWING) return
        if (playerFragment() == null) putPlayer(radio = false)
        showPlayer()
    }

    /** Opens the player panel. */
    override fun showPlayer() {
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    /** Opens the player panel when the main screen next shows (now if it shows). */
    fun schedulePlayerOpen() {
        if (hasWindowFocus()) showPlayer() else playerOpenScheduled = true
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
        presenter.onActive()
        if (playerOpenScheduled) {
            playerOpenScheduled = false
            showPlayer()
        }
    }

    fun hideMiniPlayer() {
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    // ---- MainPresenter.MainView ----

    override val isTestingMode: Boolean
        get() = false

    override fun showPodcastComments(podcast: Podcast?, count: Long, type: Comment.Type?) {
        podcast ?: return
        startActivity(CommentActivity.createIntent(this, podcast, podcast.id, type ?: Comment.Type.AUDIO, null, false, null, null, null))
    }

    override fun showProgress() {
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dialog_loading), true, false)
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showTopics() = NavigatorMainActivityGoToMyTopics().navigate(this)

    override fun showPremium(strategy: PremiumPlusStrategy?) {
        strategy?.let { showPremiumStrategy(it) }
    }

    override fun openSmartListCreator() {
        startActivity(SmListFormActivity.newIntent(this, StrategyFactoryCreate()))
    }

    override fun openSmartListPremium() {
        DialogBuilder(this).setMessage(R.string.smart_list_premium_limit).setOkButtonText(R.string.accept)
            .setCancelable(true).create().show()
    }

    override fun openSmartListPlus() {
        startActivity(FoundedPremiumFunctionActivity.createIntent(this, PremiumPlusStrategy.PremiumSmartListStrategy(), FoundedPremiumStrategyFromSmartList()))
    }

    override fun showSurprise() = NavigatorGoToSurpriseMe().navigate(this)

    /** The consent notice of the consent manager (Didomi); its answer reaches the presenter's listener. */
    override fun showConsentPopup() = Didomi.getInstance().showNotice(this)

    /** The consent notice at the start; once the user has answered, the presenter applies and sends the result. */
    override fun showGdprDialog() {
        Didomi.getInstance().addEventListener(object : EventListener() {
            override fun hideNotice(event: HideNoticeEvent) {
                Didomi.getInstance().removeEventListener(this)
                presenter.manageDidomiCmpResult()
            }
        })
        Didomi.getInstance().showNotice(this)
    }

    override fun setDidomiVisible(isVisible: Boolean) {
        if (isVisible) Didomi.getInstance().showNotice(this)
    }

    override fun addAudioToQueue(audio: Audio?) {
        audio?.let { playerManager.enqueueAndPlay(this, it, null, false) }
    }

    override fun addPodcastToQueue(podcast: Podcast?) = openPodcast(podcast, false, false)

    override fun addPlaylistToQueue(playlist: AudioPlaylist?) = openPlaylist(playlist)

    override fun openPlaylist(playlist: AudioPlaylist?) {
        playlist?.let { replaceFragment(PlaylistFragment.newInstanceWithFollow(it)) }
    }

    override fun openPodcast(podcast: Podcast?, download: Boolean, favorite: Boolean) {
        podcast?.let { replaceFragment(PodcastFragment.create(it)) }
    }

    override fun promptSubscription(podcast: Podcast?) = openPodcast(podcast, false, false)

    override fun scrollToPodcast(podcastId: Long) = Unit

    override fun openPlayer() = showPlayer()

    override fun expandPlayer() = showPlayer()

    override fun hidePlayer() {
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    override fun showRestoredPlayer() {
        if (mPlayerContainer?.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            if (playerFragment() == null) putPlayer(radio = false)
            mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /** The queue left from the last session opens again; with none, the main screen stays. */
    override fun openPlayerQueue() {
        if (PlayQueueManager.getInstance(this).copyQueue().isNullOrEmpty()) return
        startActivity(AudioQueueActivity.createIntent(this, null))
    }

    override fun showUrl(url: String?, isExternal: Boolean) {
        url ?: return
        if (isExternal) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        else NavigatorGoToCustomChromeTab(url).navigate(this)
    }

    override fun showRanking() = NavigatorMainActivityGoToRanking().navigate(this)

    override fun showDefaultTab() = selectMenuItem(R.id.menu_home)

    override fun showHome() = selectMenuItem(R.id.menu_home)

    override fun showSettings() = NavigatorGoToMySettings().navigate(this)

    override fun showMagazine() = NavigatorMainActivityGoToMagazine().navigate(this)

    override fun showDailyMix() = NavigatorGoToTodayForYou().navigate(this)

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** Whether the player shows, opened or as the mini player. */
    override fun isPlayerVisible(): Boolean =
        mPlayerContainer != null && mPlayerContainer?.panelState != SlidingUpPanelLayout.PanelState.HIDDEN

    override fun showMainContent() = hideSplash()

    override fun showPushComment(pushComment: PushComment, postId: Long) {
        val podcast = pushComment.audio?.let { audio -> Podcast().apply { setId(audio.podcastid); setName(audio.podcasttitle) } } ?: return
        val type = if (postId > 0) Comment.Type.POST else Comment.Type.AUDIO
        val objectId = if (postId > 0) postId else pushComment.audio?.id ?: 0L
        startActivity(CommentActivity.createIntent(this, podcast, objectId, type, pushComment.comment, true, null, null, pushComment.audio?.title))
    }

    override fun showBadge(badge: Badge) = BadgeHelper.updateBadge(badge)

    override fun showPlusBadge() = Unit

    /** Asks whether to delete the downloaded audios now, later, or keep them. */
    override fun showDeleteAudiosDialog() {
        DialogBuilder(this).setMessage(R.string.show_delete_audios_dialog)
            .setOkButtonText(R.string.delete_audios_popup).setOkButtonCallback { presenter.deleteAudios() }
            .setNeutralButtonText(R.string.delete_audios_later).setNeutralButtonCallback { presenter.postponeDeleteAudios() }
            .setCancelButtonText(R.string.not_delete_audios_popup).setCancelButtonCallback { presenter.keepAudios() }
            .create().show()
    }

    override fun showPendingPopups() = Unit

    override fun checkBackgroundRestrictions() = Unit

    /** Starts the main screen afresh, which runs the start work again. */
    override fun restartInitialization() {
        startActivity(getSplashLaunchIntent(this, true, null))
        finish()
    }

    /** Shows the splash for [milliseconds] while the home reloads. */
    override fun showDelayed(milliseconds: Long) {
        mSplashView?.postDelayed({ hideSplash() }, milliseconds)
    }

    /** Runs again what the sign-in result carries (the download's navigation). */
    override fun launchDownload(intent: Intent) = handleLaunchIntent(intent)

    override fun notifyPendingPlayback() = presenter.playPendingContent(false)

    // ---- PlayerContainer (PlayerManager) ----

    /** An audio was played: the audio player opens. */
    override fun selectAudio(audioId: Long) {
        putPlayer(radio = false)
        showPlayer()
    }

    /** An audio is being prepared: the audio player is put in the panel, which shows at least the mini player. */
    override fun setAudioState(audioId: Long, retrying: Boolean) {
        putPlayer(radio = false)
        if (mPlayerContainer?.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /** A radio was played: the radio player opens. */
    override fun setRadio(playingRadio: Radio?) {
        playingRadio ?: return
        putPlayer(radio = true)
        showPlayer()
    }

    /** The player in the panel, if one was put there. */
    private fun playerFragment(): BasePlayerFragment? =
        supportFragmentManager.findFragmentById(R.id.player_container) as? BasePlayerFragment

    /** Puts the radio player, else the audio player, in the panel unless it is there already. */
    private fun putPlayer(radio: Boolean) {
        val current = playerFragment()
        if (if (radio) current is RadioPlayerFragment else current is AudioPlayerFragment) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_container, if (radio) RadioPlayerFragment() else AudioPlayerFragment())
            .commitAllowingStateLoss()
    }

    // ---- MainActivityListener (the players) ----

    override val currentItem: MiniPlayerState
        get() = miniPlayerStates.value ?: MiniPlayerState(true, 1f)

    override fun observeItems(): Flowable<MiniPlayerState> = miniPlayerStates

    /** Whether the mini player shows (a queue is loaded). */
    override fun hasContent(): Boolean =
        mPlayerContainer != null && mPlayerContainer?.panelState != SlidingUpPanelLayout.PanelState.HIDDEN

    /** Runs the navigation that the launch intent carries (a deep link, a push...). */
    fun handleLaunchIntent(intent: Intent?) = handleLaunchIntent(intent, false)

    /**
     * The presenter's router runs what the intent carries (a navigation, a pushed podcast, episode
     * or radio...); a new intent's destination is reported first. At a cold start the open-app
     * event is already sent by the start.
     */
    private fun handleLaunchIntent(intent: Intent?, isColdStart: Boolean) {
        intent ?: return
        val strategy = intent.getParcelableExtra<NavigatorMainActivityStrategy>(EXTRA_STRATEGY)
        intent.removeExtra(EXTRA_STRATEGY)
        if (!isColdStart) presenter.handleNewIntent(intent, this, strategy)
        presenter.handleIntent(intent, this, strategy, isColdStart, false)
    }

    /** The podcast that the router's lookup found: its page opens. */
    fun onEventMainThread(response: PodcastInfoFromUrlJob.Response) {
        presenter.hideLoading()
        response.data?.let { presenter.openPodcast(it) }
    }

    /**
     * The episode that the router's lookup found: its page opens. The players look episodes up
     * too; only the router's lookup, shown as loading, opens a page.
     */
    fun onEventMainThread(response: GetAudioInfoJob.Response) {
        if (progressDialog?.isShowing != true) return
        presenter.hideLoading()
        val audio = response.audio ?: return
        startActivity(AudioInfoActivity.LAUNCHER.newIntent(context = this, audio = audio, screenReferenceCase = Screen.HOME,
            audioInfoStrategy = AudioInfoStrategyDefault(audio = audio, screen = Screen.HOME)))
    }

    companion object {
        private const val EXTRA_STRATEGY = "navigator_strategy"
        private const val EXTRA_MENU_ID = "menu_id"
        private const val EXTRA_INIT_ANIMATION = "init_animation"

        /** The main screen that is alive, if any. */
        @get:JvmName("instanceOrNull")
        @JvmStatic
        var instance: MainActivity? = null
            private set

        @JvmStatic
        fun getInstance(): MainActivity? = instance

        /** The podcast whose audio info screen was opened last. */
        @JvmField
        var selectedPodcast: Parcelable? = null

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        @JvmStatic
        fun getLaunchIntentWithMenuId(context: Context?, menuId: Int): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_MENU_ID, menuId)

        /**
         * Opens the main screen through its start and then runs the strategy's navigation.
         * With force the main screen is started afresh over any task already open.
         */
        @JvmStatic
        @JvmOverloads
        fun getSplashLaunchIntent(
            context: Context,
            force: Boolean,
            strategy: NavigatorMainActivityStrategy?,
            initAnimation: Boolean = false
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_INIT_ANIMATION, initAnimation)
            if (strategy != null) intent.putExtra(EXTRA_STRATEGY, strategy)
            if (force) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            return intent
        }
    }
}
