/*
 * Serializable copy of an event sent to the server, with each field under its Gson key;
 * partial_table holds an optional nested partial event.
 */
package com.galtetro.app.data.events.api

import com.galtetro.app.model.GaltetroEvent
import com.galtetro.app.model.GaltetroEventType
import com.google.gson.annotations.SerializedName

data class SimpleGaltetroEvent(
    @SerializedName("ts")
    var ts: Long,
    @SerializedName("session")
    var session: Long,
    @SerializedName("audioId")
    var audioId: Long,
    @SerializedName("platform")
    var platform: String,
    @SerializedName("so")
    var so: String,
    @SerializedName("skey")
    var skey: String,
    @SerializedName("audioSession")
    var audioSession: String,
    @SerializedName("type")
    var type: GaltetroEventType,
    @SerializedName("partial_table")
    var partial_table: SimpleGaltetroPartialEvent? = null
) {
  /**
   * Copies every field from an event; partial_table stays null when the event has no partial
   * event, and otherwise holds its converted copy.
   */
  constructor(event: GaltetroEvent)
      : this(
      event.ts,
      event.session,
      event.audioId,
      event.platform,
      event.so,
      event.skey,
      event.audioSession,
      event.type,
      event.partialEvent?.let(::SimpleGaltetroPartialEvent)
  )

  /**
   * The logged text shows only ts, skey, audioSession, type and partial_table.
   */
  override fun toString(): String {
    return "SimpleGaltetroEvent(ts=$ts, skey='$skey', audioSession='$audioSession', type=$type, partial_table=$partial_table)"
  }
}
