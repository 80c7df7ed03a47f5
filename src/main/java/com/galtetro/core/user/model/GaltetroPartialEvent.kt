/*
 * Stores one partial event both as an ActiveAndroid row in the GaltetroPartialEvent table, keyed
 * by _id, and as a Serializable object, with equality and hashing built from its five column
 * values.
 */
package com.galtetro.core.user.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import java.io.Serializable

@Table(name = "GaltetroPartialEvent", id = "_id")

class GaltetroPartialEvent (
    @Column(name = "time") var time: Long = 0,
    @Column(name = "current") var current: Long = 0,
    @Column(name = "last") var last: Long = 0,
    @Column(name = "isContinuous") var isContinuous: Boolean = false,
    @set:JvmName("set_audioId") @Column(name = "audioId") var audioId: Long = 0
) : Model(), Serializable{

    override fun toString(): String {
        return "GaltetroPartialEvent(_time=$time, _current=$current, _last=$last, _isContinuous=$isContinuous, _audioId=$audioId)"
    }

    /**
     * Does not call the Model equals, so two rows with different _id but the same five values
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GaltetroPartialEvent) return false

        if (time != other.time) return false
        if (current != other.current) return false
        if (last != other.last) return false
        if (isContinuous != other.isContinuous) return false
        if (audioId != other.audioId) return false

        return true
    }

    /**
     * Mixes the fields in the same order equals checks them, with true isContinuous counting 1 and
     * false 0.
     */
    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + last.hashCode()
        result = 31 * result + (if (isContinuous) 1 else 0)
        result = 31 * result + audioId.hashCode()
        return result
    }

}
