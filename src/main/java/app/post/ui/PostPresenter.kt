package app.post.ui

import adapter.BasePresenter
import android.view.View
import com.activeandroid.Model
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.model.community.PostType
import com.galtetro.app.util.AppUtils

/**
 * Presenter of an image or video community post row: fills the row from the post and turns the
 * row's taps (more/less, play or image, responses, answer) into view actions.
 */
class PostPresenter : BasePresenter<Post, PostPresenter.PostView>() {

    interface PostView {
        fun setPostImageVisibility(visibility: Int)
        fun setResponsesCount(count: Int)
        fun setUserImage(url: String)
        fun setMoreLessVisibility(visibility: Int)
        fun getPostIds(): List<Long>?
        fun openVideo(url: String)
        fun openComments(podcast: Podcast, post: Post, answerMode: Boolean)
        fun openImage(url: String)
        fun setPostImage(url: String)
        fun setUnlockedVisible(visible: Boolean)
        fun setVideoPreview(url: String)
        fun setHtmlContent(text: String)
        fun setName(text: String)
        fun setDate(text: String)
        fun setPlayButtonVisibility(visibility: Int)
        fun showCollapsed()
        fun showFull()
    }

    override fun bind() {
        getView()?.let { view ->
            // The expanded state lives in the list's post ids, so a recycled row keeps it.
            data.expanded = view.getPostIds()?.contains(data.id) ?: false
            view.setUserImage(data.userimage ?: "")
            view.setName(data.username ?: "")
            view.setDate(AppUtils.getTimeAgo(data.publishedAt))
            view.setUnlockedVisible(data.isPrivate())
            // The count arrives as text. Null counts as "0", and unparsable text shows 0.
            view.setResponsesCount(data.numComments?.toIntOrNull() ?: 0)
            view.setPostImageVisibility(if (data.media.isNullOrBlank()) View.GONE else View.VISIBLE)
            if (data.getMediaTypeEnum() == PostType.VIDEO) {
                view.setPlayButtonVisibility(View.VISIBLE)
                view.setVideoPreview(data.getMediaLink())
            } else {
                view.setPlayButtonVisibility(View.GONE)
                view.setPostImage(data.getMediaLink())
            }
            view.setHtmlContent(data.text)
            if (data.expanded) view.showFull() else view.showCollapsed()
        }
    }

    /** Lines the text shows while collapsed. */
    fun collapsedMaxLines(): Int = 2

    /** The more/less button is needed only when the text has more lines than the collapsed view. */
    fun onLinesCounted(lines: Int) {
        getView()?.setMoreLessVisibility(if (lines > collapsedMaxLines()) View.VISIBLE else View.GONE)
    }

    /**
     * data.expanded and the list's post ids are changed together so that bind restores the same
     * state.
     */
    fun toggleExpanded() {
        val ids = getView()?.getPostIds() as? MutableList<Long>
        if (data.expanded) {
            data.expanded = false
            ids?.remove(data.id)
            getView()?.showCollapsed()
        } else {
            data.expanded = true
            ids?.add(data.id)
            getView()?.showFull()
        }
    }

    /** A video post plays its video; an image post shows its image. */
    fun onPlayClicked() {
        if (data.getMediaTypeEnum() == PostType.VIDEO) {
            data.media?.let { getView()?.openVideo(it) }
        } else {
            getView()?.openImage(data.getMediaLink())
        }
    }

    fun onResponsesClicked() {
        openComments(false)
    }

    fun onAnswerClicked() {
        openComments(true)
    }

    private fun openComments(answerMode: Boolean) {
        val podcast = loadPodcast() ?: return
        getView()?.openComments(podcast, data, answerMode)
    }

    /**
     * A missing or non-positive program id yields null, and callers then do nothing.
     */
    private fun loadPodcast() = data.program?.takeIf { it > 0 }
        ?.let { Model.load(Podcast::class.java, it) }
}
