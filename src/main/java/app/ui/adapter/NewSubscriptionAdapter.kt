/*
 * List adapter for TopicCategory items that binds every position, whatever its item, to
 * TopicCategoryViewHolder with the new-subscription layout.
 */
package app.ui.adapter

import adapter.DataAdapter
import com.galtetro.app.R
import com.galtetro.app.model.TopicCategory
import app.view.ViewHolderInfo
import viewholder.TopicCategoryViewHolder

class NewSubscriptionAdapter : DataAdapter<TopicCategory>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<TopicCategory> {
        return ViewHolderInfo(TopicCategoryViewHolder::class, R.layout.view_new_subscription)
    }
}
