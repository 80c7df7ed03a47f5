/*
 * A full-screen activity that hosts AudioQueueFragment to show the play queue, sliding up on open
 * and down on close. createIntent can add a background color, and onCreate reads it (0 when
 * absent) and passes it to the fragment. finish() reports RESULT_OK to the caller only while
 * PlayerManager is not preparing. It has no presenter, so ParentActivity gets a null lifecycle
 * helper.
 */
package com.galtetro.app.ui.player.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.getActivityComponent
import app.binding.ActivityQueueAudiosBinding
import playback.Presenter
import app.playback3.PlayerManager
import player.AudioQueueFragment

class AudioQueueActivity : ParentActivity() {

    private var isVisibleOnStart = true
    private lateinit var binding: ActivityQueueAudiosBinding

    companion object {
        /**
         * Intent extra key shared by createIntent and onCreate.
         */
        val EXTRA_BACKGROUND_COLOR = "background_color"

        /**
         * With a null backgroundColor no extra is added, so onCreate falls back to 0.
         */
        fun createIntent(context: Context, backgroundColor: Int?): Intent {
            val intent = Intent(context, AudioQueueActivity::class.java)
            backgroundColor?.let { bColor ->
                intent.putExtra(
                    AudioQueueActivity.EXTRA_BACKGROUND_COLOR,
                    bColor
                )
            }
            return intent
        }
    }

    override fun getLifecycleHelper(): Presenter<Any>? = null

    override fun hasDarkTheme() = true

    override fun getThemeResId() = if (userPreferences.isTestBThemeEnabled())
        R.style.AudioQueueActivityTheme_TestB else null

    override fun injectDependencies() {
        getActivityComponent(this).injectAudioQueue(this)
    }

    override fun finish() {
        // While the player is preparing no result is set, so the caller receives the default
        // cancelled result instead of RESULT_OK.
        if (!PlayerManager.getInstance(this).isPreparing) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()

        // Set after super.finish() so the exit slides this screen down while the one below stays
        // in place.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)

        binding = ActivityQueueAudiosBinding.inflate(layoutInflater)

        setContentView(binding.root)

        updateStatusBar(false)

        // A missing extra yields 0, which is passed on to the fragment unchanged.
        val backgroundColor = intent.getIntExtra(EXTRA_BACKGROUND_COLOR, 0)

        val fragment = AudioQueueFragment.newInstance(backgroundColor)

        // This runs on every creation, including recreation with saved state, so a new fragment
        // replaces any fragment that was restored in content_frame.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit()

        // Lets the fragment's content draw behind the status bar while the insets stay stable.
        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    }
}
