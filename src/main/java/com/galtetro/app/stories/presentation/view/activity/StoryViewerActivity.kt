/*
 * Full-screen story viewer that pages through the story groups passed in its launch intent, one
 * pager page per group. Creation injects dependencies, applies the theme, inflates the layout,
 * preloads image stories and sets up the pager. Each page selection prepares the neighbouring
 * pages and queues pages two steps away for removal; that removal is applied only once scrolling
 * goes idle. Next and previous requests from the hosted pages become a fake drag animated across
 * the pager's width, and lifecycle events are forwarded to the view model.
 */
package com.galtetro.app.stories.presentation.view.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.galtetro.app.R
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.util.getActivityComponent
import com.galtetro.core.user.UserPreferences
import com.galtetro.storyviewver.customview.StoriesProgressView
import app.binding.StoryViewerBinding
import javax.inject.Inject
import logging.Logger
import stories.pager.StoryPagerAdapter
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.screen.ScreenView
import storyviewer.StoryHostCallbacks
import storyviewer.StoryPageChangeListener
import app.di.session.PageTrackerViewModel
import app.ui.effects.DepthPageTransformer

class StoryViewerActivity : AppCompatActivity(), StoryHostCallbacks, ScreenView {

    companion object {
        private const val EXTRA_STORY_GROUP_LIST = "EXTRA_STORY_GROUP_LIST"
        private const val EXTRA_START_POSITION = "EXTRA_START_POSITION"

        /**
         * Being in the companion object, one array is shared by every instance of this activity in
         * the process.
         */
        val pagePositions = SparseIntArray()

        /**
         * The list is copied into an ArrayList because the parcelable-list extra requires one;
         * both extras are read back lazily by storyGroups and startPosition.
         */
        fun createIntent(
            context: Context,
            storyGroupList: List<StoryGroupVo>,
            startPosition: Int
        ): Intent {
            val intent = Intent(context, StoryViewerActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_STORY_GROUP_LIST, ArrayList(storyGroupList))
            intent.putExtra(EXTRA_START_POSITION, startPosition)

            return intent
        }
    }

    @Inject
    lateinit var userPreferences: UserPreferences

    private lateinit var binding: StoryViewerBinding

    /**
     * Lazy, so the component is fetched only when storyViewModel is first used, after the activity
     * exists.
     */
    private val viewModelFactory by lazy {
        getActivityComponent().getViewModelFactory()
    }

    private val storyViewModel: PageTrackerViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Index of the selected pager page, kept in step by onPageSelected and used to find the page
     * that handles deletions and cancelled scrolls.
     */
    private var currentPage: Int = 0
    /**
     * Pixels already dragged by the running fake-drag animation; any non-zero value blocks a new
     * animation, and it returns to 0 when the animation ends or is cancelled.
     */
    private var animatedOffset = 0

    /**
     * Falls back to an empty list when the extras are missing, which leaves the pager with no
     * pages.
     */
    private val storyGroups: List<StoryGroupVo> by lazy {
        intent?.extras?.getParcelableArrayList<StoryGroupVo>(EXTRA_STORY_GROUP_LIST) ?: listOf()
    }

    private val startPosition: Int by lazy {
        intent?.extras?.getInt(EXTRA_START_POSITION, 0) ?: 0
    }

    private lateinit var pagerAdapter: StoryPagerAdapter
    /**
     * Positions collected during a scroll and passed to the adapter only at SCROLL_STATE_IDLE, so
     * pages are not removed mid-drag.
     */
    private val pendingRemovals = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run first because userPreferences is read on the next lines.
        registerListener()

        // The theme is set before the layout is inflated so the inflated views pick it up.
        if (userPreferences.isAlternativeDarkModeAbTest)
            setTheme(R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB)

        binding = StoryViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupPager()
    }

    override fun onDestroy() {
        storyViewModel.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        storyViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        showAd()
    }

    override val screenTitle: String
        get() = "stories"

    /**
     * Out-of-range neighbours are skipped, e.g. position -1 when page 0 is selected.
     */
    private fun prepareStory(position: Int) {
        if (pagerAdapter.isPositionValid(position)) {
            val storiesListener = getStoriesListener(position)
            if (storiesListener.canBePrepared()) {
                Logger.log("StoryPager PREPARE STORY at $position")
                storiesListener.prepareStory()
            }
        }
    }

    private fun queueForRemoval(position: Int) {
        // The page itself decides whether it may be dropped; accepted positions wait in
        // pendingRemovals.
        if (pagerAdapter.isPositionValid(position) && getStoriesListener(position).canBeRemoved()) {
            Logger.log("StoryPager ADD ELEMENT TO REMOVE at $position")
            pendingRemovals.add(position)
        }
    }

    override fun goToNextStory() {
        // With 3 pages and page 2 showing, nextPage is 3, which is not below the count, so the
        // activity finishes instead of animating.
        val nextPage = binding.viewPager.currentItem + 1
        if (nextPage < (binding.viewPager.adapter?.count ?: 0)) {
            try {
                animateProgress(true)
            } catch (e: Exception) {
                // Ignore
            }
        } else {
            finish()
        }
    }

    override fun onStoryGroupDeleted(groupId: String) {
        // Only a deletion of the group on the selected page moves the viewer on; other groups are
        // ignored here.
        if (groupId == getStoriesListener(currentPage).getGroupId()) {
            goToNextStory()
        }
    }

    override fun goToPreviousStory() {
        // On the first page there is nothing before it, so the request does nothing.
        if (binding.viewPager.currentItem > 0) {
            try {
                animateProgress(false)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    override fun refresh() {
        storyViewModel.onBackFromPlayer()
    }

    // Changes page by fake-dragging the pager across its whole width
    private fun animateProgress(forward: Boolean) {
        // A non-zero offset means an animation is still running, so overlapping requests are
        // dropped.
        if (animatedOffset == 0) {
            // beginFakeDrag returns false while the user is touching the pager, in which case no
            // page change happens.
            if (binding.viewPager.beginFakeDrag()) {
                // Animates from 0 to the pager width over 400 ms, so one full animation drags
                // exactly one page width.
                val animator = ValueAnimator.ofInt(0, binding.viewPager.width)
                animator.duration = 400
                animator.interpolator = FastOutSlowInInterpolator()

                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Ending the fake drag lets the pager settle on the page reached; the
                        // cancel path does the same so the pager is never left mid-drag.
                        animator.removeAllUpdateListeners()
                        if (binding.viewPager.isFakeDragging) {
                            binding.viewPager.endFakeDrag()
                        }
                        animatedOffset = 0
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animator.removeAllUpdateListeners()
                        if (binding.viewPager.isFakeDragging) {
                            binding.viewPager.endFakeDrag()
                        }
                        animatedOffset = 0
                    }

                    override fun onAnimationStart(animation: Animator) {}
                })

                animator.addUpdateListener {
                    applyAnimationUpdate(forward, it)
                }
                animator.start()
            }
        }
    }

    private fun applyAnimationUpdate(forward: Boolean, animator: ValueAnimator) {
        if (binding.viewPager.isFakeDragging) {
            val currentValue = animator.animatedValue as Int
            // The drag is the change since the previous frame, negated when going forward so
            // content moves left. With width 1000 and frames at 300 and 1000, the calls are
            // fakeDragBy(-300) then fakeDragBy(-700), a total of -1000.
            var dx = (currentValue - animatedOffset).toFloat() * (if (forward) -1 else 1)
            animatedOffset = currentValue
            binding.viewPager.fakeDragBy(dx)
        }
    }

    /**
     * The fragment at the position is cast to the listener, so every pager page is expected to
     * implement it.
     */
    private fun getStoriesListener(position: Int): StoriesProgressView.StoriesListener =
        pagerAdapter.getFragmentAt(
            binding.viewPager,
            position
        ) as StoriesProgressView.StoriesListener

    private fun preloadImages(imageList: List<String>) {
        imageList.forEach { url ->
            Glide.with(this).load(url).preload()
        }
    }

    /**
     * Story URLs are split by isVideo; only the image URLs are handed to Glide for preloading.
     */
    private fun preloadStories() {
        val imageList = mutableListOf<String>()
        val videoList = mutableListOf<String>()
        storyGroups.forEach { storyGroup ->
            storyGroup.storyList.forEach { story ->
                if (story.isVideo()) {
                    videoList.add(story.url)
                } else {
                    imageList.add(story.url)
                }
            }
        }

        preloadImages(imageList)
    }

    private fun setupPager() {
        preloadStories()
        Logger.log("setupPager:\n${storyGroups}")

        pagerAdapter = StoryPagerAdapter(supportFragmentManager, storyGroups.toMutableList())
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.currentItem = currentPage
        // Keeps up to three pages on each side alive, so the pages at ±1 and ±2 that
        // onPageSelected touches still exist.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.setPageTransformer(true, DepthPageTransformer())
        // Jumps to the requested start without animation, and currentPage is then synced to
        // whatever item the pager actually accepted.
        binding.viewPager.setCurrentItem(startPosition, false)
        currentPage = binding.viewPager.currentItem

        binding.viewPager.addOnPageChangeListener(object : StoryPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Logger.log("ViewPager STATE: $state PAGE:${currentPage}")
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Flushes the removals queued during the scroll, then clears the queue so
                        // the same positions are not removed twice.
                        if (!pendingRemovals.isEmpty()) {
                            pagerAdapter.removeStories(pendingRemovals)
                            pendingRemovals.clear()
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log("StoryPager pageSelected $position $currentPage")
                currentPage = position
                // Neighbours are prepared ahead so a swipe shows a ready story, while pages two
                // away are released to bound the number of live pages.
                prepareStory(position + 1)
                prepareStory(position - 1)
                queueForRemoval(position + 2)
                queueForRemoval(position - 2)
            }

            override fun onPageScrollCanceled() {
                Logger.log("StoryPager onPageScrollCanceled")
                // The selected page is told about the cancelled scroll so it can react, for
                // example by resuming its progress.
                getStoriesListener(currentPage).onScrollCanceled()
            }
        })
    }

    private fun showAd() {
        // Runs on every resume, passing this activity as both the context and the screen.
        storyViewModel.withTitle(screenTitle).onResume(this, this)
    }

    private fun registerListener() {
        getActivityComponent().inject(this)
    }
}
