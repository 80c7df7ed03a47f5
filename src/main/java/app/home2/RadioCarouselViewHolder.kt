/*
 * Binds a home-feed item into a horizontal radio carousel that an injected presenter drives
 * through the view callbacks. The first hideLoading call creates the adapter, its analytics
 * listener, the list layout and the item click handler, and any later call does nothing. Radios
 * passed to showRadios go into that adapter, so they are ignored until it exists. A click plays
 * the chosen radio through PlayerManager after a delay and reports the radio's position to the
 * presenter.
 */
package app.home2

import adapter.BaseViewHolder
import adapter.GenericAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.home.presenter.RadioCarouselPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.improveHorizontalScroll
import app.ext.navigateTo
import app.home.HomeItem
import javax.inject.Inject
import app.playback3.PlayerManager
import app.radio2.RadioItem

class RadioCarouselViewHolder(containerView: View) :
    BaseViewHolder<HomeItem.CarouselRadios>(containerView),
    RadioCarouselPresenter.RadioCarouselView {

    @Inject
    override lateinit var presenter: RadioCarouselPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Null until the first hideLoading runs, and its null check decides whether set-up still has
     * to happen.
     */
    private var adapter: GenericAdapter<RadioItem>? = null

    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
    }

    override fun showRadios(data: List<Radio>) {
        adapter?.setData(data)
    }

    override fun setTitle(name: String) {
        title.text = name

    }

    override fun showContent() {
        // The more button is visible only when the presenter has a navigation target, and a click
        // opens that target.
        presenter.navigation?.let { navigationVo ->
            showMoreButton.visibility = View.VISIBLE
            showMoreButton.setOnClickListener {
                navigationVo.navigateTo(context)
            }
        } ?: run {
            showMoreButton.visibility = View.GONE

        }
    }

    override fun hideLoading() {
        // An existing adapter means set-up already ran, so the empty let makes a repeated call do
        // nothing.
        adapter
            ?.let {

            }
            ?: run {

                adapter = GenericAdapter(RadioViewHolder::class.java, R.layout.bigger_adapter_generic_item)
                adapter?.setCustomListener(object : RadioViewHolder.RadioActionListener{
                    // Each call builds the factory from the presenter's current carousel id and
                    // position.
                    override fun getEventFactory(): CustomFirebaseEventFactory
                        = CustomFirebaseEventFactory.HomeCarousel(presenter.carouselId, presenter.carouselPosition)

                    override fun onActionClick() {

                    }

                })

                adapter?.attachRecyclerView(radioList)
                radioList.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
                radioList.addItemDecoration(
                    HorizontalSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.small_padding).toInt(),
                        context.resources.getDimension(R.dimen.min_padding).toInt()
                    )
                )
                (radioList.itemAnimator as? SimpleItemAnimator)?.let {
                    // Turns off the change animation for item updates. The step is skipped when
                    // the animator is not a SimpleItemAnimator.
                    it.supportsChangeAnimations = false
                }
                radioList.adapter = adapter
                radioList.improveHorizontalScroll()

                adapter?.setOnItemClick { radio, view ->
                    200L.after {
                        // adapterPosition is read when the delayed block runs and is shifted to
                        // count from 1, so the first radio (position 0) is reported as 1.
                        presenter.trackItemClicked(view.adapterPosition + 1)
                        // Plays the radio held by the clicked RadioItem and passes the home
                        // play-source string with it.
                        PlayerManager.getInstance(context).playRadio(radio.radio, context.getString(R.string.play_radio_from_home))
                    }
                }
            }
    }

    /**
     * Each view is looked up on first access and then cached.
     */
    private val radioList: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.rvHomeFeatureRadios) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title: TextView by lazy { itemView.findViewById<TextView>(com.facebook.R.id.title) }
}
