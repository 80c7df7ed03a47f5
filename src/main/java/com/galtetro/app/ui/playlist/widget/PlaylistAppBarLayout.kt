/*
 * Drives a playlist screen's collapsing header. It inflates the header layout into itself, listens
 * to its own vertical offset, and acts as the view for a follow presenter. Each new offset becomes
 * a collapse fraction. That fraction picks one of two animation sets for the play-all button,
 * header pager and mask, cross-fades the pager indicator with the toolbar title near full
 * collapse, and fades the toolbar's third child. After showPlaylist attaches the presenter, the
 * presenter pushes title, owner, counts, images, description and follow state back through the
 * view callbacks.
 */
package com.galtetro.app.ui.playlist.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.formatCompactCount

import torvenor.bajoca.lib.enable
import torvenor.bajoca.lib.visible

import animation.AnimatorGroup
import app.ui.audiolist.Refreshable
import dialog.DialogBuilder
import app.ext.getAttrColor
import app.ext.linkifyText
import app.ext.loadImage
import app.ext.loadImageWithPlaceholder
import app.ext.setOnClickListenerDebounce
import app.ext.setRoundedBackground
import app.playlist.detail.PlaylistFollowPresenter

import kotlin.math.abs

/**
 * Must be built with an Activity context, because every lazy view lookup casts context to
 * Activity; init inflates the layout, registers the offset listener and fetches the presenter.
 */
class PlaylistAppBarLayout(context: Context, attrs: AttributeSet) :
        AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener, PlaylistFollowPresenter.PlaylistFollowView {

    var parentContainer: Refreshable? = null

    private val contractedPlayButtonSize = resources.getDimensionPixelSize(R.dimen.play_button_contracted)
    private val expandedPlayButtonSize = resources.getDimensionPixelSize(R.dimen.play_button_expanded)
    /**
     * Lookups go through the Activity rather than this layout, so these views may sit anywhere in
     * the window; each is resolved on first access and cached.
     */
    private val parentPlayButton: LinearLayout by lazy { (context as Activity).findViewById<LinearLayout>(R.id.playlist_play_all_button) }
    private val parentToolbar: Toolbar by lazy { (context as Activity).findViewById<Toolbar>(R.id.playlist_toolbar) }
    private val parentPlaylistTitle: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.playlist_title) }
    private val pagerIndicator: View by lazy { (context as Activity).findViewById<View>(R.id.pager_indicator) }
    private val mask: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.playlist_mask) }
    private val mosaicBackground1: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_background_1) }
    private val mosaicBackground2: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_background_2) }
    private val mosaicBackground3: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_background_3) }
    private val mosaicBackground4: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_background_4) }
    private val playlistImage: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.playlist_image) }
    private val playlistBackgroundImage: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.playlist_background_image) }

    private val autoIcon: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.auto_icon) }
    private val numAudiosIcon: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.num_audios_icon) }
    private val followersIcon: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.followers_icon) }

    /**
     * Only the follow button and header pager are typed nullable, and every use of them goes
     * through a safe call.
     */
    private val followButton: MaterialButton? by lazy { (context as Activity).findViewById<MaterialButton>(R.id.follow_button) }
    private val playlistImageContainer: RelativeLayout by lazy { (context as Activity).findViewById<RelativeLayout>(R.id.playlist_image_container) }
    private val headerPager: PlaylistPagerHeader? by lazy { (context as Activity).findViewById<PlaylistPagerHeader>(R.id.playlist_header_pager) }
    private val podcasterName: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.podcaster_name) }
    private val numFollowers: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.num_followers) }
    private val numAudios: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.num_audios) }
    private val playlistName: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.playlist_name) }
    private val mosaic1: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_image_1) }
    private val mosaic2: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_image_2) }
    private val mosaic3: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_image_3) }
    private val mosaic4: ImageView by lazy { (context as Activity).findViewById<ImageView>(R.id.mosaic_image_4) }
    private val podcastDescription: TextView by lazy { (context as Activity).findViewById<TextView>(R.id.podcast_description) }

    /**
     * Starts at 0, so a first reported offset of 0 counts as unchanged and is skipped.
     */
    private var lastScrollOffset = 0
    /**
     * Set by onOffsetChanged on every new offset, so a value written through setCollapsed lasts
     * only until the next scroll step.
     */
    private var collapsed = false
    /**
     * One group shared by both layout transitions; its isRunning check keeps a second set from
     * being queued while one plays.
     */
    val animations = AnimatorGroup()

    /**
     * Holds the target state of the toolbar's third child; it is updated when a fade starts, not
     * when it ends.
     */
    private var toolbarChildVisible = true
    private var toolbarAnimation: AlphaAnimation? = null
    /**
     * Assigned on attach; reading it before then throws, as with any unset lateinit.
     */
    lateinit var parentView: View

    private lateinit var presenter: PlaylistFollowPresenter

    init {
        initView()
    }

    /**
     * Returning false here and in onTouchEvent means this layout neither takes touches from its
     * children nor consumes the ones it gets.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Restores the less-collapsed look: indicator opaque, title hidden, and the end padding that
     * updateHeaderTransition adds removed.
     */
    private fun showPagerIndicator() {
        pagerIndicator.alpha = 1f
        parentPlaylistTitle.alpha = 0f
        parentPlaylistTitle.setPadding(0, 0, 0, 0)
    }

    fun setPageChangeListener(onPageChange: (Int) -> Unit) {
        headerPager?.setPageChangeListener(onPageChange)
    }

    // Cross-fades the pager indicator into the toolbar title once the header is almost collapsed.
    private fun updateHeaderTransition(offset: Float, initialTransitionPoint: Float) {
        // Maps offset from [initialTransitionPoint, 1] onto [0, 1]; the 100 factor cancels out.
        val offsetRange = 100f
        // With point 0.95 and offset 0.975: 100*0.025/(100-95) = 0.5, so the indicator and title
        // are both half opaque; at offset 1 the title is fully shown.
        val rangedOffset = offsetRange * (offset - initialTransitionPoint) / (offsetRange - (initialTransitionPoint * offsetRange))
        pagerIndicator.alpha = 1 - rangedOffset
        parentPlaylistTitle.alpha = rangedOffset
        // Makes room at the title's end while it is visible.
        parentPlaylistTitle.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.podcast_title_margin), 0)
    }

    private fun applyExpandedLayout() {
        // Proceeds only when no set is running and the button is still wider than the contracted
        // size. Runs once offset passes 0.95 and moves the button from expanded to contracted
        // size, padding and margin, while fading the pager and mask out.
        if (!animations.isRunning() && parentPlayButton.measuredWidth > contractedPlayButtonSize) {
            // Hardware layers are kept only for the animation; the callback passed to startAll
            // sets them back to none.
            parentPlayButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            headerPager?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animations.addIntAnimator(expandedPlayButtonSize, contractedPlayButtonSize, { size ->
                parentPlayButton.layoutParams.height = size
                parentPlayButton.layoutParams.width = size
            })
            animations.addIntAnimator(resources.getDimensionPixelSize(R.dimen.large_xpadding), resources.getDimensionPixelSize(R.dimen.content_xpadding), { padding ->
                parentPlayButton.setPadding(padding, 0, padding, 0)
            })
            // The safe cast sets the margin only when the button's params are CoordinatorLayout
            // ones; assigning the params back asks for a new layout so the margin takes effect.
            animations.addIntAnimator(resources.getDimensionPixelSize(R.dimen.viewpager_margin_fix), resources.getDimensionPixelSize(R.dimen.large_spadding), { rightMargin ->
                val params = parentPlayButton.layoutParams as? CoordinatorLayout.LayoutParams
                params?.rightMargin = rightMargin
                parentPlayButton.layoutParams = params
            })
            animations.addFloatAnimator(1f, 0f, { alpha ->
                headerPager?.alpha = alpha
                mask.alpha = alpha
            })
            // All four animators queued above start together with the value 200.
            animations.startAll(200, {
                parentPlayButton.setLayerType(View.LAYER_TYPE_NONE, null)
                headerPager?.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
            })
        }
    }

    private fun applyCollapsedLayout() {
        // Mirror of applyExpandedLayout. It proceeds only when the button is narrower than the
        // expanded size, then grows the button back, restores padding and margin, and fades the
        // pager and mask in.
        if (!animations.isRunning() && parentPlayButton.measuredWidth < expandedPlayButtonSize) {
            parentPlayButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            headerPager?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animations.addIntAnimator(contractedPlayButtonSize, expandedPlayButtonSize, { size ->
                parentPlayButton.layoutParams.height = size
                parentPlayButton.layoutParams.width = size
            })
            animations.addIntAnimator(resources.getDimensionPixelSize(R.dimen.content_xpadding), resources.getDimensionPixelSize(R.dimen.large_xpadding), { padding ->
                parentPlayButton.setPadding(padding, 0, padding, 0)
            })
            animations.addIntAnimator(resources.getDimensionPixelSize(R.dimen.large_spadding), resources.getDimensionPixelSize(R.dimen.viewpager_margin_fix), { rightMargin ->
                val params = parentPlayButton.layoutParams as? CoordinatorLayout.LayoutParams
                params?.rightMargin = rightMargin
                parentPlayButton.layoutParams = params
            })
            animations.addFloatAnimator(0f, 1f, { alpha ->
                headerPager?.alpha = alpha
                mask.alpha = alpha
            })
            animations.startAll(200, {
                parentPlayButton.setLayerType(View.LAYER_TYPE_NONE, null)
                headerPager?.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
            })
        }
    }

    private fun initView() {
        // Inflates the header into this layout and listens to its own offset; the presenter must
        // exist before showPlaylist or onDetachedFromWindow use it.
        context?.let {
            inflate(it, R.layout.playlist_header_collapsing_toolbar, this)
            addOnOffsetChangedListener(this)
            presenter = it.getAppComponent().getPlaylistFollowPresenter()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assumes the parent is a View, as it is for any view inside a layout.
        parentView = parent as View
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Asks the presenter to refresh each time the header leaves the window.
        presenter.refresh()
    }

    override fun onUnfollowed() {
        // Unfollowing needs confirmation: only the OK button calls presenter.unfollowPlaylist.
        DialogBuilder(context)
                .setTitle(R.string.unfollow_list_dialog_title)
                .setMessage(R.string.unfollow_list_dialog_body)
                .setOkButtonText(R.string.dialog_yes)
                .setCancelButtonText(R.string.dialog_no)
                .setOkButtonCallback({ presenter.unfollowPlaylist() })
                .create().show()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Skips repeated offsets; the offset is stored before the measure check below.
        if (lastScrollOffset == verticalOffset) return
        lastScrollOffset = verticalOffset
        // A width of 0 means the play button has not been measured yet, and the size comparisons
        // in the layout methods would be meaningless.
        if (parentPlayButton.measuredWidth == 0) return

        // Reduces to |verticalOffset| / totalScrollRange; e.g. range 400 and offset -380 give
        // 0.95, the threshold, which still counts as not collapsed.
        val offset = 1f - (totalScrollRange - abs(verticalOffset).toFloat()) / totalScrollRange
        // Above 0.95 the title fades in and the button contracts; at or below it the indicator
        // returns and the button expands.
        collapsed = if (offset > 0.95f) {
            updateHeaderTransition(offset, 0.95f)
            applyExpandedLayout()
            true
        } else {
            showPagerIndicator()
            applyCollapsedLayout()
            false
        }
        // The third toolbar child is faded in while less than 80% scrolled and out beyond that.
        animateToolbarChildren(offset < 0.8)
    }

    fun showPlaylist(playlist: AudioPlaylist, parentContainer: Refreshable, firebaseEvent: CustomFirebaseEventFactory, followOnShow: Boolean) {
        // Posted so the presenter attaches and the follow click is set from the message queue,
        // after the current pass.
        post {
            this.parentContainer = parentContainer
            presenter.attach(this, playlist, firebaseEvent)
            followButton?.setOnClickListenerDebounce {
                presenter.toggleFollow()
            }
            // Following on show only ever follows: toggleFollow is skipped when the presenter's
            // playlist is already followed, so it never unfollows.
            if (followOnShow) {
                if (!presenter.playlist.isFollowed)
                    presenter.toggleFollow()
            }
        }
    }

    override fun setOwnerVisibility(ownerVisibility: Int) {
        podcasterName.visibility = ownerVisibility
        autoIcon.visibility = ownerVisibility
    }

    override fun showOwner() {
        podcasterName.visible = true
        autoIcon.visible = true
        // Unlike setOwnerVisibility, this also gives the title two lines.
        playlistName.setLines(2)
    }

    override fun setDescription(description: String, title: String) {
        // Web links open WebViewActivity titled with the playlist title; app links start their
        // intent directly.
        podcastDescription?.linkifyText(context, description,
                link = {
                    context.startActivity(WebViewActivity.createTitleIntent(context, it, title ?: ""))
                },
                app = { context.startActivity(it) }
        )
    }

    override fun setMosaic(image1: String, image2: String, image3: String, image4: String) {
        // Shows all eight tiles and hides the single-image pair; setMosaicImage does the reverse.
        listOf(mosaic1, mosaic2, mosaic3, mosaic4, mosaicBackground1, mosaicBackground2, mosaicBackground3, mosaicBackground4).forEach { it.visible = true }
        listOf(playlistImage, playlistBackgroundImage).forEach { it.visible = false }
        // Rounded background behind the tile container.
        playlistImageContainer.setRoundedBackground()
        mosaic1.loadImage(image1, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaic2.loadImage(image2, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaic3.loadImage(image3, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaic4.loadImage(image4, placeholder = getPlaceholderImage(), circleCrop = true)
        // Each URL feeds both its foreground tile and its background tile.
        mosaicBackground1.loadImage(image1, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaicBackground2.loadImage(image2, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaicBackground3.loadImage(image3, placeholder = getPlaceholderImage(), circleCrop = true)
        mosaicBackground4.loadImage(image4, placeholder = getPlaceholderImage(), circleCrop = true)
    }

    /**
     * The foreground uses loadImageWithPlaceholder, while the background is circle-cropped.
     */
    override fun setMosaicImage(image: String) {
        listOf(mosaic1, mosaic2, mosaic3, mosaic4, mosaicBackground1, mosaicBackground2, mosaicBackground3, mosaicBackground4).forEach { it.visible = false }
        listOf(playlistImage, playlistBackgroundImage).forEach { it.visible = true }
        playlistImage.loadImageWithPlaceholder(image, placeholder = R.drawable.img_empty_audio)
        playlistBackgroundImage.loadImage(image, placeholder = R.drawable.img_empty_audio, circleCrop = true)
    }

    override fun setFollowButtonColor(followTextColor: Int) {
        // The argument is passed to getAttrColor; the result tints both the text and the outline.
        followButton?.setTextColor(context.getAttrColor(followTextColor))
        followButton?.strokeColor = ColorStateList.valueOf(context.getAttrColor(followTextColor))
    }

    override fun setFollowButtonText(@StringRes followButtonText: Int) {
        followButton?.setText(followButtonText)
    }

    override fun setNumAudios(value: Int) {
        // Counts are shown in compact form.
        numAudios?.text = value.formatCompactCount()
    }

    override fun setNumFollowers(value: Int) {
        numFollowers?.text = value.formatCompactCount()
    }

    override fun setPlaylistOwner(value: String) {
        podcasterName?.text = value
    }

    override fun setPlaylistTitle(title: String) {
        playlistName.text = title
    }

    override fun showFollowButton() {
        followButton?.visible = true
    }

    override fun showFollowers() {
        numFollowers.visible = true
        followersIcon.visible = true
    }

    override fun showNumAudios() {
        numAudios.visible = true
        numAudiosIcon.visible = true
    }

    override fun hideFollowButton() {
        followButton?.visible = false
    }

    override fun hideFollowers() {
        numFollowers.visible = false
        followersIcon.visible = false
    }

    override fun hideNumAudios() {
        numAudios.visible = false
        numAudiosIcon.visible = false
    }

    /**
     * Loads only the empty-audio fallback into the single-image pair; tile and image visibility
     * are left unchanged.
     */
    override fun hideMosaic() {
        playlistImage.loadImageWithPlaceholder(fallbackImage = R.drawable.img_empty_audio)
        playlistBackgroundImage.loadImage(fallbackImage = R.drawable.img_empty_audio, circleCrop = true)
    }

    /**
     * The button stays visible; it is disabled and switched to the grey background, and
     * showPlayButton enables it again with the orange one.
     */
    override fun hidePlayButton() {
        parentPlayButton.enable = false
        parentPlayButton.setBackgroundResource(R.drawable.grey_button_material)
    }

    override fun showPlayButton() {
        parentPlayButton.enable = true
        parentPlayButton.setBackgroundResource(R.drawable.orange_button_material)
    }

    fun setCollapsed(value: Boolean) { collapsed = value }

    fun isCollapsed() = collapsed

    // Fades the toolbar's third child in or out, unless a fade is still running.
    private fun animateToolbarChildren(active: Boolean) {
        // A null animation passes this check; only one that has not ended blocks a new fade.
        if (toolbarAnimation?.hasEnded() == false) return
        if (active == toolbarChildVisible) return
        // Needs at least three toolbar children, since index 2 is the one faded.
        if ((parentToolbar?.childCount ?: 0) < 3) return

        // State is flipped before starting, so a repeat call with the same target returns early
        // even while the fade runs.
        toolbarChildVisible = active
        val animation = AlphaAnimation(if (active) 0f else 1f, if (active) 1f else 0f)
        animation.duration = 100
        // fillAfter keeps the final alpha after 100 ms, until visibility is set in onAnimationEnd.
        animation.fillAfter = true
        parentToolbar.getChildAt(2).startAnimation(animation)
        toolbarAnimation = animation
        animation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // Visibility matches the captured target, then the container is asked to refresh
                // through refresh3.
                parentToolbar.getChildAt(2).visible = active
                parentContainer?.refresh3()
            }
            override fun onAnimationRepeat(animation: Animation?) { }
            override fun onAnimationStart(animation: Animation?) { }
        })
    }
}
