/*
 * Provides a shared base for list screens that have a toolbar, a back button and a
 * CleanRecyclerView. onCreateView inflates the subclass layout and sets the recycler to a vertical
 * layout manager with change animations turned off. onActivityCreated then sets up the toolbar
 * before it binds the back button, the item decoration and the empty-state buttons. Subclasses can
 * read recycler and toolbar but cannot assign them, and each stays null until its lifecycle step
 * has run. Subclasses supply the layout and title and may override the title gravity, title
 * visibility, decoration and decoration predicate.
 */
package app.home3

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import playback.Player as AudioListPlayer
import app.config.ViewConfig
import app.listing.RefreshListener
import app.ui.audio.BaseFragment
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.Decoration
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.setupToolbarForFragment
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import adapter.DataAdapter
import theme.FeatureRegistry

/**
 * Common class for fragments surrounded by Toolbar, back button and clean recycler view.
 */
abstract class BaseListFragment<ViewModel, DBModel> : BaseFragment(), RefreshListener {

    /**
     * Assigned in onCreateView through an unchecked cast, so the layout's list view must be a
     * CleanRecyclerView.
     */
    var recycler: CleanRecyclerView<ViewModel, DBModel>? = null
        private set
    var toolbar: Toolbar? = null
        private set

    open val titleGravity = Gravity.START
    open val showTitle = true
    open val decoration: Decoration = Decoration.DIVIDER
    /**
     * Passed to the decoration to decide, position by position, which items get decorated; the
     * default returns true, so every item is decorated.
     */
    open val itemDecorationPredicate: (position: Int) -> Boolean
        get() = { true }

    /**
     * Resolved on first access, which must come after the view exists because requireView throws
     * before then.
     */
    private val backButton: Button? by lazy { requireView().findViewById<Button>(R.id.backButton) }

    override fun onRefresh() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutResId, container, false)

        recycler = view.findViewById<View>(R.id.list) as CleanRecyclerView<ViewModel, DBModel>
        recycler?.recyclerView?.layoutManager = LinearLayoutManagerWrapper(requireContext(), LinearLayoutManager.VERTICAL, false)
        (recycler?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        return view
    }

    /**
     * Override this method to return your layout resId
     */
    abstract val layoutResId: Int

    abstract val title: String?

    /** The screen's own configuration, if it has one. */
    open fun createViewConfig(): ViewConfig? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the recycler's own resources once the fragment's view is gone.
        recycler?.onDestroy()
    }

    override fun getListPlayer(): AudioListPlayer<Any>? = null

    /**
     * Prefers the toolbarContainer id and falls back to listToolbar; if neither exists, toolbar
     * stays null and later toolbar calls do nothing.
     */
    private fun findToolbar() {
        toolbar = requireView().findViewById(R.id.toolbarContainer)
        if (toolbar == null) {
            toolbar = requireView().findViewById(R.id.listToolbar)
        }
    }

    private fun bindListeners() {
        context?.apply {
            backButton?.onClick {
                (getHostActivity() as MainActivity).onBackPressed()
            }
            recycler?.let {

                // The adapter is passed as null when it is missing or is not a DataAdapter; if no
                // decorator is returned, the current decorations stay as they are.
                val itemDecorator = decoration.getItemDecorator(this, it.recyclerView?.adapter as? DataAdapter<*>, itemDecorationPredicate)
                itemDecorator?.let { decorator ->
                    try {
                        // Removes the first existing decoration before adding the new one, so
                        // binding again does not stack decorators; when there is none, the
                        // exception is caught and logged.
                        it.recyclerView?.removeItemDecorationAt(0)
                    } catch (e: IndexOutOfBoundsException) {
                        AppLog.error("Can delete item decorator -> " + e.message)
                    }
                    it.recyclerView?.addItemDecoration(decorator)
                }
                // The error view and the empty view can each hold a myAudiosButton, and both
                // buttons switch the host to the my-content menu item.
                recycler?.emptyError?.findViewById<View>(R.id.myAudiosButton)?.onClick {
                    (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                }
                recycler?.empty?.findViewById<View>(R.id.myAudiosButton)?.onClick {
                    (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                }
            }
        }
    }

    protected fun setupToolbar() {
        findToolbar()
        // A null title hides the toolbar instead of setting it up.
        if (title != null) {
            // Whether the dark mode flag is enabled is passed straight into the toolbar helper.
            val setupToolbarFeatureEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            toolbar?.setupToolbarForFragment(title!!, this, setupToolbarFeatureEnabled, true, titleGravity, showTitle)
            (getHostActivity() as? MainActivity)?.updateStatusBar(true)
        } else toolbar?.setVisible(false)

        context?.apply {
            toolbar?.overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu_overflow)
        }
    }

    /**
     * The view exists at this point, so requireView calls succeed; the toolbar is set up before
     * the listeners are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolbar()
        bindListeners()
    }
}
