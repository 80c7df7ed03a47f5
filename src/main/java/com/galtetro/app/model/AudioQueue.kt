/*
 * Represents one entry of the audio play queue in three forms: an ActiveAndroid table row, a Gson
 * object with the same field names, and a Parcelable. Every field is a nullable boxed value, and
 * the getters turn null into 0 or false. The play author is not stored as its own field. It is
 * derived from three flags, in a fixed order. The parcel format writes each field in declaration
 * order, and the creator must read them back in that same order.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import app.listing.DatabaseChange
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.google.gson.annotations.SerializedName

@Table(name = "AudioQueue", id = "_id")
data class AudioQueue(
    @Column(name = AUDIO, unique = false)
    @SerializedName(AUDIO)
    var _audio: Audio? = null,
    @Column(name = INDEX)
    @SerializedName(INDEX)
    var _position: Int? = null,
    @Column(name = ISFROMPODCASTORSUBSCRIPTION)
    @SerializedName(ISFROMPODCASTORSUBSCRIPTION)
    var _isFromPodcastOrSubscription: Boolean? = null,
    @Column(name = IS_AUTO)
    @SerializedName("isAuto")
    var _isAuto: Boolean? = null,
    @Column(name = IS_AUTO_FROM_LIST)
    @SerializedName(IS_AUTO_FROM_LIST)
    var _isAutoFromList: Boolean? = null,
    @Column(name = IS_USER_QUEUED)
    @SerializedName(IS_USER_QUEUED)
    var _isUserQueued: Boolean? = null,
    @Column(name = PLAYLIST_ID)
    @SerializedName(PLAYLIST_ID)
    var playlistId: Long? = null
) : Model(), DatabaseChange, Parcelable {
  /**
   * Each constant names both the database column and the JSON key. The name of the field that
   * holds the playback position is "position".
   */
  companion object {
    const val INDEX = "position"
    const val AUDIO = "audio"
    const val ISFROMPODCASTORSUBSCRIPTION ="fromPodcastOrSubscription"
    const val IS_AUTO = "isAuto"
    const val IS_AUTO_FROM_LIST = "isAutoFromList"
    const val IS_USER_QUEUED = "isUserQueued"
    const val PLAYLIST_ID = "playlistId"

        @JvmField
        val CREATOR: Parcelable.Creator<AudioQueue> = object : Parcelable.Creator<AudioQueue> {
        override fun createFromParcel(source: Parcel): AudioQueue {
            // For each nullable field, the first readInt is the presence flag. When it is 0, the
            // value slot is never read. Booleans come back as int != 0. For example, _isAuto =
            // true arrives as 1, 1, which reads as present and then true.
            return AudioQueue(
                    source.readParcelable(AudioQueue::class.java.classLoader),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readLong()
            )
        }

        override fun newArray(size: Int): Array<AudioQueue?> {
            return arrayOfNulls(size)
        }
    }
  }

    /**
     * Sets the podcast and auto flags to false and leaves the others null, so getPlayAuthor()
     * returns USER_MANUAL.
     */
    constructor(audio: Audio, position: Int) : this(
            audio, position, false, false, null, null, null)

    /**
     * Compares all seven fields, not the ActiveAndroid row id, so two unsaved entries with the
     * same values are equal.
     */
    override fun equals(other: Any?): Boolean {
    if (this === other) return true
    val that = other as? AudioQueue ?: return false
    if (_audio != that._audio)
      return false
    if (_position != that._position)
      return false
    if (_isFromPodcastOrSubscription != that._isFromPodcastOrSubscription)
      return false
    if (_isAuto != that._isAuto)
      return false
    if (_isAutoFromList != that._isAutoFromList)
      return false
    if (_isUserQueued != that._isUserQueued)
      return false
    if (playlistId != that.playlistId)
      return false
    return true
  }

  /**
   * Throws NullPointerException when no audio is set; toString depends on this too.
   */
  fun getAudio(): Audio = _audio!!
  /**
   * When more than one flag is true, the first match wins. With _isAuto and _isUserQueued both
   * true, the result is AUTO_QUEUE.
   */
  fun getPlayAuthor(): PlayAuthor = when {
    isAuto()           -> PlayAuthor.AUTO_QUEUE
    isAutoFromList()   -> PlayAuthor.AUTO_FROM_LIST
    isUserQueued()     -> PlayAuthor.USER_AUTOMATIC
    else               -> PlayAuthor.USER_MANUAL
  }
  fun getPosition(): Int = _position ?: 0
  fun isAuto(): Boolean = _isAuto ?: false
  fun isAutoFromList(): Boolean = _isAutoFromList ?: false
  fun isFromPodcastOrSubscription(): Boolean = _isFromPodcastOrSubscription ?: false
  fun isUserQueued(): Boolean = _isUserQueued ?: false

  /**
   * All three flags are cleared first, then the three flag branches set one flag. The remaining
   * case leaves all three cleared.
   */
  fun setPlayAuthor(author: PlayAuthor) {
    // _isFromPodcastOrSubscription is left untouched. Any author that is not one of the three
    // mapped values reads back from getPlayAuthor() as USER_MANUAL.
    _isAuto = false
    _isAutoFromList = false
    _isUserQueued = false
    when(author) {
      PlayAuthor.AUTO_QUEUE -> _isAuto = true
      PlayAuthor.AUTO_FROM_LIST -> _isAutoFromList = true
      PlayAuthor.USER_AUTOMATIC -> _isUserQueued = true
      else -> { _isAuto = false
        _isAutoFromList = false
        _isUserQueued = false
      }
    }
  }
  fun setPosition(position: Int) { _position = position }
  /**
   * These setters change one flag each and do not clear the others. Several flags can end up true,
   * and getPlayAuthor's order then decides the author.
   */
  fun setAuto(autoCasted: Boolean) { _isAuto = autoCasted }
  fun setAutoFromList(autoFromList: Boolean) { _isAutoFromList = autoFromList }
  fun setFromPodcastOrSubscription(list: Boolean) { _isFromPodcastOrSubscription = list }
  fun setUserQueued(isUserQueued: Boolean) { _isUserQueued = isUserQueued }
  /**
   * Kotlin's nullable hashCode() gives 0 for null. The fields mixed here are the same ones equals
   * compares. Because they are mutable, changing an entry inside a hash set changes its hash.
   */
  override fun hashCode(): Int{
    var result = _audio.hashCode()
    result = 31 * result + _position.hashCode()
    result = 31 * result + _isFromPodcastOrSubscription.hashCode()
    result = 31 * result + _isAuto.hashCode()
    result = 31 * result + _isAutoFromList.hashCode()
    result = 31 * result + _isUserQueued.hashCode()
    result = 31 * result + playlistId.hashCode()
    return result
  }

  override fun toString(): String {
    // Produces text like "[0]-[id]- title" when the position is null.
    return "[${getPosition()}]-[${getAudio().getId()}]- ${getAudio().title}"
  }

  /**
   * No file descriptors are written, so the value is 0.
   */
  override fun describeContents() = 0

    /**
     * The write order must match createFromParcel exactly. A mismatch shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
      writeParcelable(_audio, flags)
      // Each nullable value is preceded by a presence flag
      if (_position == null) writeInt(0)
      else {
        writeInt(1)
        writeInt(_position!!)
      }
      if (_isFromPodcastOrSubscription == null) writeInt(0)
      else {
        writeInt(1)
        // Booleans travel as 1 or 0 because this code writes them with writeInt.
        writeInt(if (_isFromPodcastOrSubscription == true) 1 else 0)
      }
      if (_isAuto == null) writeInt(0)
      else {
        writeInt(1)
        writeInt(if (_isAuto == true) 1 else 0)
      }
      if (_isAutoFromList == null) writeInt(0)
      else {
        writeInt(1)
        writeInt(if (_isAutoFromList == true) 1 else 0)
      }
      if (_isUserQueued == null) writeInt(0)
      else {
        writeInt(1)
        writeInt(if (_isUserQueued == true) 1 else 0)
      }
      if (playlistId == null) writeInt(0)
      else {
        writeInt(1)
        // Written with writeLong, so the creator must read it with readLong, not readInt.
        writeLong(playlistId!!)
      }
    }
  }
}
