/*
 * Shows a paged grid of radios for one category, whose id and title come from the arguments built
 * by newInstance. Once the view exists, the injected presenter gets the category id and answers
 * through showRadios, showFilters and refreshList. showRadios hands the service and cache to the
 * grid's recycler and sets a click handler that starts playback. The filter menu item asks the
 * presenter for filters, which opens FilterActivity under request code 5, and a successful result
 * goes back to the presenter as a country filter. The page tracker view model follows the
 * lifecycle through onResume, onPause and close in onDestroy.
 */
package explore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di.session.PageTrackerViewModel
import app.home2.RadioViewHolder
import app.playback3.PlayerManager
import app.radio2.RadioItem
import app.screen.ScreenView
import app.search.cache2.RadioSearchCache
import app.surprise2.RadioCategoryDetailPresenter
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.RadiosByCategoryService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.after
import javax.inject.Inject

class RadioCategoryDetailFragment : GridFragment<RadioItem, Radio>(), RadioCategoryDetailPresenter.RadioCategoryDetailView, ScreenView {

    companion object Factory{
        /**
         * The two keys written here must match the ones read by radioCategoryId and
         * radioCategoryTitle below.
         */
        fun newInstance(categoryId: Long, radioCategoryTitle: String): RadioCategoryDetailFragment{
            val args = Bundle()
            args.putLong("EXTRA_RADIO_CATEGORY", categoryId)
            args.putString("EXTRA_RADIO_CATEGORY_TITLE", radioCategoryTitle)
            val fragment = RadioCategoryDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @field:Inject
    lateinit var mPresenter: RadioCategoryDetailPresenter

    private val activityViewModel: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel: PageTrackerViewModel by viewModels { activityViewModel }


    /**
     * The cast to the generic base type is unchecked, so it throws at runtime only if the injected
     * presenter is not a BasePlayer at all.
     */
    override fun getPresenter(): Presenter<Any>?
        = mPresenter as Presenter<Any>
    override fun getLayoutResId() = R.layout.fragment_view_more_grid
    override fun getItemLayoutResId() = R.layout.adapter_generic_item

    /**
     * Bundle.getLong gives 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private val radioCategoryId: Long? by lazy { arguments?.getLong("EXTRA_RADIO_CATEGORY") }
    private val radioCategoryTitle: String? by lazy { arguments?.getString("EXTRA_RADIO_CATEGORY_TITLE") }

    /**
     * Analytics fall back to the class name when there is no title, while getTitle below falls
     * back to an empty string for display.
     */
    override val screenTitle: String get() = radioCategoryTitle ?: "RadioCategoryDetailFragment"
    override fun getTitle() = radioCategoryTitle ?: ""
    /**
     * getOrNull keeps tracking from throwing on a stale position, for example position 10 in a
     * list of 10 items gives null.
     */
    override fun getSectionItem(position: Int): AssociatedContent? = adapter.data.getOrNull(position)?.radio
    override fun getOrigin() = Origin.RADIO_CATEGORY_DETAIL_FRAGMENT

    /**
     * Built lazily and shared by showRadios and getSectionItem, so click handling and tracking
     * both read the same data list.
     */
    val adapter: GenericAdapter<RadioItem> by lazy {
        GenericAdapter(RadioViewHolder::class.java, R.layout.adapter_generic_item)
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    private fun loadRadios() {
        // Runs on every onResume, so tracking restarts each time the fragment comes back to the
        // foreground.
        viewModel.withTitle(screenTitle).onResume(this, activity)
    }

    override fun initPresenter() {
        // Fills mPresenter, which is lateinit, so any read of it before this has run throws.
        getFragmentComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is selected when there are no arguments; with arguments but no stored id,
        // category 0 is selected.
        if (radioCategoryId != null) mPresenter.selectCategory(radioCategoryId!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setTitle("")
        // Without this call onCreateOptionsMenu would not run and the filter item would never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun refreshList() {
        cleanRecyclerView?.reloadData()
    }

    override fun showRadios(service: RadiosByCategoryService, cache: RadioSearchCache) {
        // If the recycler is null nothing loads, but the click listener below is still set on the
        // adapter.
        cleanRecyclerView?.loadPaged(adapter, service, cache)
        adapter.setItemClickListener { radio, _ ->
            after(200) {
                activity?.applicationContext?.let {
                    PlayerManager.getInstance(activity).playRadio(radio.radio, getString(R.string.play_radio_from_explore))
                }
            }
        }
    }

    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(activity, Analytics.RADIO, R.string.filter)
        // 5 is the request code of the filter screen
        startActivityForResult(FilterActivity.createIntent(activity, filters), 5)
    }

    private fun openFilters() {
        mPresenter.loadFilters()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(activity, getString(R.string.radio_category_list))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            5 -> {
                // Cancelled results and results without data are ignored entirely.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val filters = data.getParcelableArrayListExtra<Filter>("filters_extra")
                    // A missing extra yields null, so the presenter is skipped but the apply event
                    // below is still tracked.
                    filters?.let { mPresenter.applyCountryFilter(it) }
                    AppUtils.trackAnalyticsEvent(activity, Analytics.EXPLORE, R.string.apply_filter)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_filter_dark, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the filter item is handled here; every other item goes to the base class.
        return if (item.itemId == R.id.filter_screen) {
            openFilters()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The tracker is closed before the base class tears the fragment down.
        viewModel.close()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        loadRadios()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }
}
