/*
 * Gives screens one content fragment under a toolbar, with slide animations when they open and
 * close. onCreate reads the dark mode flag before calling the parent, then inflates the layout and
 * sets up the toolbar. It also hides the status bar spacer and loads contentFragment only on a
 * fresh start. If no fragment is available the screen closes.
 */
package com.galtetro.app.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.setupToolbarWithTitle
import app.binding.OnlyFrameWithToolbarBinding
import torvenor.bajoca.lib.loadFragment
import playback.Player
import logging.Logger
import theme.FeatureRegistry

abstract class ToolbarActivity : ParentActivity() {

    /**
     * Read once per onCreate, so a feature flag change later does not affect a running instance.
     */
    private var darkModeEnabled = false
    abstract val toolbarTitle: String
    open val gravity: Int
        get() = Gravity.START
    open val showsHomeAsUp: Boolean
        get() = true

    private lateinit var binding: OnlyFrameWithToolbarBinding

    /**
     * Each pair is passed to overridePendingTransition as the entering then exiting animation;
     * subclasses may override either.
     */
    open val enterTransition: Pair<Int, Int>
        get() = Pair<Int, Int>(R.anim.slide_in_right, R.anim.stay)
    open val exitTransition: Pair<Int, Int>
        get() = Pair<Int, Int>(R.anim.stay, R.anim.slide_out_right)
    abstract val contentFragment: BaseAudioFragment?
    private var lifecycleDelegate: Player<Any>? = null

    override fun getLifecycleHelper(): Player<Any>? = lifecycleDelegate

    override fun injectDependencies() {
        getActivityComponent(this).inject(this)
    }

    override fun hasDarkTheme(): Boolean = darkModeEnabled

    override fun finish() {
        super.finish()
        // Runs on every finish, including the home button and the missing-fragment path.
        overridePendingTransition(exitTransition.first, exitTransition.second)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so hasDarkTheme already has its value when the toolbar is
        // configured and when onResume first reads it.
        darkModeEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
        super.onCreate(savedInstanceState)

        binding = OnlyFrameWithToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarWhite.toolbar)
        overridePendingTransition(enterTransition.first, enterTransition.second)

        binding.toolbarWhite.toolbar?.let { toolbar ->
            toolbar.setupToolbarWithTitle(toolbarTitle, this, darkModeEnabled,
                titleGravity = gravity, includeBackButton = showsHomeAsUp)
        }

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Content is laid out under the status bar, and the spacer is then hidden with the default
        // animation.
        binding.flContent.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        updateStatusBar(false)

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on a fresh start.
        if (savedInstanceState != null) return
        // Fragment
        val contentFragment = contentFragment
        if (contentFragment != null) {
            loadFragment(contentFragment, R.id.flContent)
        } else {
            // With no fragment the screen logs a warning and closes at once.
            Logger.warn("Some required parameters was not received")
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, and the item is still passed to super for its result.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
