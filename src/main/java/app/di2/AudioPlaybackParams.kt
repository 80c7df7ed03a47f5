/*
 * Pairs a privately held Activity with a publicly readable Audio.
 */
package app.di2

import android.app.Activity
import com.galtetro.app.model.Audio

class AudioPlaybackParams(private val mActivity: Activity, val audio: Audio)
