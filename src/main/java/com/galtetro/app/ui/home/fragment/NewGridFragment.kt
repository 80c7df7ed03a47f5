/*
 * Abstract fragment that shows a RecyclerView grid whose column count comes from the measured
 * layout width for itemWidthRes. onCreateView inflates the subclass layout and keeps the recycler;
 * onViewCreated sets up the toolbar and then calls refreshGrid, which also reruns after each
 * configuration change. refreshGrid swaps the item decoration, installs a fresh layout manager,
 * gives header positions the full row under SPACING decoration, and attaches the injected tracking
 * handler with createSectionItem as the per-position content source. The handler is injected in
 * onCreate and released in onDestroyView, where recyclerView is also cleared, so the grid methods
 * return early without a view.
 */
package com.galtetro.app.ui.home.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.galtetro.app.R
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.decoration2.DividerDecoration
import app.decoration3.GridSpacingDecoration
import com.galtetro.app.features.FeatureFlag
import app.listing.RefreshListener
import com.galtetro.app.model.Origin
import theme.FeatureRegistry
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.calculateGridColumns
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.measureLayoutWidth
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

abstract class NewGridFragment : Fragment(), RefreshListener {

    abstract val layoutRes: Int

    open val decoration: Decoration = Decoration.SPACING

    /**
     * Combined with the measured count by calculateGridColumns in both createItemDecoration and
     * refreshGrid; the default is -1.
     */
    open val fixedSpanCount: Int = -1

    /**
     * Adapter positions given a whole row by the span lookup in refreshGrid and excluded from
     * GridSpacingDecoration; with DIVIDER or NONE they take one cell like any item.
     */
    open val headerPositions: List<Int> = emptyList()

    private var toolbarAlwaysVisible: Boolean = false

    /**
     * Assigned in onCreateView and nulled in onDestroyView, so it is null outside the view
     * lifecycle and every user checks it first.
     */
    var recyclerView: RecyclerView? = null
        private set

    private var toolbar: Toolbar? = null

    abstract val title: String

    abstract val origin: Origin

    abstract val itemWidthRes: Int

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    enum class Decoration {
        NONE,
        SPACING,
        DIVIDER
    }

    /**
     * Tries toolbarContainer first and falls back to listToolbar; if neither exists toolbar stays
     * null and the safe calls in setupToolbar do nothing.
     */
    private fun findToolbar() {
        toolbar = requireView().findViewById(R.id.toolbarContainer)
        if (toolbar == null) toolbar = requireView().findViewById(R.id.listToolbar)
    }

    private fun setupToolbar() {
        findToolbar()
        // An empty title hides the toolbar unless a subclass overrides isToolbarAlwaysVisible to
        // keep it shown.
        if (title.isEmpty() && !isToolbarAlwaysVisible) {
            toolbar?.setVisible(false)
        } else {
            val darkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            toolbar?.let {
                it.setupToolbarForFragment(title, this, darkMode, true)
            }
        }
        val firstFragment = ((activity as? MainActivity)?.supportFragmentManager?.
                fragments?.firstOrNull())

        // Compares classes rather than instances, so any instance of the same subclass sitting
        // first in the activity's fragment list triggers the status bar update.
        if (firstFragment?.javaClass == this.javaClass) {
            (activity as? MainActivity)?.let {
                it.updateStatusBar(true)
            }
        }
    }

    override fun onRefresh() {
        (activity as? MainActivity)?.let {
            it.updateStatusBar(true)
        }
    }

    /**
     * The cast is unchecked, so this is only valid while the view exists and the layout manager is
     * a GridLayoutManager.
     */
    val spanCount: Int
        get() = (recyclerView?.layoutManager as GridLayoutManager).spanCount

    open fun createItemDecoration(context: Context): RecyclerView.ItemDecoration? {
        // The measured count is passed as the decoration's span count, while the
        // calculateGridColumns result, the value refreshGrid uses as the layout manager's span
        // count, is passed as space.
        val spanCount = computeSpanCount()
        val space = context.calculateGridColumns(spanCount, fixedSpanCount)
        return when (decoration) {
            Decoration.SPACING -> GridSpacingDecoration(context, space, spanCount, excludedPositions = headerPositions)
            Decoration.DIVIDER -> DividerDecoration(context)
            Decoration.NONE -> null
        }
    }

    open val isToolbarAlwaysVisible: Boolean
        get() = toolbarAlwaysVisible

    open fun computeSpanCount(): Int {
        // Returns 0 when the fragment has no context.
        return context?.measureLayoutWidth(itemWidthRes) ?: 0
    }

    open fun createLayoutManager(spanCount: Int): RecyclerView.LayoutManager {
        return GridLayoutManagerWrapper(context, spanCount)
    }

    abstract fun createSectionItem(position: Int): AssociatedContent?

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        after(0) { refreshGrid() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens before any view callback, so trackingEventHandler is set before
        // refreshGrid and onDestroyView use it.
        getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(layoutRes, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        val itemAnimator = recyclerView?.itemAnimator as? SimpleItemAnimator
        // Turning off change animations stops changed items from cross-fading when they are
        // rebound.
        itemAnimator?.supportsChangeAnimations = false

        return view
    }

    override fun onDestroyView() {
        // The handler is released while the recycler is still referenced, and the reference is
        // dropped before the view is torn down.
        trackingEventHandler.release()
        recyclerView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        refreshGrid()
    }

    override fun setMenuVisibility(isVisible: Boolean) {
        super.setMenuVisibility(isVisible)
        if (isVisible)
            // When the page becomes visible, trackScreen runs after a delay through after(50)
            // rather than inline.
            after(50) {
                trackScreen()
            }
    }

    /**
     * Decoration is applied before a new layout manager is created. Example: if
     * calculateGridColumns yields 3 and headerPositions is [0], position 0 spans 3 cells and every
     * other position spans 1.
     */
    fun refreshGrid() {
        if (context == null || recyclerView == null) return

        applyDecoration()
        val spanCount = context!!.calculateGridColumns(computeSpanCount(), fixedSpanCount)
        recyclerView!!.layoutManager = createLayoutManager(spanCount)

        if (decoration == Decoration.SPACING && headerPositions.isNotEmpty()) {
            val layoutManager = recyclerView!!.layoutManager as GridLayoutManager
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (headerPositions.contains(position)) spanCount else 1
                }
            })
        }
        // Runs on every refresh, so the handler is attached again after each rotation.
        recyclerView?.let { trackingEventHandler.attachToRecyclerView(it, this::createSectionItem, origin) }
    }

    fun trackScreen() {
        trackingEventHandler.trackVisibleItems()
    }

    fun applyDecoration() {
        if (context == null || recyclerView == null) return

        // Errors are ignored here
        try {
            // On the first call no decoration exists and this throws IndexOutOfBoundsException;
            // only index 0 is removed, so a single decoration is kept per recycler.
            recyclerView!!.removeItemDecorationAt(0)
        } catch (e: Exception) {
        }

        AppLog.debug("positionn DECORATING WITH SECTIONS ${headerPositions.size}========================")
        // createItemDecoration returns null for NONE, leaving the grid undecorated after the
        // removal above.
        val decoration = createItemDecoration(context!!)
        if (decoration != null) {
            recyclerView?.addItemDecoration(decoration)
        }
    }
}
