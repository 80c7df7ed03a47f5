package com.galtetro.app.audiobook.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

/**
 * One category of a category carousel: the title shown and the audiobook category it opens.
 */
@Table(name = "CategoryAudioBook", id = "_id")
class CategoryAudioBook(
    @Column(name = "title")
    @SerializedName("title")
    val title: String? = null,

    @Column(name = "categoryId")
    @SerializedName("categoryId")
    val categoryId: Long? = null,
) : Model() {

    override fun toString(): String = "CategoryAudioBook($id, $title, $categoryId)"
}
