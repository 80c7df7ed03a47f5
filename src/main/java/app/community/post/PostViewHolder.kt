/*
 * Renders one community post in a list row and serves as the passive view for a
 * PostTordeLiaPresenter. On construction it injects the presenter and wires taps on the audio
 * area, description, more/less, responses, answer and status buttons to presenter actions. The
 * presenter then calls the setters here to fill text, counts, images and status markers, and
 * drives the expand/collapse of the description. Link and intent taps inside the HTML text, audio
 * selection and the list of expanded post ids are passed on through customListener, but only when
 * it is a CommunityFragment or PostListener; otherwise they do nothing.
 */
package app.community.post

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.community.post.CommunityPostAdapter.PostListener
import app.ext.loadImage
import app.ext.loadImageWithPlaceholder
import app.post.ui.PostTordeLiaPresenter
import app.post.ui.PostTordeLiaPresenter.PostAudioView
import app.util.replaceNewlinesWithBr
import adapter.BaseViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.community.CommunityFragment
import com.galtetro.app.util.createAlertDialog
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.whenTextLaidOut
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.app.widget.HtmlTextView
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class PostViewHolder(containerView: View) : BaseViewHolder<Post>(containerView), PostAudioView {

    /**
     * Filled by the inject call in init; every click handler below reads it, so injection has to
     * happen before any handler can fire.
     */
    @Inject override lateinit var presenter : PostTordeLiaPresenter

    /**
     * Each view is looked up in itemView once, on first access, and the result is reused for every
     * later bind.
     */
    private val answerButton by lazy { itemView.findViewById<TextView>(R.id.answerButton) }
    private val date by lazy { itemView.findViewById<TextView>(R.id.date) }
    private val name by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val playListName by lazy { itemView.findViewById<TextView>(R.id.playListName) }
    private val playListImg by lazy { itemView.findViewById<ImageView>(R.id.playListImg) }
    private val userImage by lazy { itemView.findViewById<ImageView>(R.id.userImage) }
    private val unlockedContent by lazy { itemView.findViewById<ImageView>(R.id.unlockedContent) }
    private val audioDownloaded by lazy { itemView.findViewById<ImageView>(R.id.audioDownloaded) }
    private val moreLessButton by lazy { itemView.findViewById<TextView>(R.id.moreLessButton) }
    private val viewResponsesButton by lazy { itemView.findViewById<TextView>(R.id.viewResponsesButton) }
    private val audioExtraInfo by lazy { itemView.findViewById<TextView>(R.id.audioExtraInfo) }
    private val tvPlayListFollowers by lazy { itemView.findViewById<TextView>(R.id.tvPlayListFollowers) }
    private val tvOwnerName by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }
    private val audioComments by lazy { itemView.findViewById<TextView>(R.id.audioComments) }
    private val audioSize by lazy { itemView.findViewById<TextView>(R.id.audioSize) }
    private val audioContainer by lazy { itemView.findViewById<View>(R.id.audioContainer) }
    private val htmlContent by lazy { itemView.findViewById<HtmlTextView>(R.id.htmlContent) }
    private val statusButton by lazy { itemView.findViewById<AudioStatusButton>(R.id.statusButton) }

    init {
        // Runs first in init so the lateinit presenter is set before the listeners that use it are
        // registered.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        audioContainer.onClick {
            presenter.showAudioOptions()
        }
        // Tapping the text only toggles when the more/less button is shown
        htmlContent.onClick {
            if (moreLessButton.visibility == View.VISIBLE) {
                presenter.onClickDescription()
            }
        }
        // Both HTML callbacks act only when customListener is a CommunityFragment; with any other
        // listener a tapped link or intent is ignored.
        htmlContent.setUrlCallback {
            (customListener as? CommunityFragment)?.openWebUrl(it)
        }
        htmlContent.setIntentCallback {
            (customListener as? CommunityFragment)?.startIntent(it)
        }
        moreLessButton.onClick {
            presenter.onClickDescription()
        }
        viewResponsesButton.onClick {
            presenter.openPodcastList()
        }
        answerButton.onClick {
            presenter.openPodcastDetail()
        }
        statusButton.onClick {
            presenter.onStatusClick()
        }
        // Starts the description scrolled to its top line.
        htmlContent.scrollY = 0
    }

    /**
     * Null unless customListener implements PostListener, in which case showAudioMenu has no
     * effect.
     */
    val postListener: PostListener?
        get() = customListener as? PostListener

    override fun setUserImage(url: String) { userImage.loadImage(url, fallbackImage = R.drawable.ic_avatar_round, crossFade = true) }

    override fun setImage(url: String) { playListImg.loadImageWithPlaceholder(url, placeholder = getPlaceholderImage()) }

    override fun setName(text: String) {
        name.text = text
    }

    /**
     * The date string goes into the audioSize view; the date view is filled by setTimeAgo instead.
     */
    override fun setDate(text: String) {
        audioSize.text = text
    }

    override fun setTimeAgo(text: String) {
        date.text = text
    }

    override fun setCommentsText(comments: String) {
        audioComments.text = comments
    }

    override fun setCommentsVisibility(visibility: Int) {
        audioComments.visibility = visibility
    }

    override fun setRecommendsText(likes: String) {
        tvPlayListFollowers.text = likes
    }

    override fun setRecommendsVisibility(visibility: Int) {
        tvPlayListFollowers.visibility = visibility
    }

    override fun setPodcastTitle(name: String) {
        tvOwnerName.text = name
    }

    /**
     * Hands the holder's context to the presenter through the view interface.
     */
    override val context2: Context get() = context

    override fun expandDescription() {
        // MAX_VALUE lifts the line limit, and clearing ellipsize stops the text from being cut
        // with an ellipsis.
        htmlContent.maxLines = Integer.MAX_VALUE
        htmlContent.ellipsize = null
        moreLessButton.setPadding(context.resources.getDimensionPixelSize(R.dimen.large_xpadding), 0, 0, 0)
        moreLessButton.setText(R.string.post_less_button)
    }

    override fun collapseDescription() {
        // Collapsed state shows two lines ending in an ellipsis; the button also gains
        // tinny_padding at the bottom, which expandDescription sets back to zero.
        htmlContent.maxLines = 2
        htmlContent.ellipsize = TextUtils.TruncateAt.END
        moreLessButton.setText(R.string.post_more_button)
        moreLessButton.setPadding(context.resources.getDimensionPixelSize(R.dimen.large_xpadding), 0, 0, context.resources.getDimensionPixelSize(R.dimen.tinny_padding))
        // The scroll reset is scheduled through after(0) instead of being run inline here.
        after(0) { htmlContent.scrollY = 0 }
    }

    override fun setDescription(text: String) {
        htmlContent.setText(text.replaceNewlinesWithBr())
        // Whether the more/less button is needed depends on the rendered line count, so the
        // presenter is asked only after the text has been laid out.
        whenTextLaidOut(htmlContent) { presenter.updateButtonVisibility(it) }
    }

    override fun setButtonVisibility(visibility: Int) {
        moreLessButton.visibility = visibility
    }

    override fun setAudioDuration(duration: String) {
        audioExtraInfo.text = duration
    }

    override fun showAudioMenu(audio: Audio) {
        postListener?.onAudioSelected(audio)
    }

    override fun setTitle(text: String) {
        playListName.text = text
    }

    override fun setDownloadedState(visible: Boolean) {
        audioDownloaded.setVisible(visible)
    }

    override fun showDownloadingStatus() {
        // Confirming the dialog calls queueAudio on the presenter; dismissing it does nothing.
        context.createAlertDialog(message = R.string.cancel_download, onPositiveClick = { presenter.queueAudio() })
    }

    override fun setPrivate(visible: Boolean) {
        unlockedContent.setVisible(visible)
    }

    override fun setNumComments(size: Int) {
        // For example, size 0 hides the button, while size 3 shows it and picks the plural form
        // for 3, with 3 also filled into the text.
        viewResponsesButton.setVisible(size > 0)
        viewResponsesButton.text = context.resources.getQuantityString(R.plurals.community_responses, size, size)
    }

    override fun updateStatusButton(state: AudioStatusButton.Status, old: AudioStatusButton.Status?, progress: Int, queue: Int) {
        statusButton.applyState(state, old, progress, queue)
    }

    /**
     * Expanded post ids live in the fragment, not in the holder, so one list is shared by all
     * holders; null when the listener is not a CommunityFragment.
     */
    override val expandedIds: MutableList<Long>? get() = (customListener as? CommunityFragment)?.postIds

    override fun showPodcast(podcast: Podcast, post: Post, showErrorMessage: Boolean) {
        // Opens the comment screen for the podcast, passing the post id as a Long and the POST
        // comment type.
        context.startActivity(CommentActivity.INTENT_BUILDER.buildIntent(context, podcast, post.id.toLong(), Comment.Type.POST))
    }

}
