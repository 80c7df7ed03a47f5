/*
 * Stores one audio's listening progress as an ActiveAndroid row in the AudioListeningTime table,
 * keyed by _id, and maps the same fields to JSON through Gson. Only the audio id and progress are
 * declared columns; audioName has neither a column nor a JSON name.
 */
package com.galtetro.app.listeningtime.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

@Table(name = "AudioListeningTime", id = "_id")
data class AudioListeningTime constructor(

    @Column(name = "audio", onDelete = Column.ForeignKeyAction.NO_ACTION,
        onUpdate = Column.ForeignKeyAction.CASCADE)
    @SerializedName(JSON_AUDIO)
    private var _audioId: Long? = null,

    @Column(name = "progress")
    @SerializedName(JSON_PROGRESS)
    private var _listeningTime: Long? = null,

    private var audioName: String? = null

) : Model() {

    companion object {
        internal const val JSON_AUDIO = "audio"
        internal const val JSON_PROGRESS = "progress"
    }
}
