/*
 * Injects an AudioInfoActivity, a target that AppInjector has no method for.
 */
package app.di

import com.galtetro.app.ui.audio.activity.AudioInfoActivity

interface AudioInfoInjector {
    fun injectAudioInfoActivity(target: AudioInfoActivity)
}
