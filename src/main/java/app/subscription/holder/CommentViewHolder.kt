/*
 * Binds one Comment row to a CommentPresenter: the holder acts as the presenter's CommentView, so
 * the presenter pushes text, avatar, badge, reply count and indentation into the row through these
 * overrides, while the row's two buttons send clicks back to the presenter. Highlighting and the
 * root-comment check go through customListener and only take effect when it is a CommentFragment.
 * Each view is looked up once and then reused for every later bind of this holder.
 */
package app.subscription.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import adapter.BaseViewHolder
import adapter.BasePresenter
import com.galtetro.app.R
import com.galtetro.app.model.Comment
import app.ext.getAttrColor
import app.ext.loadImage
import app.comment.presenter.CommentPresenter
import app.comment.presenter.CommentPresenter.CommentView
import app.comment.CommentFragment

import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

class CommentViewHolder(
    containerView: View
) : BaseViewHolder<Comment>(containerView), CommentView {

    /**
     * Held for the holder's lifetime and handed out by providePresenter, so each bind of this row
     * talks to the same presenter.
     */
    override val presenter = CommentPresenter()
    /**
     * Views are found on first access, not at construction, and kept for later binds.
     */
    private val bigImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.imageBig) }
    private val smallImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.imageSmall) }
    private val username: TextView by lazy { itemView.findViewById<TextView>(R.id.username) }
    private val date: TextView by lazy { itemView.findViewById<TextView>(R.id.date) }
    private val text: TextView by lazy { itemView.findViewById<TextView>(R.id.text) }
    private val answerButton: TextView by lazy { itemView.findViewById<TextView>(R.id.answerButton) }
    private val viewResponsesButton: TextView by lazy { itemView.findViewById<TextView>(R.id.viewResponsesButton) }
    private val podcasterDivider: View by lazy { itemView.findViewById<View>(R.id.podcasterDivider) }
    private val imageContainer: View by lazy { itemView.findViewById<View>(R.id.imageContainer) }

    /**
     * Does nothing when customListener is absent or is not a CommentFragment.
     */
    override fun highlightComment(comment: Comment, highlighted: Boolean) {
        (customListener as? CommentFragment)?.updateComment(comment, highlighted)
    }

    /**
     * Reattaches the reply and view-responses click handlers so clicks reach this holder's
     * presenter.
     */
    override fun clearViews() {
        answerButton.onClick { presenter.onReplyClicked() }
        viewResponsesButton.onClick { presenter.onItemClicked() }
    }

    override fun setText2(value: String) {
        text.text = value
    }

    override fun hideProducerBadge() {
        itemView.setBackgroundColor(context.getAttrColor(R.attr.colorComCommentsCellBackgroundNoAuthor))
        podcasterDivider.setVisible(false)
    }

    /**
     * Both buttons go through setVisible first; the explicit assignment after it decides
     * answerButton's final state, making a hidden reply button INVISIBLE so it still takes up its
     * layout space.
     */
    override fun setHeaderVisible(visible: Boolean) {
        answerButton.setVisible(visible)
        viewResponsesButton.setVisible(visible)
        if (!visible) {
            answerButton.visibility = View.INVISIBLE
        } else {
            answerButton.visibility = View.VISIBLE
        }
    }

    override fun loadAvatar(url: String) {
        bigImage.loadImage(url, placeholder = R.drawable.ic_avatar_round, circleCrop = true)
        smallImage.loadImage(url, placeholder = R.drawable.ic_avatar_round, circleCrop = true)
    }

    override fun setTimeAgo(text: String) {
        date.text = text
    }

    /**
     * Shows the large avatar with the large_padding indent; showLoadMore is the mirror with the
     * small avatar and large_xmpadding. The cast throws if the container's layout params are not
     * MarginLayoutParams.
     */
    override fun hideLoadMore() {
        bigImage.setVisible(true)
        smallImage.setVisible(false)
        imageContainer.layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            leftMargin =
                context.resources.getDimensionPixelSize(R.dimen.large_padding)
        }
    }

    /**
     * Falls back to true when the listener is not a CommentFragment, so the root-comment case is
     * assumed.
     */
    override fun isLoading() = (customListener as? CommentFragment)?.isRootComment() ?: true

    override fun showLoadMore() {
        bigImage.setVisible(false)
        smallImage.setVisible(true)
        imageContainer.layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            leftMargin =
                context.resources.getDimensionPixelSize(R.dimen.large_xmpadding)
        }
    }

    override fun showProducerBadge() {
        itemView.setBackgroundColor(context.getAttrColor(R.attr.colorComCommentsCellBackgroundAuthor))
        podcasterDivider.setVisible(true)
    }

    /**
     * Hidden when the count is zero or below. The count is narrowed to Int both to pick the plural
     * form and as the format argument, e.g. 1 selects the singular form and 5 the plural form in
     * English.
     */
    override fun setRepliesCount(repliesCount: Long) {
        viewResponsesButton.setVisible(repliesCount > 0)
        viewResponsesButton.text = context.resources.getQuantityString(
            R.plurals.comment_responses,
            repliesCount.toInt(), repliesCount.toInt()
        )
    }

    override fun setName(name: String) {
        username.text = name
    }

    override fun providePresenter(): BasePresenter<Comment, *> = presenter
}
