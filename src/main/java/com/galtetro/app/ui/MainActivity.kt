package com.galtetro.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import butterknife.Unbinder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.PlaylistEvent
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.widget.SplashView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * The launcher and main screen: the bottom navigation switches the sections shown in the content
 * frame; the player panel slides over them; the splash view covers the screen until the start
 * data has loaded.
 */
class MainActivity : BatchParentActivity() {

    // Bound by MainActivity_ViewBinding.
    @JvmField var bottomNavigationView: BottomNavigationView? = null
    @JvmField var mToolbar: Toolbar? = null
    @JvmField var mPlayerContainer: SlidingUpPanelLayout? = null
    @JvmField var mSplashView: SplashView? = null
    @JvmField var mContentFrame: FrameLayout? = null

    // Injected (MainActivityMembersInjector).
    @JvmField var userPreferences4: UserPreferences? = null
    @JvmField var appPreferences3: AppPreferences? = null

    private var unbinder: Unbinder? = null

    /** The bar behind the system status bar; screens drawing under the status bar hide it. */
    var statusBarView: View? = null
        private set

    /** Set by a screen that wants the player opened once the main screen shows. */
    private var playerOpenScheduled = false

    /** The bottom navigation item whose section is shown. */
    var selectedItem: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GaltetroApplication.getInstance().appGraph.inject(this)
        setContentView(R.layout.activity_main)
        unbinder = MainActivity_ViewBinding(this, window.decorView)
        statusBarView = findViewById(R.id.statusBar)
        instance = this

        mPlayerContainer?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) = Unit

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                GaltetroApplication.playerUiState.isExpanded = newState == SlidingUpPanelLayout.PanelState.EXPANDED
            }
        })
        bottomNavigationView?.setOnNavigationItemSelectedListener { item ->
            onSectionSelected(item.itemId)
            true
        }
        val menuId = intent?.getIntExtra(EXTRA_MENU_ID, 0) ?: 0
        selectMenuItem(if (menuId != 0) menuId else R.id.menu_home)

        startMainWork()
        handleLaunchIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val menuId = intent.getIntExtra(EXTRA_MENU_ID, 0)
        if (menuId != 0) selectMenuItem(menuId)
        handleLaunchIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
        unbinder?.unbind()
        unbinder = null
    }

    /**
     * The start work. MainPresenter (reset2: init data, consent, referrer, billing, the
     * WorkManager jobs) is not in the build yet, so no init data is requested and the splash is
     * closed at once.
     */
    private fun startMainWork() {
        hideSplash()
    }

    /** Closes the splash with its animation; the main content stays underneath. */
    fun hideSplash() {
        val splash = mSplashView ?: return
        if (splash.isVisible()) splash.closeSplashView({ }, 0L)
    }

    fun isSplashVisible(): Boolean = mSplashView?.isVisible() == true

    private fun onSectionSelected(itemId: Int) {
        selectedItem = itemId
        mToolbar?.title = getString(sectionTitle(itemId))
    }

    private fun sectionTitle(itemId: Int): Int = when (itemId) {
        R.id.menu_explore -> R.string.main_section_explore
        R.id.menu_subscription -> R.string.main_section_subscriptions
        R.id.menu_my_content -> R.string.main_section_my_content
        else -> R.string.main_section_home
    }

    /** Selects a bottom navigation item, which shows its section. */
    fun selectMenuItem(resourceId: Int) {
        val navigation = bottomNavigationView
        if (navigation == null || navigation.menu.findItem(resourceId) == null) return
        navigation.selectedItemId = resourceId
        // A reselected item fires no listener; the section is refreshed anyway.
        if (selectedItem != resourceId) onSectionSelected(resourceId)
    }

    fun setNavigationVisible(visible: Boolean) {
        bottomNavigationView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows a screen in the content frame, above the current one (back returns to it). */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.content_frame)

    @get:JvmName("currentFragmentValue")
    val currentFragment: Fragment?
        get() = getCurrentFragment()

    /** Shows a screen in the content frame over the current one, which stays underneath. */
    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Shows a section's screen in place of the screens opened over it. */
    fun showFragment(fragment: Fragment) {
        popAllFragments()
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commitAllowingStateLoss()
    }

    /** Replaces [caller]'s screen with [fragment] (back returns to the caller). */
    fun replaceFragmentInternal(caller: Fragment, fragment: Fragment) {
        if (caller.isAdded) replaceFragment(fragment)
    }

    /** Closes every screen opened over the section's own. */
    fun popAllFragments() {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).id, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Selects a bottom navigation item (as [selectMenuItem]). */
    fun selectNavigationItem(resourceId: Int) = selectMenuItem(resourceId)

    /** Shows the explore section afresh. */
    fun refreshExploreFragment() {
        if (selectedItem == R.id.menu_explore) onSectionSelected(R.id.menu_explore) else selectMenuItem(R.id.menu_explore)
    }

    /** Shows (true) or hides (false, for screens drawn under the status bar) the status bar's bar. */
    fun updateStatusBar(visible: Boolean) {
        statusBarView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Whether the screen uses the dark theme. */
    fun hasDarkTheme(): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES

    /** The play queue was loaded (the mini player shows) or emptied (it hides). */
    fun onEventMainThread(event: PlaylistEvent) {
        when (event) {
            PlaylistEvent.PLAYLIST_LOADED ->
                if (mPlayerContainer?.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
            PlaylistEvent.PLAYLIST_EMPTY -> hideMiniPlayer()
        }
    }

    /** Opens the player panel. */
    fun showPlayer() {
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    /** Opens the player panel when the main screen next shows (now if it shows). */
    fun schedulePlayerOpen() {
        if (hasWindowFocus()) showPlayer() else playerOpenScheduled = true
    }

    override fun onResume() {
        super.onResume()
        if (playerOpenScheduled) {
            playerOpenScheduled = false
            showPlayer()
        }
    }

    fun hideMiniPlayer() {
        mPlayerContainer?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /** Runs the navigation that the launch intent carries (a deep link, a push...). */
    fun handleLaunchIntent(intent: Intent?) {
        val strategy = intent?.getParcelableExtra<NavigatorMainActivityStrategy>(EXTRA_STRATEGY) ?: return
        intent.removeExtra(EXTRA_STRATEGY)
        strategy.navigate(this)
    }

    companion object {
        private const val EXTRA_STRATEGY = "navigator_strategy"
        private const val EXTRA_MENU_ID = "menu_id"
        private const val EXTRA_INIT_ANIMATION = "init_animation"

        /** The main screen that is alive, if any. */
        @get:JvmName("instanceOrNull")
        @JvmStatic
        var instance: MainActivity? = null
            private set

        @JvmStatic
        fun getInstance(): MainActivity? = instance

        /** The podcast whose audio info screen was opened last. */
        @JvmField
        var selectedPodcast: Parcelable? = null

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        @JvmStatic
        fun getLaunchIntentWithMenuId(context: Context?, menuId: Int): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_MENU_ID, menuId)

        /**
         * Opens the main screen through its start and then runs the strategy's navigation.
         * With force the main screen is started afresh over any task already open.
         */
        @JvmStatic
        @JvmOverloads
        fun getSplashLaunchIntent(
            context: Context,
            force: Boolean,
            strategy: NavigatorMainActivityStrategy?,
            initAnimation: Boolean = false
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_INIT_ANIMATION, initAnimation)
            if (strategy != null) intent.putExtra(EXTRA_STRATEGY, strategy)
            if (force) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            return intent
        }
    }
}
