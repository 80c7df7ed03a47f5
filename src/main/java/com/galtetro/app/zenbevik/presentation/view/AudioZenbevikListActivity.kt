package com.galtetro.app.zenbevik.presentation.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

/**
 * Activity that contains all knowledge for user podmarks in a specific audio.
 *
 * @param audioId the unique identifier for the audio in the local database.
 * @param backgroundColor the initial background color for the activity. It gives color to the view
 * previous to the bitmap generation to avoid visual distortion because of no initial visualization
 * of the popup from which is launched.
 */

class AudioZenbevikListActivity : ContentActivity() {

    private var isFirstLoad = true

    /**
     * Read from the intent on every access; no extras or no stored id both give 0.
     */
    private val audioId: Long
        get() = intent.extras?.getLong("EXTRA_AUDIO_ID") ?: 0

    /**
     * Bundle.getInt returns 0 for a missing key, so Color.BLACK applies only when the intent has
     * no extras at all.
     */
    private val backgroundColor: Int
        get() = intent.extras?.getInt("EXTRA_COLOR_BACKGROUND") ?: Color.BLACK

    /**
     * The TestB theme is used only when the preference says so; otherwise null is returned.
     */
    override fun getThemeResId(): Int? {
        return if (userPreferences.showMarkerTestB())
            R.style.MarkerActivityTheme_TestB
        else null
    }

    override fun getEnterAnimations(): Pair<Int, Int> =
        Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations(): Pair<Int, Int> =
        Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = ZenbevikListFragment.newInstance(audioId, backgroundColor)

    companion object {

        /**
         * Provides intent to start this activity.
         * @param audioId the unique identifier for the audio in the local database.
         * @param backgroundColor the initial background color for the activity. It gives color to the view
         * previous to the bitmap generation to avoid visual distortion because of no initial visualization
         * of the popup from which is launched.
         */
        fun newIntent(context: Context, audioId: Long, backgroundColor: Int) =
            Intent(context, AudioZenbevikListActivity::class.java).apply {
                // These keys must match the ones read by audioId and backgroundColor.
                putExtra("EXTRA_AUDIO_ID", audioId)
                putExtra("EXTRA_COLOR_BACKGROUND", backgroundColor)
            }
    }
}
