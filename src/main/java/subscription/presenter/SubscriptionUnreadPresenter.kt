/*
 * Extends the podcast item presenter to show a subscription's unread badge and update value once
 * the item is bound.
 */
package subscription.presenter

import app.home.presenter.PodcastPresenter
import com.galtetro.app.model.Subscription

/**
 * Presenter for the subscription item.
 */
class SubscriptionUnreadPresenter : PodcastPresenter<SubscriptionUnreadPresenter.SubscriptionUnreadView>() {

    interface SubscriptionUnreadView : PodcastPresenter.PodcastView {
        fun showUpdateValue(updateValue: Long)
        fun hideUnreadBadge()
        fun showUnreadCount(unread: Int)
    }

    /**
     * An unread count of 3 shows the badge with 3, while 0 or any negative count hides it; a
     * missing podcast makes the update value 0.
     */
    private fun updateUnread(subscription: Subscription) {
        if (subscription.unread > 0) {
            view?.showUnreadCount(subscription.unread)
        } else {
            view?.hideUnreadBadge()
        }
        val updateValue = subscription.podcast?.updateValue ?: 0L
        view?.showUpdateValue(updateValue)
    }

    override fun bind() {
        super.bind()
        // Runs only when a podcast is present and it has a subscription; otherwise this method
        // leaves the badge and update value untouched.
        if (!hasNoPodcast()) {
            val subscription = podcast.subscription
            if (subscription != null) {
                updateUnread(subscription)
            }
        }
    }
}
