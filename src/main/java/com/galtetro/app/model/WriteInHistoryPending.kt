package com.galtetro.app.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * Table to store the audios that are pending to be written in the history.
 */
@Table(name = "WriteInHistoryPending", id = "_id")
data class WriteInHistoryPending(
    @Column(name = "audio", onDelete = Column.ForeignKeyAction.SET_NULL, onUniqueConflict = Column.ConflictAction.REPLACE, onUpdate = Column.ForeignKeyAction.CASCADE, index = true, unique = true)
    val audio: Audio? = null): Model()
