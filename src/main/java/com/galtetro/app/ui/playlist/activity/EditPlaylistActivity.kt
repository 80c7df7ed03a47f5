/*
 * Hosts a playlist editing screen around a single PlaylistCreateFragment. newIntent stores an
 * optional playlist and an optional audio list as extras under the keys that the lazy playlist and
 * audios properties read back. onCreate injects dependencies, may switch theme, plays a slide-up
 * entry and passes both values to the fragment, either of which may be null.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.audiolist.PlaylistCreateFragment
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.replaceContentFragment
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class EditPlaylistActivity : AppCompatActivity() {

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Read on first use, and null when the activity was started without this extra.
     */
    private val playlist by lazy { intent?.extras?.getParcelable<AudioPlaylist>("EXTRA_AUDIOPLAYLIST") }

    private val audios: List<Audio>? by lazy { intent?.extras?.getParcelableArrayList<Audio>("EXTRA_AUDIOS_LIST") }

    private fun inject() {
        getActivityComponent().inject(this)
    }

    override fun finish() {
        super.finish()
        // Set right after super.finish() so this slide-to-bottom exit replaces the default close
        // transition and pairs with the slide-up entry in onCreate.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before userPreferences is read below, because reading a lateinit field
        // before it is set throws.
        inject()

        if (userPreferences.isAlternativeDarkModeAbTest) {
            setTheme(R.style.WhiteTheme_TestB)
        }

        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        replaceContentFragment(PlaylistCreateFragment.newInstance(playlist, audios))
    }

    companion object {
        fun newIntent(
            context: Context,
            playlist: AudioPlaylist? = null,
            list: List<Audio>? = null
        ): Intent = Intent(context, EditPlaylistActivity::class.java).apply {
            putExtra("EXTRA_AUDIOPLAYLIST", playlist)
            // The list is added only when one is given, and it is copied into an ArrayList because
            // this extra takes that type.
            list?.let { putParcelableArrayListExtra("EXTRA_AUDIOS_LIST", ArrayList(it)) }
        }
    }
}
