/*
 * Places one radio station in a carousel as an ActiveAndroid table row, holding a carousel id, a
 * name and a position. The getters return the constructor column fields unchanged. Equality and
 * hashing both rest on the Model row id.
 */
package com.galtetro.app.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "CarouselRadio", id = "_id")
data class CarouselRadio(
    @Column(
        name = "Radio",
        notNull = false,
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true
    )
    var _radio: Radio? = null,
    @Column(name = "name")
    val _name: String? = null,
    @Column(name = "carouselId")
    val _carouselId: String? = null,
    @Column(name = "carouselPosition")
    val _carouselPosition: Int = 1
) : Model() {

    val radio: Radio?
        get() = _radio

    val name: String?
        get() = _name

    val carouselId: String?
        get() = _carouselId

    val carouselPosition: Int
        get() = _carouselPosition

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CarouselRadio::class.java != other.javaClass) return false
        // With a null id, only the identity check above can match. Unsaved copies with the same
        // contents therefore compare unequal.
        if (id == null) return false
        val that = other as CarouselRadio
        return id == that.id
    }

    override fun hashCode(): Int {
        // Equality is by row id alone, so the hash is the Model's, from the same id.
        return super.hashCode()
    }

    override fun toString(): String =
        "CarouselRadio(_radio=$_radio, _name=$_name, _carouselId=$_carouselId, _carouselPosition=$_carouselPosition)"
}
