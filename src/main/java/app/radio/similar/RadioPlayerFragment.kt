/*
 * Shows the full-screen radio player: station title, like, sleep-timer, queue and car-mode
 * controls, a horizontal list of recommended radios and a premium call-to-action banner. The
 * injected RadioPlayerPresenter drives the screen through the RadioPlayerView callbacks, and the
 * fragment's clicks go back to it. Banner and label visibility depend on the screen height in dp
 * and on multi-window mode. The player sheet's open state is stored in mPresenter.screenVisible,
 * and onStart/onStop read it to resume or pause the page tracker. Sleep-timer completion arrives
 * through EventBus, which is registered only between onStart and onStop.
 */
package app.radio.similar

import adapter.DataAdapter
import adapter.GenericAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.PlayerRadioBinding
import app.di.session.PageTrackerViewModel
import app.ext.extractVibrantColor
import app.ext.getAttrColor
import app.ext.premiumIntentWithDefaults
import app.ext.withContext
import app.ext.setOnClickListenerDebounce
import app.home2.RadioViewHolder
import app.playback.session.SimpleSession
import app.playback3.PlayerManager
import app.player.dialogs.PlaybackOptionsListener
import app.player.dialogs.PlayerSettingsDialog
import app.radio.similar2.RadioPlayerPresenter
import app.screen.ScreenView
import app.session2.SessionManagerImpl
import premium.CtaPlayerBannerVo as CtaPlayerBanner
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Radio
import com.galtetro.app.player.Action
import com.galtetro.app.premium.data.model.CtaBannerType
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.MiniPlayerState
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.player.activity.AudioQueueActivity
import com.galtetro.app.ui.player.widget.AdFlipView
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.radio.activity.RadioInfoActivity
import com.galtetro.app.ui.radio.activity.RadioPlayerCarActivity
import com.galtetro.app.ui.radio.activity.RadioSimilarActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.createMessageAlertDialog
import com.galtetro.app.util.enableMarquee
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.pxToDp
import torvenor.bajoca.lib.toast
import app.solvedex.ObriTraNavigator
import javax.inject.Inject
import logging.Logger
import de.greenrobot.event.EventBus
import player.BasePlayerFragment
import app.playqueue.PlayQueueManager

class RadioPlayerFragment : BasePlayerFragment(), RadioPlayerPresenter.RadioPlayerView, PlaybackOptionsListener, ScreenView,
    SlidingUpPanelLayout.PanelSlideListener {

    @Inject
    lateinit var mPresenter: RadioPlayerPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    private var _binding: PlayerRadioBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }

    private val playerViewModel by viewModels<PageTrackerViewModel> { viewModelFactory }
    private val playerManager by lazy { PlayerManager.getInstance(requireContext()) }

    private val adContainer get() = binding.premiumBannerContainer.premiumBannerContainer
    private val bannerTitle get() = binding.premiumBannerContainer.premiumBannerTextView
    private val bannerSubtitle get() = binding.premiumBannerContainer.premiumBannerButtonText
    private val bannerLayout get() = binding.premiumBannerContainer.premiumBannerButton
    private val bannerImage get() = binding.premiumBannerContainer.premiumBannerIcon
    private val labelText get() = binding.liveText
    private val separator get() = binding.radioTitleNormalSpacing
    /**
     * Worked out once, on first use, and reused for the rest of this fragment instance; for
     * example, 1920 px at density 3 gives 640 dp.
     */
    private val screenHeightDp by lazy {
        resources.displayMetrics.heightPixels.pxToDp(requireContext())
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any>? = mPresenter as Presenter<Any>

    override fun setHasAudios(hasAudios: Boolean) {}

    /**
     * The radio's loading shows in the mini player and in the play controls, which follow the
     * player's state themselves.
     */
    override fun hideLoading() {}

    override fun refresh() {}

    /**
     * On short screens (under 631 dp) the banner takes no space at all; on taller ones it turns
     * INVISIBLE and keeps its space, so the layout does not shift.
     */
    private fun hideBanner() {
        Logger.log(" HIDE BANNER height=$screenHeightDp")
        if (screenHeightDp < 631) adContainer.visibility = View.GONE
        else adContainer.visibility = View.INVISIBLE
    }

    /**
     * Worked example: at 640 dp the banner is shown but the label and separator are hidden (640 <=
     * 651); at 600 dp the banner and the labels are both GONE; at 700 dp everything is visible.
     */
    private fun updateBannerState() {
        if (screenHeightDp < 631) {
            hideBanner()
        } else {
            showBanner()
        }
        if (screenHeightDp <= 651) {
            labelText.visibility = View.GONE
            separator.visibility = View.GONE
        } else {
            labelText.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
        }
    }

    private fun refreshBannerForWindow() {
        // isInMultiWindowMode exists only from API 24, so older devices keep the banner state set
        // in onViewCreated; it also returns early when getCurrentQueue() gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || getCurrentQueue() == null) return

        if (requireActivity().isInMultiWindowMode) {
            hideBanner()
        } else {
            showBanner()
        }
    }

    /**
     * Even when asked to show, screens under 631 dp keep the banner GONE, so neither leaving
     * multi-window nor a new banner makes it appear there.
     */
    private fun showBanner() {
        Logger.log(" SHOW BANNER height=$screenHeightDp")
        if (screenHeightDp < 631) {
            adContainer.visibility = View.GONE
        } else {
            adContainer.visibility = View.VISIBLE
        }
    }

    override fun showQueue() {
        startActivity(Intent(activity, RadioSimilarActivity::class.java))
    }

    /**
     * Sends the radio id, as a string, to the premium-function screen with the car-mode strategy
     * instead of opening car mode directly.
     */
    override fun openPlayer(radioId: Long) {
        context?.let {
            startActivity(
                FoundedPremiumFunctionActivity.createIntent(
                    it,
                    PremiumPlusStrategy.PremiumCarModeRadioStrategy(radioId.toString()),
                )
            )
        }
    }

    override fun openCarMode() {
        activity?.let {
            startActivity(Intent(it, RadioPlayerCarActivity::class.java))
        }
    }

    private fun openRadioSheet() {
        // forceInit makes the page tracker start again for the current radio each time the sheet
        // opens.
        playerViewModel.withRadio(mPresenter.radio, true).onPageVisible(this, activity, forceInit = true)
    }

    override fun shareRadio(radio: Radio) {
        activity?.let {
            AppUtils.trackAnalyticsEvent(it, Analytics.RADIO, R.string.share_player)
            AppUtils.shareTextAndRate(
                it,
                "${it.getString(R.string.share_text_radio, radio.title)} ${radio.shareurl}",
            )
        }
    }

    override fun showRecommendedRadios(radios: List<Radio>) {
        context?.let {
            // The adapter is built lazily on the first list of radios; later calls only replace
            // the items.
            if (binding.recommendedRadios.adapter == null) {
                setupRecommendedRadios(it)
            }
            updateRecommendedRadios(radios)
        }
    }

    override fun setLiked(liked: Boolean) {
        context?.let {
            // A liked radio shows the unlike icon, so the button shows what a tap will do.
            if (liked) {
                binding.bottomBarContainer.likeButton.setImageDrawable(
                    ContextCompat.getDrawable(it, R.drawable.unlike_radio_icon)
                )
            } else {
                binding.bottomBarContainer.likeButton.setImageDrawable(
                    ContextCompat.getDrawable(it, R.drawable.like_icon_radio)
                )
            }
        }
    }

    override fun showLoginDialog() {
        context?.apply {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_anonymous_user, null)
            view.findViewById<View>(R.id.registerButton).onClick {
                SessionManagerImpl.getInstance(this).openLogin(this)
            }
            AlertDialog.Builder(this, R.style.GaltetroDialog)
                .setView(view)
                .show()
        }
    }

    /**
     * Only the dialog's confirm action calls toggleRadioLike, so the unlike happens after the user
     * confirms.
     */
    override fun showUnlikeDialog(radioName: String) {
        context?.apply {
            val body = getString(R.string.unlike_radio_dialog_body, radioName)
            createMessageAlertDialog(
                R.string.unlike_radio_dialog_title,
                body,
                { mPresenter.toggleRadioLike() }
            )
        }
    }

    fun showToast(message: Int) {
        toast(message)
    }

    override fun showRadioInfo(radio: Radio) {
        activity?.let {
            startActivity(RadioInfoActivity.createIntent(it, radio))
        }
    }

    override fun setHasRelatedPodcast(hasRelatedPodcast: Boolean) {
        // Depends on the menu inflated in onViewCreated, so it must not run before the view
        // exists.
        binding.toolbar.menu.findItem(R.id.action_see_podcast)
            .isVisible = hasRelatedPodcast
    }

    override fun showTitle(title: String) {
        binding.radioName?.text = title
        binding.radioName?.enableMarquee()
    }

    override fun clearRadioState() {
        clearQueue()
    }

    /**
     * Uses the fragment's class name when the radio has no title.
     */
    override val screenTitle: String
        get() = mPresenter.radio.title ?: this.javaClass.simpleName

    override fun getAdView(): AdFlipView = binding.imageContainer

    /**
     * A null banner hides the container; the let block returns Unit, so hideBanner runs only in
     * that case. Each non-null banner refills the texts and colors and replaces the click
     * listener.
     */
    override fun onAudioChanged(banner: CtaPlayerBanner?) {
        banner?.let { ctaBanner ->
            refreshBannerForWindow()

            bannerTitle.text = ctaBanner.text
            bannerSubtitle.text = ctaBanner.buttonText

            ctaBanner.buttonTextColor?.let { bannerSubtitle.setTextColor(requireContext().getAttrColor(it)) }

            // Both gradient ends fall back to the same default attribute, so a banner with no
            // colors gets a flat background.
            val colorAB = ctaBanner.primaryButtonColor?.let { requireContext().getAttrColor(it) }
                ?: requireContext().getAttrColor(R.attr.colorComPlayerAutopromoSmallButtonBackgroundDefault)

            val colorBC =
                ctaBanner.secondaryButtonColor?.let { requireContext().getAttrColor(it) }
                    ?: requireContext().getAttrColor(R.attr.colorComPlayerAutopromoSmallButtonBackgroundDefault)

            // Left-to-right gradient from the primary to the secondary color, with a 5 px corner
            // radius.
            val gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colorAB, colorBC)).apply {
                    cornerRadius = 5.0f
                }
            bannerLayout.background = gradientDrawable

            if (ctaBanner.target == CtaBannerType.FAN) {
                bannerImage.visibility = View.VISIBLE
            } else {
                bannerImage.visibility = View.GONE
            }

            // The click goes by the target: PREMIUM opens the premium screen on top of any
            // existing copy (CLEAR_TOP|SINGLE_TOP), PLUS opens PlusActivity, and FAN opens the
            // podcast page only when podcastId is set; any other target does nothing.
            bannerLayout.setOnClickListener {
                when (ctaBanner.target) {
                    CtaBannerType.PREMIUM -> {
                        startActivity(
                            requireContext().premiumIntentWithDefaults(
                                PremiumPlusStrategy.CtaPlayerBannerStrategy(),
                                userPreferences,
                            ).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            }
                        )
                    }

                    CtaBannerType.PLUS -> {
                        startActivity(
                            PlusActivity.createIntent(
                                requireContext(),
                                PremiumPlusStrategy.CtaPlayerBannerStrategy(),
                            )
                        )
                    }

                    CtaBannerType.FAN -> {
                        ctaBanner.podcastId?.let {
                            ObriTraNavigator.startObriTra(
                                requireContext(),
                                it.toLong(),
                                WebViewFragment.Origin.PLAYER_AD
                            )
                        }
                    }

                    else -> Unit
                }
            }
        } ?: hideBanner()
    }

    override fun onPlaybackOptionsConfirmed(isStopOptionChecked: Boolean) {
        // A checked stop option means the timer is off, so the icon gets the unselected color.
        setSleepTimerEnabled(isStopOptionChecked.not())
    }

    override fun onBottomSheetStateChanged(isOpen: Boolean) {
        super.onBottomSheetStateChanged(isOpen)
        // Stored on the presenter so onStart/onStop know whether the page tracker should resume or
        // pause.
        mPresenter.screenVisible = isOpen
        if (isOpen) {
            // The sheet is opened after 200 ms, and the fragment is checked again in case it was
            // paused or detached while waiting.
            after(200L) {
                if (isResumed && isAdded) {
                    openRadioSheet()
                }
            }
        } else if (isAdded) {
            playerViewModel.close()
        }
    }

    override fun onPanelSlide(panel: View?, slideOffset: Float) {}

    /**
     * The older player panel (ui.player.PlaylistFragment, which holds this fragment as its radio
     * header) forwards its sliding panel's states: an expanded panel is the open player sheet.
     */
    override fun onPanelStateChanged(
        panel: View?,
        previousState: SlidingUpPanelLayout.PanelState?,
        newState: SlidingUpPanelLayout.PanelState?,
    ) {
        // Intermediate states such as DRAGGING or ANCHORED are ignored, so the sheet counts as
        // open only when fully expanded.
        when (newState) {
            SlidingUpPanelLayout.PanelState.EXPANDED -> onBottomSheetStateChanged(true)
            SlidingUpPanelLayout.PanelState.COLLAPSED, SlidingUpPanelLayout.PanelState.HIDDEN -> onBottomSheetStateChanged(false)
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Entering or leaving multi-window mode causes a configuration change, so the banner is
        // checked again here.
        refreshBannerForWindow()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PlayerRadioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Closes the page tracker and detaches the ad view from the activity lifecycle, undoing
        // onActivityCreated. The binding is cleared last, after super, so these steps can still
        // reach the views.
        playerViewModel.close()
        _binding?.imageContainer?.let { activity?.lifecycle?.removeObserver(it) }
        super.onDestroyView()
        _binding = null
    }

    /**
     * Called by EventBus on the main thread; because registration is sticky, the last posted
     * Action is also delivered on each onStart.
     */
    fun onEventMainThread(action: Action) {
        if (action == Action.SLEEP_DONE) {
            setSleepTimerEnabled(playerManager.isSleepTimerOff().not())
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.trackCurrentScreen("radio_player")
        // The timer may have run out while the screen was away, so the icon is synced again from
        // the PlayerManager on every resume.
        setSleepTimerEnabled(playerManager.isSleepTimerOff().not())
    }

    override fun onStart() {
        super.onStart()
        // The tracker is resumed only when the sheet was open; a closed sheet waits for
        // onBottomSheetStateChanged(true).
        if (mPresenter.screenVisible) {
            playerViewModel.onPageVisible(this, activity)
        }
        EventBus.getDefault().registerSticky(this)
    }

    override fun onStop() {
        super.onStop()
        if (mPresenter.screenVisible) {
            playerViewModel.onPause()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val companion: LinearLayout = view.findViewById(R.id.llImaCompanionAds)
        // Set before anything else so the first frame already has the height-based visibility.
        updateBannerState()
        // Hands the companion-ads container to SimpleSession, which keeps a reference outside this
        // fragment.
        SimpleSession.companionContainer = companion
        // Applies the current mini-player state at once; the presenter then follows later changes
        // through observeItems.
        onPlayerStateChanged(listener.currentItem)
        mPresenter.observePlayerState(listener.observeItems())

        with(binding.toolbar) {
            inflateMenu(R.menu.menu_radio_player)
            overflowIcon = ResourcesCompat.getDrawable(
                this@RadioPlayerFragment.resources,
                R.drawable.ic_menu_player,
                activity?.theme,
            )
            setOnMenuItemClickListener(::onMenuItemSelected)
        }

        binding.imageContainer.setImageLoadedListener {
            // The artwork's vibrant color tints the mini player; the check skips it when the
            // fragment was detached before extraction finished.
            it.extractVibrantColor { color ->
                if (isAdded) {
                    binding.miniPlayer?.setMainColor(color)
                }
            }
        }

        binding.imageContainer.setCollapsePlayerListener {
            (activity as? MainActivity)?.hidePlayer()
        }

        setupListeners()
    }

    private fun setupListeners() {
        binding.closePlayer.setOnClickListener {
            (activity as? MainActivity)?.hidePlayer()
        }

        binding.miniPlayer.setOnClickListener {
            (activity as? MainActivity)?.showPlayer()
        }

        binding.bottomBarContainer.likeButton.setOnClickListener {
            mPresenter.onLikeClick()
        }

        binding.bottomBarContainer.showPlaylist.setOnClickListenerDebounce {
            withContext {
                // Works on a copy of the play queue; an empty queue shows a toast instead of
                // opening the queue screen.
                val currentQueue = PlayQueueManager.getInstance(it).copyQueue()

                if (currentQueue.isNotEmpty()) {
                    startActivity(AudioQueueActivity.createIntent(it, null))
                } else {
                    showToast(R.string.there_arent_playlist_previous)
                }
            }
        }

        binding.bottomBarContainer.sleepButton.setOnClickListenerDebounce {
            context?.let {
                // Opens the player settings in radio mode, tagged with the radio id for analytics;
                // its result comes back through onPlaybackOptionsConfirmed.
                PlayerSettingsDialog(
                    true,
                    CustomFirebaseEventFactory.PlayerRadio,
                    mPresenter.radioId.toString(),
                ).show(childFragmentManager, "")
            }
        }

        binding.bottomBarContainer.carModeButton.setOnClickListenerDebounce {
            // Goes through the presenter, which then calls openPlayer or openCarMode on this view.
            mPresenter.showPlayer()
        }

        binding.radioName?.setOnClickListenerDebounce {
            mPresenter.openRadioOptions()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.toolbar.applyToolbarTopMargin()
        // Pairs with the removeObserver call in onDestroyView, so the ad view follows the activity
        // lifecycle only while this view exists.
        binding.imageContainer?.let { addLifecycleObserver(it) }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_radio_similar -> mPresenter.onShowQueue()
            R.id.action_see_podcast -> mPresenter.openRadioOptions()
            R.id.action_share -> mPresenter.share()
        }
        // Returns true for every item, so the toolbar treats even unmatched items as handled.
        return true
    }

    override fun onPlayerStateChanged(it: MiniPlayerState) {
        // The toolbar fades in step with the mini player: alpha 0.3 gives a toolbar alpha of 0.7,
        // alpha 1 gives 0, and alpha 0 gives 1.
        val toolbarAlpha = if (it.alpha == 0F) 1F else 1F - it.alpha
        binding.miniPlayer.isVisible = it.visible
        binding.miniPlayer.alpha = it.alpha
        binding.toolbar.alpha = toolbarAlpha
    }

    private fun setupRecommendedRadios(context: Context) {
        val adapter = GenericAdapter(
            RadioViewHolder::class.java,
            R.layout.adapter_radio_player_recommends_item
        )
        binding.recommendedRadios.apply {
            layoutManager =
                LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalSpacingItemDecoration(
                    context.resources.getDimension(R.dimen.small_padding).toInt(),
                    context.resources.getDimension(R.dimen.content_spadding).toInt()
                )
            )
            adapter.attachTo(this)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            this.adapter = adapter
            improveHorizontalScroll()
        }

        // A tap plays the station after 200 ms and passes a source label string to the
        // PlayerManager.
        adapter.setOnItemClickListener { item, _ ->
            after(200) {
                PlayerManager.getInstance(context).playRadio(
                    item.radio,
                    context.getString(R.string.play_radio_from_player)
                )
            }
        }
    }

    /**
     * Does nothing when the adapter is not a DataAdapter of radios.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateRecommendedRadios(
        recommendedRadios: List<Radio>
    ) {
        (binding.recommendedRadios?.adapter as? DataAdapter<Radio>)?.run {
            val oldSize = itemCount
            this.setItems(recommendedRadios)
            // Scrolls back to the start only when the list grew: 3 old items and 5 new ones scroll
            // to position 0 after 500 ms, while 5 old items and 3 new ones do not.
            if (recommendedRadios.size > oldSize) {
                after(500) {
                    if (isAdded) binding.recommendedRadios?.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Tints the sleep button with the selected or unselected theme color.
     */
    override fun setSleepTimerEnabled(enabled: Boolean) {
        val disabledColor = requireContext().getAttrColor(R.attr.colorComPlayerIconRadioSettingsUnselected)
        binding.bottomBarContainer.sleepButton?.apply {
            val color = if (enabled) {
                requireContext().getAttrColor(R.attr.colorComPlayerIconRadioSettingsSelected)
            } else {
                requireContext().getAttrColor(R.attr.colorComPlayerIconRadioSettingsUnselected)
            }
            setColorFilter(color)
        }
    }

    override fun injectDependencies() {
        // Fills mPresenter and userPreferences from the fragment's component.
        getFragmentComponent().inject(this)
    }

    private fun addLifecycleObserver(activityLifecycleObserver: AdFlipView) {
        activity?.lifecycle?.addObserver(activityLifecycleObserver)
    }

    companion object
}
