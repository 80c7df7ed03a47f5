/*
 * Runs one ad story inside a stories viewer: it inflates the ad layout, has the ad view load an
 * ad, and drives a one-segment progress bar whose end either shows a deferred ad or asks the host
 * to drop the group. onViewCreated wires touch listeners, the progress view and the ad callbacks,
 * and those callbacks report an ad duration, an auto-promo or an error. The flags `resumed`,
 * `pendingAdAfterAutoPromo` and `pendingAdDuration` decide whether progress starts at once or
 * waits for onResume or for the auto-promo to end. A blurred background image supplies a vibrant
 * color that tints a radial gradient layer behind the ad.
 */
package app.post

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galtetro.app.R
import com.galtetro.app.player.PlayerState
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.fragmentComponent
import com.galtetro.storyviewver.customview.StoriesProgressView
import app.binding.StoryAdBinding
import app.ui.effects.SwipeGestureListener
import app.ui.effects.showView
import app.ext.ContextExt
import app.ext.extractVibrantColor
import jp.wasabeef.glide.transformations.BlurTransformation
import logging.d
import app.playback3.PlayerManager
import storyviewer.StoryHostCallbacks
import app.stories.viewmodel.StoryGroupViewModel

class StoryFragment : Fragment(), StoriesProgressView.StoriesListener {

    /**
     * Created lazily, so the component is first queried when storiesViewModel is first accessed.
     */
    private val activityViewModel: ViewModelProvider.Factory by lazy {
        fragmentComponent.viewModelFactory()
    }
    /**
     * Scoped to this fragment through ownerProducer, so each story page gets its own view model
     * instance.
     */
    private val storiesViewModel by viewModels<StoryGroupViewModel>(
        ownerProducer = { this },
        factoryProducer = { activityViewModel },
    )

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val position: Int by lazy { arguments?.getInt(EXTRA_POSITION) ?: 0 }
    /**
     * Throws if the arguments or the parcelable are absent; newInstance always supplies both.
     * onDestroyView also reads it.
     */
    private val storyGroup: StoryGroupVo by lazy { (arguments?.getParcelable(EXTRA_STORY_GROUP) as StoryGroupVo?)!! }

    private var listener: StoryHostCallbacks? = null
    /**
     * Set true in onResume and never cleared here; gates every startStories call, so progress
     * never runs before the first resume.
     */
    private var resumed = false
    /**
     * Set on ACTION_DOWN and compared on ACTION_UP against minTapDuration to tell a short tap from
     * a hold.
     */
    private var lastTouchDownTime: Long = 0L
    private val minTapDuration = 500L
    /**
     * Only set by an ad error; exposed through isStoryFinished.
     */
    private var adFinished = false

    private var _binding: StoryAdBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which is why the asynchronous callbacks
     * check isAdded before touching views.
     */
    private val binding: StoryAdBinding
        get() = _binding!!

    private val adView get() = binding.adView
    private val adContainer get() = binding.container

    // Flag to track if we need to start a new ad after autopromo finishes
    private var pendingAdAfterAutoPromo = false

    // Store ad duration to use after autopromo
    private var pendingAdDuration: Long? = null

    /**
     * Reads the shared player's state on every access rather than caching it.
     */
    private val isPlayerPlaying: Boolean
        get() = PlayerManager.getInstance(context).playerState == PlayerState.PLAYING

    /**
     * Called when an ad loads after an auto-promo; it swaps the auto-promo for the ad card and
     * restarts progress with the duration saved in onAdDurationReturned.
     */
    private fun startAd() {
        if (!isAdded) return

        adView.apply {
            hideAdCard()
            hideAutoPromoAndCta()
            binding.header.adDisclaimer.visibility = View.VISIBLE
            resetAutoPromoShown()

            // Duration arrives in seconds: a stored 15 gives 15000 ms, and null falls back to 9000
            // ms.
            val duration = (pendingAdDuration?.times(1000)) ?: 9000L
            setupMuteButton(canPlayAd())
            startStoryProgress(duration)
            showAdCard()
        }
    }

    /**
     * Uses safe calls because an ad error can arrive after the view is destroyed.
     */
    private fun onAdFinished() {
        _binding?.storyAdProgress?.visibility = View.GONE
        adFinished = true
    }

    /**
     * If the auto-promo is on screen while resumed, the ad is deferred: the flag makes onComplete
     * bind it once the current progress ends. Otherwise the ad binds now, e.g. duration 6 runs the
     * bar for 6000 ms.
     */
    private fun onAdDurationReturned(duration: Long?) {
        if (!isAdded) return

        if (resumed && adView.isAutoPromoShown()) {
            "AdAfterAutopromo".d()
            pendingAdAfterAutoPromo = true
            pendingAdDuration = duration
        } else {
            pendingAdAfterAutoPromo = false
            adView.bindAd()
            binding.header.adDisclaimer.visibility = View.VISIBLE
            adView.resetAutoPromoShown()
            val duration = (duration?.times(1000)) ?: 9000L
            adView.setupMuteButton(canPlayAd())
            startStoryProgress(duration)
        }
    }

    /**
     * Auto-promos always get a fixed 9 s progress and hide the ad disclaimer.
     */
    private fun onAutoPromoReturned() {
        if (!isAdded) return

        binding.header.adDisclaimer.visibility = View.GONE
        startStoryProgress((9000))
    }

    /**
     * Each callback forwards to a fragment method, so every ad-view event goes through the isAdded
     * guards above.
     */
    private fun setupAdCallbacks() {
        "Init ad view $position ${storyGroup.groupId} playing $isPlayerPlaying".d()
        adView.apply {
            // Start ad load
            startAdLoad(canPlayAd())

            onAdErrorReturned = {
                onAdFinished()
            }

            onAdReturned = { duration ->
                "Duration $duration".d()
                onAdDurationReturned(duration)
            }

            onAutoPromoReturned = {
                onAutoPromoReturned()
            }

            // Finishes the whole host activity, not only this page.
            onAutoPromoClicked = {
                // Close story after auto promo click
                requireActivity().finish()
            }

            // Pairs with the bindAd(true) call in onComplete for the deferred-ad path.
            onAdLoadedAfterAutoPromo = {
                startAd()
            }

            // Background image callback
            onBackgroundImageReady = { imageUrl ->
                loadBackgroundImage(imageUrl)
            }

            // Background resource callback
            onBackgroundResourceReady = { resourceId ->
                loadBackgroundResource(resourceId)
            }

            // Video callbacks
            onVideoPaused = {
                binding.header.storiesProgressView.pause()
            }
            onVideoResumed = {
                binding.header.storiesProgressView.resume()
            }
        }
    }

    /**
     * One listener instance serves all four views; onTap tells them apart by identity, and the ad
     * card and auto-promo views may be null.
     */
    private fun setupTouchListeners() {
        val touchListener = StoryTouchListener(requireActivity())
        binding.clickableArea.nextButton.setOnTouchListener(touchListener)
        binding.clickableArea.previousButton.setOnTouchListener(touchListener)
        adView.adCard?.setOnTouchListener(touchListener)
        adView.autoPromoView?.setOnTouchListener(touchListener)
    }

    /**
     * The bar stays hidden with a single segment until a duration is known and startStoryProgress
     * shows it.
     */
    private fun setupStoriesView() {
        binding.header.storiesProgressView.visibility = View.GONE
        binding.header.storiesProgressView.setStoriesCount(1, 1)
        binding.header.closeButton.setOnClickListener { v ->
            val activity: Activity? = activity
            activity?.finish()
        }
    }

    /**
     * Sets the duration, shows the bar and CTA and hides the loading indicator; if not yet
     * resumed, starting waits for onResume, which calls resumeCurrentStory when content is ready.
     */
    private fun startStoryProgress(duration: Long) {
        binding.header.storiesProgressView.setAllStoryDuration(duration)
        binding.header.storiesProgressView.visibility = View.VISIBLE
        adView.showCtaButton()
        binding.storyAdProgress.visibility = View.GONE
        if (resumed) {
            binding.header.storiesProgressView.startStories()
        }
    }

    /**
     * The loaded drawable's vibrant color feeds applyGradient, so the gradient is only built after
     * the image arrives; placeholder and error both use the themed default color.
     */
    private fun loadBackgroundImage(imageUrl: String) {
        if (!isAdded) return
        binding.backgroundImage.showView()
        val context = requireContext()
        val fallbackColor = ContextExt.getAttrColor(context, R.attr.colorComStoriesAdBackgroundDefault)

        storiesViewModel.getImageLoader().network {
            url { imageUrl }
            placeholder { fallbackColor }
            error { fallbackColor }
            listener { { drawable: Drawable -> drawable.extractVibrantColor { applyGradient(it) } } }
            blur { true }
        }.into(binding.backgroundImage)
    }

    /**
     * Local drawables skip color extraction, so no gradient is applied on this path;
     * BlurTransformation(25, 3) is blur radius 25 with sampling 3.
     */
    private fun loadBackgroundResource(@DrawableRes backgroundResource: Int) {
        if (!isAdded) return
        binding.backgroundImage.showView()
        val context = requireContext()
        val fallbackColor = ContextExt.getAttrColor(context, R.attr.colorComStoriesAdBackgroundDefault)
        Glide.with(requireContext())
            .load(backgroundResource)
            .placeholder(ColorDrawable(fallbackColor))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .into(binding.backgroundImage)
    }

    /**
     * Builds a radial gradient from two translucent versions of the vibrant color to a themed
     * color, centered at the view's bottom-left corner (0, 1).
     */
    private fun applyGradient(endColor: Int) {
        if (!isAdded || context == null) return

        // For endColor 0xFF336699 the start becomes 0x96336699 (alpha 150) and the middle
        // 0x64336699 (alpha 100).
        val startColor = ColorUtils.setAlphaComponent(endColor, 150)
        val middleColor = ColorUtils.setAlphaComponent(endColor, 100)
        val context = requireContext()
        val endColorStop = ContextExt.getAttrColor(context, R.attr.colorComStoriesLayerTwoGradient)

        val gradientColors = intArrayOf(
            startColor,
            middleColor,
            endColorStop,
        )

        if (isAdded) {
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR, // Bottom-left to top-right
                gradientColors,
            ).apply {
                gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientRadius = 1500f
                setGradientCenter(0f, 1f)
            }

            binding.radialGradientLayer.background = gradientDrawable
        }
    }

    // Touch Listener
    inner class StoryTouchListener(activity: Activity) : SwipeGestureListener(activity) {
        /**
         * Only the previous and next areas navigate; taps on the ad card or auto-promo do nothing
         * here.
         */
        override fun onTap(view: View?) {
            if (view == binding.clickableArea.previousButton) {
                listener?.goToPreviousStory()
            } else if (view == binding.clickableArea.nextButton) {
                listener?.goToNextStory()
            }
        }

        fun onSwipeLeft() = Unit
        fun onSwipeRight() = Unit
        override fun onSwipeDown() = Unit

        /**
         * Down pauses and up resumes, both as user gestures; the up result is true only for a
         * press longer than 500 ms, e.g. 800 ms gives true and 200 ms gives false.
         */
        override fun onViewTouched(v: View, event: MotionEvent): Boolean {
            super.onViewTouched(v, event)
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchDownTime = System.currentTimeMillis()
                    pauseStory(true)
                    "PauseVideo onTouchView DOWN".d()
                    false
                }
                MotionEvent.ACTION_UP -> {
                    resumeStory(true)
                    "PauseVideo onTouchView UP".d()
                    minTapDuration < System.currentTimeMillis() - lastTouchDownTime
                }
                else -> false
            }
        }
    }

    /**
     * Pause the current story for video
     *
     * @param userTriggered whether the pause was triggered by user gesture
     */
    fun pauseStory(userTriggered: Boolean = false) {
        "PauseVideo pauseCurrentStory".d()
        // Only playable content has a video to pause.
        if (adView.isPlayable()) {
            binding.adView.pauseVideo()
        }

        // Reduces to: pause the bar unless the content is playable, the pause is user-triggered
        // and there are no custom controls; in that single case only the video pauses and the bar
        // keeps running.
        if (!adView.isPlayable() || !userTriggered || (userTriggered && adView.isPlayable() && adView.hasCustomControls())) {
            binding.header.storiesProgressView.pause()
        }
    }

    /**
     * Resume the current story for video
     *
     * @param userTriggered whether the resume was triggered by user gesture
     */
    fun resumeStory(userTriggered: Boolean) {
        // Mirror of pauseStory, so each touch-down pause is undone by the matching touch-up.
        if (adView.isPlayable()) {
            binding.adView.playVideo()
        }

        // Same condition as in pauseStory, so the bar is resumed exactly when it was paused.
        if (!adView.isPlayable() || !userTriggered || (userTriggered && adView.isPlayable() && adView.hasCustomControls())) {
            binding.header.storiesProgressView.resume()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement StoryHostCallbacks, otherwise this cast throws.
        listener = context as StoryHostCallbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the host activity to portrait for as long as the activity lives.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoryAdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Clears the do-not-disturb mode turned on in onViewCreated.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        "onDestroyView $position ${storyGroup.groupId}".d()
        // Dropping the binding makes any later binding access throw, so callbacks must check
        // isAdded first.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        "PauseVideo onPause".d()
        // Unregistering the listener keeps onComplete from firing while paused; pauseStory with
        // its default false always pauses the bar.
        binding.header.storiesProgressView.setStoriesListener(null)
        pauseStory()
    }

    override fun onResume() {
        super.onResume()
        binding.header.storiesProgressView.setStoriesListener(this)
        // Runs on every resume, so the group is marked shown each time it comes back to the
        // foreground.
        storiesViewModel.markStoryGroupShown(storyGroup)
        resumed = true
        // If content is not ready yet, the later ad or auto-promo callback starts the progress,
        // since resumed is now true.
        if (adView.isContentReady()) {
            resumeCurrentStory()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BatchHelper.setDoNotDisturb(true)

        setupTouchListeners()
        setupStoriesView()
        setupAdCallbacks()

        // On first creation resumed is still false, so this only has effect when the view is
        // recreated after an earlier onResume.
        if (adView.isContentReady()) {
            resumeCurrentStory()
        }
    }

    override fun onComplete() {
        // Clears the flag before binding so the deferred ad's own completion falls through to the
        // delete branch.
        if (pendingAdAfterAutoPromo) {
            pendingAdAfterAutoPromo = false
            adView.bindAd(true)
        } else {
            listener?.onStoryGroupDeleted(storyGroup.groupId)
        }
    }

    /**
     * Returns if the story is finished
     */
    override fun isStoryFinished() = adFinished

    override fun onNext() = Unit

    override fun onPrev() = Unit

    /**
     * A playable video that was not stopped resumes the bar where it left off; anything else
     * restarts it with startStories.
     */
    override fun resumeCurrentStory() {
        if (isAdded && resumed) {
            "resumeCurrentStory onVideo isVideoStopped ${adView.isVideoStopped()}".d()
            // Resume the story duration
            if (adView.isPlayable() && !adView.isVideoStopped()) {
                binding.header.storiesProgressView.resume()
            } else {
                binding.header.storiesProgressView.startStories()
            }

            // Resume the video if the view is keeping track of it
            if (adView.isPlayable()) {
                isPlayerPlaying
                binding.adView.playVideo()
            }
        }
    }

    override fun onStoryStarted() = Unit

    /**
     * Returns the position number of the story
     */
    override fun getStoryPosition() = position

    /**
     * Returns the id of the story group
     */
    override fun getStoryId() = storyGroup.groupId

    /**
     * Returns if can have progress bar gesture listener
     */
    override fun isGestureEnabled() = true

    /**
     * Play ad based on player state
     */
    private fun canPlayAd(): Boolean {
        // Ads may play sound or video when the shared player is playing or the user has premium
        // access.
        return isPlayerPlaying || storiesViewModel.hasPremiumAccess()
    }

    companion object {
        private const val EXTRA_STORY_GROUP = "EXTRA_STORY_GROUP"
        private const val EXTRA_POSITION = "EXTRA_POSITION"

        /**
         * Packs position and story group into the arguments, which the lazy properties above read
         * back.
         */
        fun newInstance(position: Int, storyGroup: StoryGroupVo): StoryFragment {
            val fragment = StoryFragment()
            val extras = Bundle()
            extras.putInt(EXTRA_POSITION, position)
            extras.putParcelable(EXTRA_STORY_GROUP, storyGroup)
            fragment.arguments = extras

            return fragment
        }
    }
}
