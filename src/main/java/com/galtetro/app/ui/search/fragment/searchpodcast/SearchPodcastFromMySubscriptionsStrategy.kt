/*
 * Searches podcasts among subscriptions. The search term is set on an injected repository, which
 * also feeds the recycler as its data source through a transformer. When the recycler shows its
 * empty layout, a listener rewrites the layout's title and description. The wording depends on
 * whether the repository itself is empty or only the current query matched nothing.
 */
package com.galtetro.app.ui.search.fragment.searchpodcast

import adapter.GenericAdapter
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import app.home.recommendation.PodcastHomeItem
import javax.inject.Inject
import app.subscription.SubscriptionSearchRepository
import beltatec.SubscriptionPodcastTransformer

class SearchPodcastFromMySubscriptionsStrategy : GenericSearchPodcastStrategy {

    override val origin: Origin get() = Origin.SEARCH_PODCAST_FROM_MY_SUBSCRIPTIONS
    /**
     * Used by the empty-layout listener, while getSearchHint takes its own context parameter
     * instead.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var cache: SubscriptionSearchRepository

    init {
        GaltetroApplication.instance.appComponent.inject(this)
    }

    override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SearchPodcastInSub
    override fun reload() = cache.notifyRefresh()
    override fun search(searchTerm: String) { cache.setSearchQuery(searchTerm) }
    override fun getEmptyLayoutId(): Int = R.layout.placeholder_empty_search_podcast_in_my_subscriptions
    override fun getSearchHint(context: Context) : String = context.getString(R.string.search_podcast)
    override fun setupAdapter(adapter: GenericAdapter<PodcastHomeItem>,
                              recycler: CleanRecyclerView<PodcastHomeItem, PodcastHomeItem>?){

        // With a null recycler, nothing is loaded and no listener is added.
        recycler?.load(adapter, null, cache, SubscriptionPodcastTransformer())

        recycler?.addEventListener { event: CleanRecyclerView.Event ->
            if(event == CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED) {
                // If cache.isEmpty is true, both texts describe having no subscriptions. Otherwise
                // they describe a query with no matches, for example a non-empty repository
                // searched for a name it does not hold.
                val title = if (cache.isEmpty) context.getString(R.string.no_subscriptions)
                else context.getString(R.string.no_results)

                val subtitle = if (cache.isEmpty) context.getString(R.string.subscribe_podcast_to_find_here)
                else context.getString(R.string.no_subscriptions_with_your_search)

                // A view that is not found yields null and is left untouched.
                recycler.findViewById<TextView>(R.id.tvTitle)?.text = title
                recycler.findViewById<TextView>(R.id.tvDescription)?.text = subtitle
            }
        }

    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A placeholder int keeps write and read symmetric. createFromParcel discards it and
        // builds a fresh instance, which re-injects its fields.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchPodcastFromMySubscriptionsStrategy> {
            override fun createFromParcel(parcel: Parcel): SearchPodcastFromMySubscriptionsStrategy{
                parcel.readInt() //ignore
                return SearchPodcastFromMySubscriptionsStrategy()
            }

            override fun newArray(size: Int): Array<SearchPodcastFromMySubscriptionsStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
