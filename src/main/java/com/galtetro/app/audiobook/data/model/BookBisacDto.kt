package com.galtetro.app.audiobook.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

/**
 * A BISAC category that holds audiobooks (getAudioBookList, target bookBisacList). The id is
 * the category's id, as the app's static audiobook categories know it.
 */
@Table(name = "BookBisac", id = "_id")
class BookBisacDto(
    @Column(name = "name")
    @SerializedName("name")
    val name: String? = null,
) : Model()
