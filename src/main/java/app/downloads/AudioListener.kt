/*
 * Callbacks for asking whether editing is allowed and for pushing per-audio download progress.
 */
package app.downloads

import com.galtetro.app.model.Audio

interface AudioListener {

    fun canEdit(): Boolean

    fun updateAudioProgress(audio: Audio, downloadProgress: Long)

}
