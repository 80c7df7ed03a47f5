/*
 * Pairs a display name with an integer id, and both fields decide equality and hashing.
 */
package com.galtetro.app.model

data class ChipListViewItem(
    val name: String,
    val id: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChipListViewItem) return false
        if (name != other.name) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // The name hash is scaled by 31 before the id is added, so "a" with id 1 and "a" with id 2
        // hash differently.
        result = 31 * result + id
        return result
    }

    override fun toString(): String = "ChipListViewItem(name=$name, id=$id)"
}
