/*
 * Shows a community post row and acts as the view for a PodcastHeaderPresenter, which pushes the
 * author name, time, avatar and comment count into it through the PodcastHeaderView setters.
 * Button taps go to that presenter. Results the presenter sends back, such as showing a podcast or
 * opening a subscription, are passed to the adapter's listener. The presenter is injected in init,
 * before the click handlers are attached. It is also handed to the adapter through
 * getPresenterForAdapter.
 */
package app.community.post

import adapter.BaseViewHolder
import adapter.BasePresenter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ext.loadImage
import app.post.ui.PodcastHeaderPresenter
import app.post.ui.PodcastHeaderPresenter.PodcastHeaderView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.util.AppUtils
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class FansOnlyPostViewHolder(containerView: View) : BaseViewHolder<Post>(containerView), PodcastHeaderView {

    private val answerButton by lazy { itemView.findViewById<TextView>(R.id.answerButton) }
    private val date by lazy { itemView.findViewById<TextView>(R.id.date) }
    private val fanButton by lazy { itemView.findViewById<Button>(R.id.fanButton) }
    private val name by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val userImage by lazy { itemView.findViewById<ImageView>(R.id.userImage) }
    private val viewResponsesButton by lazy { itemView.findViewById<TextView>(R.id.viewResponsesButton) }

    // Injected through the application component in init
    @Inject
    lateinit var mPresenter: PodcastHeaderPresenter


    init {
        // Injection has to finish before any click or getPresenterForAdapter reads mPresenter,
        // because reading an unset lateinit property throws.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        fanButton.onClick {
            // Tracking always runs, while the sign-in request is skipped when no PostListener is
            // attached.
            mPresenter.trackAudioListView()
            listener?.onSignInRequired()
        }

        viewResponsesButton.onClick { mPresenter.onListenClick() }
        answerButton.onClick { mPresenter.onFanClick() }
    }


    override fun setName(text: String) {
        name.text = text
    }

    override fun setTimeAgo(text: String) {
        date.text = text
    }

    override fun setUserImage(url: String) {
        userImage.loadImage(url, placeholder = R.drawable.ic_avatar_round, circleCrop = true)
    }

    override fun setNumComments(numComments: Int) {
        // A count of zero hides the button. For 3, getQuantityString picks the plural form for
        // three and formats 3 into it.
        viewResponsesButton.setVisible(numComments > 0)
        viewResponsesButton.text = context.resources.getQuantityString(R.plurals.community_responses, numComments, numComments)
    }

    override fun showPodcast(podcast: Podcast, post: Post, addTrack: Boolean) {
        listener?.onPostAction(podcast, post, addTrack)
    }

    override fun showContent() {
        // Without a listener the button text becomes empty.
        fanButton.text = listener?.getPostSource() ?: ""
    }

    override fun openSubscription(podcastId: Long) {
        AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
        listener?.onUserSelected(context, podcastId)
    }

    override fun getPresenterForAdapter(): BasePresenter<Post, *> = mPresenter

    /**
     * This is read again on each access and is null when customListener is missing or is not a
     * PostListener.
     */
    val listener get() = customListener as? CommunityPostAdapter.PostListener

}
