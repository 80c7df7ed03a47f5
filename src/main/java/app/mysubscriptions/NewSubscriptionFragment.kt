/*
 * Shows the new-subscription topic categories as a two-column grid built on GridFragment, with
 * TopicCategory as both type arguments. Dagger injection in initPresenter supplies the
 * NewSubscriptionPresenter, which GridFragment reaches through getPresenter. The presenter calls
 * showSubscriptionData with a cache and a service, and that call builds the adapter and starts
 * loading. The custom item decoration spaces every cell and adds a top margin to the first row
 * only.
 */
package app.mysubscriptions

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.DataAdapter
import app.analytics3.AssociatedContent
import app.subscription.TopicCategoryRepository
import app.ui.adapter.NewSubscriptionAdapter
import com.galtetro.app.R
import com.galtetro.app.data.subscription.api.TopicsPocastsService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.TopicCategory
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.getFragmentComponent
import playback.Presenter
import javax.inject.Inject
import subscription.presenter.NewSubscriptionPresenter

class NewSubscriptionFragment : GridFragment<TopicCategory, TopicCategory>(), NewSubscriptionPresenter.NewSubscriptionView {

    companion object

    @Inject
    lateinit var subscriptionPresenter: NewSubscriptionPresenter

    override fun getItemLayoutResId() = R.layout.view_new_subscription
    override fun getLayoutResId() = R.layout.fragment_new_subscription

    override val columns = 2

    override fun getTitle() = ""

    override fun getSectionItem(position: Int): AssociatedContent? {
        return null
    }

    /**
     * The safe cast yields null instead of throwing when the injected presenter is not a
     * Presenter; the type argument is not checked at runtime.
     */
    override fun getPresenter(): Presenter<Any>? = subscriptionPresenter as? Presenter<Any>

    override fun initPresenter() {
        // subscriptionPresenter is lateinit, so reading it through getPresenter before this
        // injection has run throws.
        getFragmentComponent().inject(this)
    }

    override fun getOrigin(): Origin {
        return Origin.NEW_SUBSCRIPTION_FRAGMENT
    }

    override fun showSubscriptionData(cache: TopicCategoryRepository, service: TopicsPocastsService) {
        // Does nothing when cleanRecyclerView is null; otherwise the adapter is attached to
        // recyclerView, when that exists, before load receives it.
        cleanRecyclerView?.apply {
            val adapter: DataAdapter<TopicCategory> = NewSubscriptionAdapter()
            recyclerView?.let { adapter.attachTo(it) }
            load(adapter, service, cache)
        }
    }

    override val decoration = Decoration.NONE

    override fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // With columns = 2, adapter positions 0 and 1 form the top row and get the extra
                // top margin; position 2 onward gets only the side and bottom spacing.
                if (parent.getChildAdapterPosition(view) < columns) {
                    outRect.top = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
                }
                outRect.left = resources.getDimensionPixelSize(R.dimen.normal_padding)
                outRect.right = resources.getDimensionPixelSize(R.dimen.normal_padding)
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.normal_xpadding)
            }
        }
    }
}
