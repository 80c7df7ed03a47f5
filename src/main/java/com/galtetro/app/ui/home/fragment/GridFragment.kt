/*
 * Base fragment for grid lists built on CleanRecyclerView, with subclasses supplying the layouts,
 * title, section rows and origin. onCreateView finds the list, then onActivityCreated sets up the
 * toolbar and then the recycler. A configuration change runs the recycler setup again, so columns
 * and decoration are computed anew. Setup derives the span count from the measured item layout,
 * swaps the item decoration, lets section rows span the full width, and hooks visibility tracking
 * through the injected handler, which onDestroyView releases.
 */
package com.galtetro.app.ui.home.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.decoration2.DividerDecoration
import app.decoration3.GridSpacingDecoration
import app.listing.RefreshListener
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.calculateGridColumns
import com.galtetro.app.util.measureLayoutWidth
import com.galtetro.app.util.setupToolbarForFragment
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import playback.Presenter
import theme.FeatureRegistry
import javax.inject.Inject

abstract class GridFragment<ViewModel, DBModel> : BaseAudioFragment(), RefreshListener {

    // region properties

    var cleanRecyclerView: CleanRecyclerView<ViewModel, DBModel>? = null
        private set

    var toolbar: Toolbar? = null
        private set

    /**
     * Resolves to the nested Decoration enum declared below, not the package-level one with
     * getItemDecorator.
     */
    open val decoration: Decoration = Decoration.SPACING

    @LayoutRes
    abstract fun getItemLayoutResId(): Int

    open val columns = -1

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun getTitle(): String

    /**
     * Positions that fill a whole row in SPACING mode and are excluded from grid spacing.
     */
    open val sectionPositions: List<Int> = emptyList()

    abstract fun getSectionItem(position: Int): AssociatedContent?

    abstract fun getOrigin(): Origin

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    // endregion

    // region lifecycle

    open override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        cleanRecyclerView = view.findViewById<View>(R.id.list) as CleanRecyclerView<ViewModel, DBModel>
        // Change animations are off, so an updated item is rebound in place instead of
        // cross-fading.
        cleanRecyclerView?.getRecyclerView()?.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                it.setSupportsChangeAnimations(false)
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs before super; initToolbar uses requireView, which exists once onCreateView has
        // returned.
        updateToolbar()
        setupRecyclerView()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The setup is scheduled through after(0) instead of run inline; it rebuilds the layout
        // manager and decoration for the new configuration.
        after(0) {
            setupRecyclerView()
        }
    }

    override fun onDestroyView() {
        // Tracking is released before the view is torn down, and the list is destroyed last.
        trackingEventHandler.release()
        super.onDestroyView()
        cleanRecyclerView?.onDestroy()
    }

    override fun getPresenter(): Presenter<Any>? = null

    // endregion

    // region setup

    /** Hook run before the list is set up, so subclasses can set their initial state. */
    open fun onBeforeLoad() {}

    fun setupRecyclerView() {
        // Called before the context and list checks, so it runs even when setup then stops early.
        onBeforeLoad()
        val ctx = context ?: return
        val cleanRecycler = cleanRecyclerView ?: return

        // The error view and the empty view may each hold a myAudiosButton that switches the host
        // to the my-content menu item; the cast requires a MainActivity host.
        cleanRecycler.getEmptyError()?.let {
            it.findViewById<View>(R.id.myAudiosButton)?.onClick {
                (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
        }

        cleanRecycler.getEmpty()?.let {
            it.findViewById<View>(R.id.myAudiosButton)?.onClick {
                (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
        }

        updateDecoration()

        val columns = calculateColumns()

        val realColumns = ctx.calculateGridColumns(columns, this.columns)

        cleanRecycler.setLayoutManager(createLayoutManager(realColumns))

        // This cast requires createLayoutManager to return a GridLayoutManager whenever SPACING is
        // combined with sections.
        if (decoration == Decoration.SPACING && sectionPositions.isNotEmpty()) {
            (cleanRecycler.getLayoutManager() as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                // section positions take the whole row
                override fun getSpanSize(position: Int): Int {
                    // For example, with realColumns 3 and sectionPositions [0, 4], position 0
                    // spans 3 and positions 1 to 3 span 1 each, which fills one row.
                    return if (sectionPositions.contains(position)) realColumns else 1
                }
            })
        }

        cleanRecycler.getRecyclerView()?.let {
            // contentAt maps an adapter position to its tracked content through getSectionItem;
            // the inner it is that position, not the RecyclerView.
            trackingEventHandler.trackRecyclerView(
                recyclerView = it,
                contentAt = {
                    this.getSectionItem(it)
                },
                origin = getOrigin()
            )
        }

        cleanRecycler.addEventListener {
            if (it == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                trackingEventHandler.refresh()
            }
        }

    }

    open fun calculateColumns(): Int {
        val context = context
        // Gives 0 while the fragment has no context.
        return if (context != null) context.measureLayoutWidth(getItemLayoutResId()) else 0

    }


    open fun createLayoutManager(realColumns: Int): RecyclerView.LayoutManager =
        GridLayoutManagerWrapper(context, realColumns)


    open fun isToolbarEnabled() = toolbarEnabled

    private fun updateToolbar() {
        initToolbar()
        // The toolbar is hidden only when the title is empty and the toolbar is not enabled;
        // isToolbarEnabled is open so subclasses can force it on.
        if (getTitle().isEmpty() == true && !isToolbarEnabled()) {
            toolbar?.setVisible(false)
        } else {
            val hasDarkTheme = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            toolbar?.setupToolbarForFragment(getTitle(), this, hasDarkTheme, true)
        }
        // Only when the last fragment in the host's manager has this class is the status bar
        // updated.
        val isCorrectFragment =
            (getHostActivity() as? MainActivity)?.supportFragmentManager?.fragments?.last()?.javaClass == this::class.java
        if (isCorrectFragment) {
            (getHostActivity() as? MainActivity)?.updateStatusBar(true)
        }
    }

    private fun initToolbar() {
        // Looks up toolbarContainer first and falls back to listToolbar; toolbar stays null if
        // neither is found.
        toolbar =
            requireView().findViewById<Toolbar>(com.galtetro.app.R.id.toolbarContainer)
                ?: requireView().findViewById<Toolbar>(com.galtetro.app.R.id.listToolbar)
    }

    open fun createItemDecoration(context: Context): RecyclerView.ItemDecoration? {

        val calculatedColumns = calculateColumns()
        val columns = context.calculateGridColumns(calculatedColumns, this.columns)

        when (decoration) {
            // SPACING gets both the final column count and the raw measured value, with section
            // positions excluded; NONE returns null, so no decoration is added.
            Decoration.SPACING -> return GridSpacingDecoration(
                context,
                columns,
                calculatedColumns
                // set sections
                ,
                excludedPositions = sectionPositions
            )
            Decoration.DIVIDER -> return DividerDecoration(context)
            else -> {
            }
        }
        return null
    }

    // endregion

    private var toolbarEnabled: Boolean = false

    fun updateDecoration() {
        val ctx = context ?: return
        val cleanRecycler = cleanRecyclerView ?: return

        try {
            // The decoration at index 0 is removed before the new one is added, so repeated setups
            // don't stack; the exception thrown when there is none is swallowed.
            cleanRecycler.getRecyclerView()?.removeItemDecorationAt(
                0
            )
        } catch (e: Exception) {

        }
        AppLog.debug("positionn DECORATING WITH SECTIONS ${sectionPositions?.size}========================")
        val decorator = createItemDecoration(ctx)
        decorator?.let {
            cleanRecycler.getRecyclerView()?.addItemDecoration(it)
        }
    }

    override fun onRefresh() {
        (getHostActivity() as? MainActivity)?.let {
            it.updateStatusBar(true)
        }
    }

    enum class Decoration {
        NONE,
        SPACING,
        DIVIDER
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Tracking is refreshed through after(50) shortly after the fragment becomes visible;
            // hiding it triggers nothing.
            after(50) {
                trackingEventHandler.refresh()
            }
        }
    }

}
