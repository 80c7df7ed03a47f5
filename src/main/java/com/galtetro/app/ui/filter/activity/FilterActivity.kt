package com.galtetro.app.ui.filter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import adapter.GenericAdapter
import app.binding.FilterBinding
import app.filter.presenter.FilterListPresenter
import app.injection.targets.FilterGroupViewHolder
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getActivityComponent
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.onClick
import playback.Presenter
import javax.inject.Inject

class FilterActivity : ParentActivity(), FilterListPresenter.FilterListView {

    private lateinit var binding: FilterBinding
    lateinit var mAdapter: GenericAdapter<Filter>

    @Inject
    lateinit var mPresenter: FilterListPresenter

    private var changed = false

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun showFilters(filters: List<Filter>) {
        mAdapter.setItems(filters)
    }

    override fun getLifecycleHelper(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.AppTheme_TestB else null

    override fun showCountryPicker() {
        val holder = binding.filterList.findViewHolderForAdapterPosition(0)
        // Only the first row is reloaded, and only when its holder is a FilterGroupViewHolder;
        // otherwise nothing happens.
        if (holder is FilterGroupViewHolder) {
            holder.reload()
        }
    }

    override fun hasDarkTheme(): Boolean {
        return changed
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the fade-in/slide-out pair takes the place of the
        // default exit animation on every finish path.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        // Back returns the launching intent unchanged, with RESULT_CANCELED, so the caller still
        // gets its original filters.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_anim)
        binding = FilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The adapter must exist before notifyFilters, because showFilters writes into mAdapter.
        // So setupRecycler has to run between setFilters and notifyFilters. The "filters_extra"
        // list is required, and the !! throws if the caller built the intent without it.
        mPresenter.setFilters(intent.getParcelableArrayListExtra("filters_extra")!!)
        setupApplyButton()
        setupRecycler()
        mPresenter.notifyFilters()

        updateStatusBar(true)
        binding.closeButton.onClick {
            finish()
        }
        binding.resetButton.onClick {
            mPresenter.resetSelections()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(this, getString(R.string.filter_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(this)
    }

    private fun setupApplyButton() {
        binding.applyFilter.setOnClickListener { applyFilters(it) }
    }

    private fun applyFilters(it: View) {
        val filters: ArrayList<Filter> = ArrayList()
        // The adapter data is copied into a new ArrayList, which putParcelableArrayListExtra
        // needs. The result goes back on the launching intent under the same "filters_extra" key,
        // replacing the list that was passed in.
        filters.addAll(mAdapter.data)
        intent.putParcelableArrayListExtra("filters_extra", filters)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setupRecycler() {

        mAdapter = GenericAdapter(FilterGroupViewHolder::class, R.layout.adapter_group_filter)
        binding.filterList.setAdapter(mAdapter)
        binding.filterList.setLayoutManager(LinearLayoutManagerWrapper(this))
    }

    companion object {
        fun createIntent(context: Context?, filters: ArrayList<Filter>): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            // With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is reused and
            // activities above it are cleared, rather than a second filter screen being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putParcelableArrayListExtra("filters_extra", filters)
            return intent
        }
    }

}
