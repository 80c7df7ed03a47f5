/*
 * Shows paged radio search results for a query and result count passed in as fragment arguments.
 * newInstance stores both in a Bundle, and injectDependencies reads them back under the same keys
 * and hands them to the injected presenter. The presenter then calls back updateTitle and
 * loadResults. loadResults attaches a paged adapter whose row actions come back through the
 * RadioListener methods such as playRadio. EventBus events arrive only between onStart and onStop,
 * and a regained network reloads a list that is showing its placeholder.
 */
package com.galtetro.app.ui.search

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galtetro.app.R
import com.galtetro.app.listener.RadioListener
import com.galtetro.app.data.search.api.SearchRadioService
import app.search.cache2.RadioSearchCache
import com.galtetro.app.model.Radio
import com.galtetro.app.player.Action
import app.playback3.PlayerManager
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.home.ViewMoreRadiosView
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.search.SearchRadioPresenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Injector
import com.galtetro.app.util.SwipeRefreshHelper
import com.vicpin.presenteradapter.SimplePresenterAdapter
import com.vicpin.cleanrecyclerview.view.CleanRecyclerView
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class SearchRadioFragment : ParentFragment(), RadioListener, SearchRadioPresenter.SearchRadioCallback {

  companion object {

    /**
     * These argument keys are shared by newInstance and injectDependencies; if the strings differ,
     * the presenter falls back to its defaults.
     */
    private var searchKey = "search"
    private var numResultsKey = "num_results"

    fun newInstance(search: String, numResults: Int): SearchRadioFragment {
      val fragment = SearchRadioFragment()
      val args = Bundle()
      args.putString(searchKey, search)
      args.putInt(numResultsKey, numResults)
      fragment.arguments = args
      return fragment
    }
  }

  @Inject
  lateinit var mPresenter: SearchRadioPresenter

  // The result list (fragment_view_more_radios); null without a view.
  private val list: View? get() = view?.findViewById(R.id.list)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_view_more_radios, container, false)
  }

  override fun onStart() {
    super.onStart()
    EventBus.getDefault().register(this)
    AppUtils.trackScreenView(activity, getString(R.string.search_radios_screen))
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
    AppUtils.trackActivityStop(activity)
  }

  fun onEventMainThread(action: Action) {
    when (action) {
      // Only a list that shows its placeholder is reloaded, so results already on screen are kept;
      // the as? cast yields null and skips this when there is no view or the list is another type.
      Action.NETWORK_AVAILABLE -> (list as? CleanRecyclerView<*, *>)?.apply {
        if (isShowingPlaceholder) reloadData()
      }
      else -> Unit
    }
  }

  override fun updateTitle(query: String) {
    (activity as? MainActivity)?.supportActionBar?.setTitle(getString(R.string.radio_search_title, query))
  }

  override fun loadResults(service: SearchRadioService, cache: RadioSearchCache) {
    (list as SimpleCleanRecyclerView<Radio>).apply {
      // Each result row is a ViewMoreRadiosView bound to adapter_view_more_radio, and the fragment
      // is the adapter's listener so row actions reach its RadioListener methods.
      val adapter = SimplePresenterAdapter(ViewMoreRadiosView::class.java, R.layout.adapter_view_more_radio)
      adapter.setCustomListener(this@SearchRadioFragment)
      loadPaged(adapter, service, cache)
      setItemsPerPage(1)
      setEventListener {
        when (it) {
          // The My Content button and the swipe-refresh setup wait for VIEW_LOADED; every other
          // list event is ignored.
          CleanRecyclerView.Event.VIEW_LOADED -> view?.let {
            it.findViewById<View>(R.id.myAudiosButton).onClick {
              (activity as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
            SwipeRefreshHelper.setup(it.findViewById<View>(R.id.refresh) as SwipeRefreshLayout)
          }
          else -> Unit
        }
      }
    }
  }

  override fun injectDependencies() {
    Injector.get(this).inject(this)
    // When arguments are missing, the query falls back to an empty string and the result count to
    // 0.
    mPresenter.searchKey = arguments?.getString(SearchRadioFragment.searchKey).orEmpty()
    mPresenter.numResults = arguments?.getInt(SearchRadioFragment.numResultsKey) ?: 0
  }

  override fun getPresenter(): BasePresenter<*> = mPresenter

  override fun playRadio(radio: Radio) {
    // The radio is passed to the shared PlayerManager together with the from-search label string.
    PlayerManager.getInstance(activity).playRadio(radio, getString(R.string.play_radio_from_search))
  }
}
