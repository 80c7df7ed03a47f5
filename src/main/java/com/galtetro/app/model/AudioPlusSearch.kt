/*
 * Database row in table AudioPlusSearch holding one Audio, also typed as a DatabaseChange and
 * passed between components as a Parcelable. The audio column is unique with REPLACE on conflict,
 * so storing the same audio again overwrites its row rather than adding a second one.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Column.ConflictAction
import com.activeandroid.annotation.Column.ForeignKeyAction
import com.activeandroid.annotation.Table
import app.listing.DatabaseChange

@Table(name = "AudioPlusSearch", id = "_id")
data class AudioPlusSearch(
  @Column(
      index = true, onUniqueConflict = ConflictAction.REPLACE, unique = true, onDelete = ForeignKeyAction.SET_NULL,
      onUpdate = ForeignKeyAction.CASCADE, name = "audio"
  )
  val _audio: Audio? = null
) : Model(), DatabaseChange, Parcelable {

  /**
   * Substitutes an empty Audio when _audio is null, so readers always get an object.
   */
  val audio: Audio
    get() = _audio ?: Audio()

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Only _audio is parcelled; createFromParcel reads it back in the same order with this class's
   * loader.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeParcelable(_audio, flags)
  }

  class Creator : Parcelable.Creator<AudioPlusSearch> {
    override fun createFromParcel(p: Parcel): AudioPlusSearch {
      return AudioPlusSearch(p.readParcelable(AudioPlusSearch::class.java.classLoader))
    }

    override fun newArray(size: Int): Array<AudioPlusSearch?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<AudioPlusSearch> = Creator()
  }
}
