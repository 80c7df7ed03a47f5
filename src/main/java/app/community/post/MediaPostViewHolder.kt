/*
 * Shows a community post with an image or video preview in a list row, acting as the view side of
 * a PostPresenter. Taps on the text, the more/less button, the play button, the image, the
 * responses button and the answer button are forwarded to the presenter, which calls the setter
 * methods here back to change text, visibility and images. Opening a URL, intent, video or image
 * is passed to customListener only when it is a CommunityFragment, and is silently dropped
 * otherwise; comments open through CommentActivity. Preview loads show a rounded placeholder in
 * postPlaceholder until Glide delivers the real picture, and the HTML text's laid-out line count
 * is reported back to the presenter.
 */
package app.community.post

import adapter.BaseViewHolder
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ext.loadImage
import app.post.ui.PostPresenter
import app.util.replaceNewlinesWithBr
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.galtetro.app.R
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.community.CommunityFragment
import com.galtetro.app.util.whenTextLaidOut
import com.galtetro.app.widget.HtmlTextView
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MediaPostViewHolder(containerView: View) : BaseViewHolder<Post>(containerView), PostPresenter.PostView {

    /**
     * Each view holder builds its own presenter, so expanded or collapsed state and click handling
     * belong to this row instance.
     */
    override val presenter: PostPresenter = PostPresenter()

    /**
     * Views are looked up lazily, but the init block touches most of them, so those are resolved
     * when the holder is constructed.
     */
    private val answerButton by lazy { itemView.findViewById<TextView>(R.id.answerButton) }
    private val date by lazy { itemView.findViewById<TextView>(R.id.date) }
    private val name by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val playButton by lazy { itemView.findViewById<ImageView>(R.id.playButton) }
    private val postImage by lazy { itemView.findViewById<ImageView>(R.id.postImage) }
    private val userImage by lazy { itemView.findViewById<ImageView>(R.id.userImage) }
    private val unlockedContent by lazy { itemView.findViewById<ImageView>(R.id.unlockedContent) }
    private val postPlaceholder by lazy { itemView.findViewById<ImageView>(R.id.postPlaceholder) }
    private val moreLessButton by lazy { itemView.findViewById<TextView>(R.id.moreLessButton) }
    private val viewResponsesButton by lazy { itemView.findViewById<TextView>(R.id.viewResponsesButton) }
    private val htmlContent by lazy { itemView.findViewById<HtmlTextView>(R.id.htmlContent) }

    init {
        htmlContent.onClick {
            // Tapping the text toggles only while the more/less button is shown, so short posts
            // with the button hidden ignore taps on their body.
            if (moreLessButton.visibility == View.VISIBLE) presenter.toggleExpanded()
        }

        // Link taps reach the fragment only through a CommunityFragment listener; with any other
        // listener they do nothing.
        htmlContent.setUrlCallback {
            (customListener as? CommunityFragment)?.openWebUrl(it)
        }

        htmlContent.setIntentCallback {
            (customListener as? CommunityFragment)?.startIntent(it)
        }

        moreLessButton.onClick {
            presenter.toggleExpanded()
        }

        playButton.onClick {
            presenter.onPlayClicked()
        }

        // Tapping the image does the same as the play button, handing the choice of video or image
        // to the presenter.
        postImage.onClick {
            presenter.onPlayClicked()
        }

        viewResponsesButton.onClick {
            presenter.onResponsesClicked()
        }

        answerButton.onClick {
            presenter.onAnswerClicked()
        }

        // Starts the text scrolled to its top.
        htmlContent.scrollY = 0
    }

    override fun setPostImageVisibility(visibility: Int) {
        postImage.visibility = visibility
    }

    override fun setResponsesCount(count: Int) {
        // The button is hidden at zero, but its label is still set. For example, count 3 picks the
        // plural form for 3 and inserts 3 into it.
        viewResponsesButton.setVisible(count > 0)
        viewResponsesButton.text = context.resources.getQuantityString(R.plurals.community_responses, count, count)
    }

    override fun setUserImage(url: String) {
        userImage.loadImage(url, placeholder = R.drawable.ic_avatar_round, circleCrop = true)
    }

    override fun setMoreLessVisibility(visibility: Int) {
        moreLessButton.visibility = visibility
    }

    /**
     * Returns null when the listener is not a CommunityFragment.
     */
    override fun getPostIds(): List<Long>? {
        return (customListener as? CommunityFragment)?.postIds
    }

    override fun openVideo(url: String) {
        (customListener as? CommunityFragment)?.openVideo(url)
    }

    override fun openComments(podcast: Podcast, post: Post, answerMode: Boolean) {
        // The post's id and the POST comment type select the thread, and answerMode is passed on
        // as the answer flag.
        context.startActivity(CommentActivity.INTENT_BUILDER.buildIntent(context, podcast, post.id, Comment.Type.POST, answer = answerMode))
    }

    override fun openImage(url: String) {
        (customListener as? CommunityFragment)?.showImage(postImage, url)
    }

    override fun setPostImage(url: String) {
        //Load placeholder
        postPlaceholder.visibility = View.VISIBLE
        // Both the placeholder and the image get rounded corners with the normal_padding dimension
        // in pixels as radius and no margin.
        val radius = context.resources.getDimensionPixelSize(R.dimen.normal_padding)
        Glide.with(context)
                .load(R.drawable.post_placeholder)
                .apply(RequestOptions()
                        .centerCrop())
                .apply(
                        RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(postPlaceholder)
        //load post image
        Glide.with(context)
                .load(url)
                .apply(RequestOptions()
                        .centerCrop())
                .apply(
                        RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Hides the placeholder once the image is ready; returning false lets
                        // Glide put the drawable into postImage itself.
                        postPlaceholder.visibility = View.GONE
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // On failure the placeholder view switches to the error drawable, centred
                        // inside rather than cropped, and stays visible.
                        Glide.with(context)
                                .load(R.drawable.post_error_placeholder)
                                .apply(RequestOptions()
                                        .centerInside())
                                .apply(
                                        RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .into(postPlaceholder)
                        // Returning true marks the failure as handled, so Glide does not run its
                        // own failure handling on postImage.
                        return true
                    }
                })
                .into(postImage)
    }

    override fun setUnlockedVisible(visible: Boolean) {
        unlockedContent.setVisible(visible)
    }

    /**
     * Follows setPostImage with the video placeholder, but a failed load leaves that placeholder
     * in place.
     */
    override fun setVideoPreview(url: String) {
        //Load video placeholder
        postPlaceholder.visibility = View.VISIBLE
        val radius = context.resources.getDimensionPixelSize(R.dimen.normal_padding)
        Glide.with(context)
                .load(R.drawable.post_video_placeholder)
                .apply(RequestOptions()
                        .centerCrop())
                .apply(
                        RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(postPlaceholder)
        //load post image
        Glide.with(context)
                .load(url)
                .apply(RequestOptions()
                        .centerCrop())
                .apply(
                        RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        postPlaceholder.visibility = View.GONE
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false here leaves failure handling on postImage to Glide.
                        return false
                    }
                })
                .into(postImage)
    }

    override fun setHtmlContent(text: String) {
        htmlContent.text = text.replaceNewlinesWithBr()
        // The line count is only known after layout, so the presenter is told once the text has
        // been laid out.
        whenTextLaidOut(htmlContent) { lines ->
            presenter.onLinesCounted(lines)
        }
    }

    override fun setName(text: String) {
        name.text = text
    }

    override fun setDate(text: String) {
        date.text = text
    }

    override fun setPlayButtonVisibility(visibility: Int) {
        playButton.visibility = visibility
    }

    override fun showCollapsed() {
        // Collapsed text is cut to the presenter's line limit with an ellipsis at the end.
        htmlContent.maxLines = presenter.collapsedMaxLines()
        htmlContent.ellipsize = TextUtils.TruncateAt.END
        moreLessButton.setText(R.string.post_more_button)
        // In collapsed mode the button keeps the small tinny_padding bottom padding; showFull sets
        // it back to zero.
        moreLessButton.setPadding(context.resources.getDimensionPixelSize(R.dimen.large_xpadding), 0, 0,
                context.resources.getDimensionPixelSize(R.dimen.tinny_padding))
        // The scroll reset runs through after(0) rather than inline, so it happens after this call
        // returns instead of during it.
        after(0) {
            htmlContent.scrollY = 0
        }
    }

    override fun showFull() {
        // Full mode removes the line limit and the ellipsis so the whole text shows.
        htmlContent.maxLines = Integer.MAX_VALUE
        htmlContent.ellipsize = null
        moreLessButton.setPadding(context.resources.getDimensionPixelSize(R.dimen.large_xpadding), 0, 0, 0)
        moreLessButton.setText(R.string.post_less_button)
    }
}
