/*
 * ActiveAndroid row that points at one audio; the indexed column becomes null when that audio row
 * is deleted and follows its id when that id is updated.
 */
package com.galtetro.app.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(id = "_id", name = "FeaturedTodayAudio")
data class FeaturedTodayAudio(
        @Column(name = "audio", index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE) var _audio: Audio? = null): Model() {

    val audio get() = _audio

}
