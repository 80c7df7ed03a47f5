/*
 * A home-screen row with a title, a horizontal list of featured radios and a show-more button.
 * Dependencies are injected before the init block uses the presenter in the show-more handler. The
 * list's adapter, layout manager and decorations are created only on the first showLoading call.
 * Radios passed to showRadios before that call are dropped, because the adapter is still null.
 * Tapping a radio runs tracking and then starts playback through PlayerManager.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.home.HomeItem
import app.home.presenter.RadiosByLikedPresenter
import app.playback3.PlayerManager
import app.radio2.RadioItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class HomeRadiosViewHolder(containerView: View) : BaseViewHolder<HomeItem.FeaturedRadios>(containerView),
    RadiosByLikedPresenter.RadiosByLikedView {

    @Inject
    override lateinit var presenter: RadiosByLikedPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Lazy lookups resolve on first use; title and showMoreButton are first touched in init.
     */
    private val rvHomeFeatureRadios by lazy { itemView.findViewById<RecyclerView>(R.id.rvHomeFeatureRadios) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    private var adapter: GenericAdapter<RadioItem>? = null

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        title.text = context.getString(R.string.home_radios_title)
        showMoreButton.onClick {
            // The event is tracked before the fragment replaces the current one.
            presenter.trackRadioEvent()
            MainActivity.getInstance()?.replaceFragment(ViewMoreRadiosFragment())
        }
    }

    override fun showRadios(data: List<Radio>) {
        adapter?.updateItems(data)
    }

    override fun showLoading() {
        // The null check makes repeated showLoading calls harmless; otherwise each call would add
        // another adapter and another spacing decoration.
        if (adapter == null) {
            adapter = GenericAdapter(RadioViewHolder::class.java, R.layout.bigger_adapter_generic_item)
                .apply {
                    // This holder is passed to the radio item holders as their custom listener.
                    customListener = this@HomeRadiosViewHolder
                }
            adapter?.attachRecyclerView(rvHomeFeatureRadios)

            // Configure radios list
            rvHomeFeatureRadios.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            // getDimension returns pixels as a float, and toInt truncates them, for example 12.75
            // becomes 12.
            rvHomeFeatureRadios.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.small_padding).toInt(), context.resources.getDimension(R.dimen.content_spadding).toInt()))
            (rvHomeFeatureRadios.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
            rvHomeFeatureRadios.adapter = adapter
            rvHomeFeatureRadios.improveHorizontalScroll()
            adapter?.setItemClickListener { radio, view ->
                after(200L) {
                    presenter.trackRadioPositionEvent()
                    AppUtils.trackAnalyticsLabel(
                        context,
                        Analytics.HOME_USAGE_TRACKING_V2,
                        R.string.hut_radio,
                        "${view.adapterPosition} | ${context.getString(R.string.featured_radios_home)}"
                    )
                    // radio.radio is the underlying model inside the list item, and the string
                    // resource records where playback started.
                    PlayerManager.getInstance(context).playRadio(
                        radio.radio,
                        context.getString(R.string.play_radio_from_home)
                    )
                }
            }
        }
    }

}
