/*
 * Base activity that hosts one smart-list fragment and passes smart-list configurations back to
 * its caller. A subclass builds the fragment from two intent extras, the configuration and the
 * strategy factory, which newIntent writes and the lazy properties read. The fragment reference is
 * saved and restored through the fragment manager. Back press returns the fragment's current
 * configuration. A result from a child launched with request code 36478 either closes this screen
 * with a playlist or applies the returned configuration to the fragment.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.galtetro.app.R
import app.analytics4.ScreenCache
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment
import app.ui.audiolist.BaseSmartListFragment
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class SmParentActivity : ToolbarActivity() {

    override fun getThemeResId(): Int? {
        // Returns null when the A/B flag is off.
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    override val contentFragment: BaseAudioFragment?
        get() {
            return fragment
        }

    val configuration by lazy {
        intent.extras?.getParcelable<SmartListConfiguration>("EXTRA_SMART_LIST_CONFIGURATION")
    }

    val analytics by lazy { ScreenCache() }

    val strategyFactory by lazy{
        intent.extras?.getParcelable<StrategyFactory>("EXTRA_STRATEGY_FACTORY")
    }

    private var fragment:BaseSmartListFragment? = null

    override val showsHomeAsUp: Boolean
        get() = true

    /**
     * Called in onCreate before super.onCreate, so contentFragment already returns this fragment
     * when the base onCreate runs.
     */
    abstract fun createFragment(configuration: SmartListConfiguration?, strategyFactory : StrategyFactory?): BaseSmartListFragment?

    private var firstLaunch = true

    /* CONTRACT */
    fun finishWithPlaylist(audioPlaylist: AudioPlaylist) {
        val intent = Intent()
        // RESULT_CLOSE tells an SmParentActivity that launched this one with 36478 to finish with
        // the same playlist, so the close passes up the chain.
        intent.putExtra("EXTRA_RESULT_AUDIO_PLAYLIST", audioPlaylist)
        intent.putExtra("RESULT_CLOSE", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /* LIFECYCLE */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragment = createFragment(configuration, strategyFactory)
        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces the fragment created in onCreate with the one the manager restored. The safe
        // cast leaves null if the key is missing.
        fragment = supportFragmentManager.getFragment(savedInstanceState, "FRAGMENT_SAVE_STATE") as? BaseSmartListFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragment?.let {
            supportFragmentManager.putFragment(outState, "FRAGMENT_SAVE_STATE", it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the IO dispatcher on every resume.
        lifecycleScope.launch(Dispatchers.IO) {
            analytics.trackScreen("SmartListActivity")
        }
    }

    override fun onBackPressed() {
        // Always finishes with RESULT_OK. The configuration extra is left out when the fragment or
        // its configuration is null.
        val configuration = fragment?.getCurrentConfiguration()
        val data = Intent()
        configuration?.let {
            data.putExtra("RESULT_CONFIGURATION", configuration)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // First we have to check if the resultCode is a match
        when {
            requestCode != 36478 || resultCode != RESULT_OK -> super.onActivityResult(
                    requestCode,
                    resultCode,
                    data)
            else -> {
                val result = data?.extras?.getParcelable<SmartListConfiguration>("RESULT_CONFIGURATION")
                val close = data?.extras?.getBoolean("RESULT_CLOSE", false) ?: false
                when {
                    // Close wins over a returned configuration. If the playlist extra is missing,
                    // nothing happens and the activity stays open.
                    close -> {
                        val audioPlaylist = data?.extras?.getParcelable<AudioPlaylist>("EXTRA_RESULT_AUDIO_PLAYLIST")
                        audioPlaylist?.let { finishWithPlaylist(it)}
                    }
                    result != null -> fragment?.applyConfiguration(result)
                }

            }
        }
    }

    /* COMPANION */
    companion object {
        fun <T> newIntent(context: Context, configuration: SmartListConfiguration?, strategyFactory: StrategyFactory?, clazz: Class<T>): Intent {
            val intent = Intent(context, clazz)
            intent.putExtra("EXTRA_SMART_LIST_CONFIGURATION", configuration)
            intent.putExtra("EXTRA_STRATEGY_FACTORY", strategyFactory)
            return intent
        }
    }
}
