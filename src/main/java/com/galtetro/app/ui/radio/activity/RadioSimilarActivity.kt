/*
 * Hosts RadioSimilarFragment in a full-screen activity with a dark theme and slide-from-right
 * transitions. onCreate inflates the layout, lets it draw behind the system bars, then puts a new
 * fragment in the content frame. No player lifecycle helper is attached.
 */
package com.galtetro.app.ui.radio.activity

import android.os.Bundle
import android.view.View
import com.galtetro.app.R
import app.binding.RadioSimilarBinding
import app.radio.similar.RadioSimilarFragment
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.getActivityComponent
import playback.Player

class RadioSimilarActivity : ParentActivity() {

    private lateinit var binding: RadioSimilarBinding

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isTestBThemeEnabled()) R.style.AppTheme_TestB else null
    }

    override fun hasDarkTheme(): Boolean {
        return true
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the slide-out in finish, so the screen enters and leaves from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
        binding = RadioSimilarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.container.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        updateStatusBar(false)
        val fragment = RadioSimilarFragment()

        // Runs on every onCreate, so a fresh fragment replaces any restored one;
        // commitAllowingStateLoss does not throw if state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss()
    }

    /**
     * No player is tied to this screen's lifecycle.
     */
    override fun getLifecycleHelper(): Player<Any>? {
        return null
    }
}
