/*
 * A home-list row showing a horizontal carousel of playlists under a fixed title, with a show-more
 * button that logs an analytics event and opens PopularPlaylistsFragment. Its presenter and
 * trackers are injected from the app component when the row is built. The presenter drives it
 * through the carousel view: the first hideLoading creates the adapter and sets up the list, and
 * showPlaylists hands data to that adapter, doing nothing before it exists.
 */
package app.home2

import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.presenter.AudioPlaylistCarouselPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.PopularPlaylistsFragment
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import app.ext.setOnClickListenerDebounce
import app.home.HomeItem
import javax.inject.Inject

class FeaturedPlaylistsViewHolder(containerView: View) :
    BaseViewHolder<HomeItem.FeaturedPlaylists>(containerView),
    AudioPlaylistCarouselPresenter.AudioPlaylistCarouselView {

    @Inject
    override lateinit var presenter: AudioPlaylistCarouselPresenter

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var userPreferences: UserPreferences

    private var adapter: GenericAdapter<AudioPlaylist>? = null

    private val list: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title: TextView by lazy { itemView.findViewById<TextView>(com.facebook.R.id.title) }

    init {
        // Injection runs before the click listener is set, and that listener reads appAnalytics
        // when tapped.
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)

        title.text = context.getString(R.string.popular_lists)
        showMoreButton.setOnClickListenerDebounce {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.HomePopularList.viewAllAudios())

            // With no MainActivity instance the event is still tracked but nothing opens.
            MainActivity.getInstance()?.replaceFragment(PopularPlaylistsFragment())
        }
    }

    override fun showPlaylists(data: List<AudioPlaylist>) {
        adapter?.setData(data)
    }

    override fun hideLoading() {
        // The let branch is empty, so only the first call, while adapter is null, builds anything;
        // later calls keep the existing adapter and list setup.
        adapter
            ?.let {
            }
            ?: run {
                adapter = GenericAdapter(PlaylistViewHolder::class.java, R.layout.bigger_adapter_playlist_item)
                // Only getEventFactory returns something; the click and remove callbacks do
                // nothing here.
                adapter?.setCustomListener(object : PlaylistViewHolder.PlaylistActionListener {

                    override fun getEventFactory(): CustomFirebaseEventFactory
                        = CustomFirebaseEventFactory.HomePopularList

                    override fun onRemoveClick() {

                    }

                    override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
                }

                override fun onRadioSelected(trackable: AssociatedContent) {

                }
            })

            list.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            // The two dimensions are truncated to whole pixels by toInt, for example 12.75 becomes
            // 12.
            list.addItemDecoration(
                HorizontalSpacingItemDecoration(
                    context.resources.getDimension(R.dimen.small_padding).toInt(),
                    context.resources.getDimension(R.dimen.content_spadding).toInt()
                )
            )
            // The adapter is attached after the layout manager and decoration are in place.
            list.adapter = adapter
            list.improveHorizontalScroll()

          }
      }
}
