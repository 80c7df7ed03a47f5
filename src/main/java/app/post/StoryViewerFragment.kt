package app.post

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.StoryDisplayBinding
import app.di.podcast.PodcastFragment
import app.ext.extractVibrantColor
import app.ext.getAttrColor
import app.ext.replaceChildFragment
import app.ext.setOnClickListenerDebounce
import logging.Logger
import storyviewer.StoryHostCallbacks
import app.stories.viewmodel.StoryGroupViewModel
import app.ui.effects.SwipeGestureListener
import app.ui.effects.hideView
import app.ui.effects.showView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.PostStory
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.storyviewver.customview.StoriesProgressView
import torvenor.bajoca.lib.after

/**
 * Hosts one story group inside the story viewer, with one segment of the header progress bar per
 * story, and acts as the listener for that progress view. It keeps the current story index in
 * StoryViewerActivity.pagePositions, so the position survives the fragment being recreated.
 */
class StoryViewerFragment : Fragment(), StoriesProgressView.StoriesListener {

    companion object {
        /**
         * Packs the page position and the story group into the arguments; initialPosition,
         * storyGroup and setupHeader read them back later under the same keys.
         */
        fun newInstance(position: Int, story: StoryGroupVo) =
                StoryViewerFragment().apply {
                    arguments = Bundle().apply {
                        putInt("EXTRA_POSITION", position)
                        putParcelable("EXTRA_STORY_GROUP", story)
                    }
                }
    }

    /**
     * A new player is built for each video story in initPlayer; onComplete and onDestroyView
     * release it.
     */
    private var player: SimpleExoPlayer? = null
    private var host: StoryHostCallbacks? = null

    /**
     * Index into stories for the story on screen; onNext and onPrev save it with saveIndex, and
     * onStart and onResume restore it.
     */
    private var currentIndex = 0
    /**
     * Set on ACTION_DOWN and when buffering starts; on ACTION_UP it decides whether the press
     * counts as a tap.
     */
    private var startTime: Long = 0
    /**
     * True only between onResume and onPause; resumeCurrentStory and initPlayer check it so
     * playback never starts while the fragment is paused.
     */
    private var resumed = false
    private var paused = false

    private var _binding: StoryDisplayBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModelFactoryLazy = lazy { getFragmentComponent().viewModelFactory() }
    private val viewModelFactory by viewModelFactoryLazy
    private val viewModel by viewModels<StoryGroupViewModel> { viewModelFactory }

    private val initialPosition by lazy { arguments?.getInt("EXTRA_POSITION") ?: 0 }

    /**
     * The cast fails when the fragment was not created through newInstance, because the argument
     * is then missing.
     */
    private val storyGroup: StoryGroupVo by lazy { arguments?.getParcelable<StoryGroupVo>("EXTRA_STORY_GROUP") as StoryGroupVo }
    private val stories by lazy { storyGroup.storyList }
    /**
     * The saved-position key is the hash of groupId, so each group keeps its own index in the
     * shared pagePositions.
     */
    private val storyGroupKey: Int by lazy { storyGroup.groupId.hashCode() }

    /**
     * A press held longer than this many milliseconds is treated as a hold that pauses the story,
     * not as a tap.
     */
    private val tapThresholdMs = 500L

    /**
     * Replaces any earlier player, so only one player is alive at a time. The new player prepares
     * the current story's URL and starts only when the fragment is resumed.
     */
    private fun initPlayer() {
        player?.run {
            release()
            player = null
        }
        player = SimpleExoPlayer.Builder(requireContext()).build().apply {
            setMediaItem(MediaItem.fromUri(stories[currentIndex].url))
            prepare()
            if (resumed) setPlayWhenReady(true)
        }
        binding.storyDisplayVideo.setShutterBackgroundColor(context?.getAttrColor(R.attr.colorComStoriesDefaultBackground)
                ?: android.R.color.black)
        binding.storyDisplayVideo.player = player
        player?.addListener(object : Player.EventListener {
            // A failed video is skipped: on the last story the host moves to the next group,
            // otherwise the progress bar jumps to the next segment.
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                binding.storyDisplayVideoProgress.hideView()
                when (currentIndex == stories.size - 1) {
                    true -> host?.goToNextStory()
                    else -> binding.header.storiesProgressView.skipNext()
                }
            }

            // While the player buffers, the spinner shows and the player and progress bar are
            // paused. When buffering ends, the current segment's duration is set to the video
            // length, with 8000 ms as the fallback when there is no player, and playback resumes.
            override fun onIsLoadingChanged(isPlaying: Boolean) {
                super.onIsLoadingChanged(isPlaying)
                when (isPlaying) {
                    true -> {
                        binding.storyDisplayVideoProgress.showView()
                        startTime = System.currentTimeMillis()
                        pausePlayback()
                    }
                    false -> {
                        binding.storyDisplayVideoProgress.hideView()
                        binding.header.storiesProgressView.getProgressBar(currentIndex)?.run {
                            setDuration(player?.duration ?: 8000L)
                        }
                        paused = true
                        resumeCurrentStory()
                    }
                }
            }
        })
    }


    /**
     * Requests the podcast for this group's timestamp; the profile click handler in setupHeader
     * reads the result later from the view model's LiveData.
     */
    private fun loadStoryGroup() {
        viewModel.loadPodcast(storyGroup.timestamp)
    }

    /**
     * With a null audio nothing is shown; otherwise the detail fragment replaces whatever is in
     * storyContent.
     */
    private fun showAudioStory(audio: Audio?) {
        audio?.let {
            replaceChildFragment(
                    binding.storyContent.id,
                    StoryDetailFragment.FACTORY.newInstance(it, storyGroup.timestamp))
        }
    }

    private fun showPostStory(postStory: PostStory?) {
        postStory?.run {
            replaceChildFragment(
                    binding.storyContent.id,
                    PostFragment.newInstance(this, storyGroup.timestamp))
        }
    }

    /**
     * Rebuilds the progress bar and forgets the saved index, so the next visit to this group
     * starts at story 0.
     */
    private fun resetStories() {
        setupHeader()
        StoryViewerActivity.pagePositions.delete(storyGroupKey)
        currentIndex = 0
    }

    private fun getSavedIndex() = StoryViewerActivity.pagePositions[storyGroupKey]

    private fun saveIndex(index: Int) {
        StoryViewerActivity.pagePositions.put(storyGroupKey, index)
    }

    override fun shouldIgnoreTap(): Boolean = false

    /**
     * The progress view calls this when a segment ends or on skipNext. At the last story it does
     * nothing: with 3 stories and currentIndex 2, 3 <= 3 returns.
     */
    override fun onNext() {
        when {
            stories.size <= currentIndex + 1 -> return
            else -> {
                currentIndex++
                saveIndex(currentIndex)
                showCurrentStory()
            }
        }
    }

    /**
     * At the first story it does nothing; otherwise it steps back, saves the index and redraws.
     */
    override fun onPrev() {
        when {
            currentIndex - 1 < 0 -> return
            else -> {
                currentIndex--
                saveIndex(currentIndex)
                showCurrentStory()
            }
        }
    }

    /**
     * Used on touch down and while a video buffers; it freezes both the video and the segment
     * timer.
     */
    fun pausePlayback() {
        player?.setPlayWhenReady(false)
        binding.header.storiesProgressView?.pause()
    }

    /**
     * Does nothing after onPause, so a late callback from a touch or the player cannot restart
     * playback in the background.
     */
    override fun resumeCurrentStory() {
        if (resumed) {
            player?.setPlayWhenReady(true)
            binding.header.storiesProgressView?.resume()
        }
    }

    override fun getStoryId(): String = storyGroup.groupId

    override fun onStoryClosed() {}

    override fun isAutoAdvanceBlocked(): Boolean = false

    override fun getStoryPosition(): Int = initialPosition

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as StoryHostCallbacks
    }

    /**
     * Called after the last segment finishes; it releases the player and reports the group's id to
     * the host.
     */
    override fun onComplete() {
        player?.release()
        host?.onStoryGroupDeleted(storyGroup.groupId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = StoryDisplayBinding
            .inflate(inflater, container, false).also { _binding = it }.root

    /**
     * Releases the player before the binding is dropped, while the view it renders into still
     * exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        _binding = null
    }

    /**
     * Stops playback and clears the progress bar. If the last story was on screen, the group is
     * reset so reopening it starts from the beginning. The listener is removed so progress
     * callbacks cannot reach a paused fragment.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        player?.setPlayWhenReady(false)
        binding.header.storiesProgressView.clear()
        when (stories.size == currentIndex + 1) {
            true -> resetStories()
            else -> {}
        }
        binding.header.storiesProgressView.setStoriesListener(null)
    }

    /**
     * onStart has already restored currentIndex. At index 0 the progress bar starts from the first
     * segment; otherwise the saved index is read again and the bar starts at that segment.
     */
    override fun onResume() {
        super.onResume()
        binding.header.storiesProgressView.setStoriesListener(this)
        viewModel.markStoryGroupShown(storyGroup)
        resumed = true
        when (currentIndex) {
            0 -> binding.header.storiesProgressView.start()
            else -> {
                currentIndex = StoryViewerActivity.pagePositions[storyGroupKey]
                binding.header.storiesProgressView.startAt(currentIndex)
            }
        }
    }

    /**
     * Runs before onResume: it restores the saved position and renders that story.
     */
    override fun onStart() {
        super.onStart()
        currentIndex = getSavedIndex()
        showCurrentStory()
    }


    /**
     * The player controls are turned off because the touch areas handle navigation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.storyDisplayVideo.useController = false
        setupTouchListeners()
        setupHeader()
        loadStoryGroup()
    }

    /**
     * Creates one segment per story, each defaulting to 9000 ms; initPlayer overrides the video
     * segments once their length is known. The position argument falls back to -1 here, not to 0
     * as it does in initialPosition.
     */
    private fun setupHeader() {
        binding.header.storiesProgressView.setup(stories.size, arguments?.getInt("EXTRA_POSITION") ?: -1)
        binding.header.storiesProgressView.setAllStoryDuration(9 * 1000L)
        binding.header.closeButton.setOnClickListener {
            activity?.finish()
        }
        Glide.with(this).load(storyGroup.image).circleCrop().into(binding.header.storyHeaderImage)
        // Does nothing until loadStoryGroup's podcast has arrived in the LiveData.
        binding.header.storyDisplayProfile.setOnClickListenerDebounce {
            viewModel.getPodcastLiveData().value?.run { openPodcast(this) }
        }
        binding.header.title.setText(storyGroup.title)
    }

    /**
     * One gesture listener serves both halves of the screen; swipes and long presses are ignored.
     */
    private fun setupTouchListeners() {
        val gestureListener = object : SwipeGestureListener(requireActivity()) {
            override fun onSwipeDown() {
            }

            override fun onSwipeUp() {
            }

            override fun onLongPress2() {
            }

            // Tapping next on the last story moves the host to the next group, and tapping
            // previous on the first story moves it back a group; other taps move one segment.
            override fun onTap(v: View?) {
                when (v) {
                    binding.clickableArea.nextButton -> when (currentIndex == stories.size - 1) {
                        true -> host?.goToNextStory()
                        else -> binding.header.storiesProgressView.skipNext()
                    }
                    binding.clickableArea.previousButton -> when (currentIndex == 0) {
                        true -> {
                            Logger.log("ReverseBug BACK")
                            host?.goToPreviousStory()
                        }
                        else -> {
                            Logger.log("ReverseBug REVERSE")
                            binding.header.storiesProgressView.skipPrevious()
                        }
                    }
                }
            }

            // Every touch pauses on press and resumes on release. The release event is consumed
            // only for a long hold: a press at 1000 ms released at 1700 ms gives 700 > 500, so it
            // returns true and does not count as a tap.
            override fun onViewTouched(v: View, event: MotionEvent): Boolean {
                super.onViewTouched(v, event)
                return when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startTime = System.currentTimeMillis()
                        pausePlayback()
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        resumeCurrentStory()
                        // Touches held longer than the threshold are consumed instead of counting as taps
                        tapThresholdMs < System.currentTimeMillis() - startTime
                    }
                    else -> false
                }
            }
        }
        binding.clickableArea.previousButton.setOnTouchListener(gestureListener)
        binding.clickableArea.nextButton.setOnTouchListener(gestureListener)
    }

    /**
     * Shows the reset colour as the placeholder. When the image loads, its vibrant colour is
     * extracted and passed to applyGradient to tint the overlay.
     */
    private fun showImage(url: String) {
        binding.storyDisplayImage.showView()
        val resetColor = requireContext().getAttrColor(R.attr.colorComStoriesBackgroundReset)
        viewModel.getImageLoader().load {
            url { url }
            placeholder { resetColor }
            resetColor { resetColor }
            listener {
                { drawable: Drawable -> drawable.extractVibrantColor { applyGradient(it) } }
            }
            enabled { true }
        }.into(binding.storyDisplayImage)
    }

    /**
     * Hides the image view and fills it with the reset colour, so a video story does not show the
     * previous image.
     */
    private fun clearImage() {
        binding.storyDisplayImage.hideView()
        val resetColor = requireContext().getAttrColor(R.attr.colorComStoriesBackgroundReset)
        viewModel.getImageLoader().resource {
            color { resetColor }
        }.into(binding.storyDisplayImage)
    }

    /**
     * Stops any video, then renders currentIndex; an out-of-range index does nothing. Each story
     * shown is reported as viewed. Video stories only get the player. Image stories show the
     * image, and audio and post stories also load their content fragment into storyContent.
     */
    private fun showCurrentStory() {
        player?.stop()
        when {
            stories.size > currentIndex -> {
                val currentStory = stories[currentIndex]
                viewModel.markStoryViewed(storyGroup.groupId, currentStory)
                when (currentStory.isVideo()) {
                    true -> {
                        binding.storyDisplayVideo.showView()
                        clearImage()
                        binding.storyDisplayVideoProgress.showView()
                        initPlayer()
                    }
                    false -> {
                        binding.storyDisplayVideo.hideView()
                        binding.storyDisplayVideoProgress.hideView()
                        showImage(currentStory.url)
                        when (currentStory.type) {
                            StoryType.AUDIO -> showAudioStory(currentStory.audio)
                            StoryType.POST -> showPostStory(currentStory.postStory)
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes the viewer, then after 100 ms asks the main activity, if it exists, to show the
     * podcast screen.
     */
    private fun openPodcast(podcast: Podcast) {
        activity?.finish()
        after(100) {
            MainActivity.getInstance()?.replaceFragment(
                    PodcastFragment.create(podcast, strategy = PodcastFragmentStrategyDefault()))
        }
    }

    /**
     * Runs asynchronously after colour extraction, so it returns when the fragment is no longer
     * attached. The alphas 150 and 100 of 255 fade the colour before it reaches the theme's layer
     * colour, in a radial gradient of radius 1500 centred at the bottom-left corner (0, 1).
     */
    private fun applyGradient(backgroundColor: Int) {
        if (!isAdded || context == null) return
        val startColorTransparent = ColorUtils.setAlphaComponent(backgroundColor, 150)
        val middleColorTransparent = ColorUtils.setAlphaComponent(backgroundColor, 100)
        val gradient = intArrayOf(startColorTransparent,
                middleColorTransparent,
                requireContext().getAttrColor(R.attr.colorComStoriesLayerTwoGradient))
        if (!isAdded) return
        val radialGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, gradient)
                .apply {
                    gradientType = GradientDrawable.RADIAL_GRADIENT
                    gradientRadius = 1500f
                    setGradientCenter(0f, 1f)
                }
        binding.storyDisplayRadialGradientLayer.background = radialGradient
    }
}
