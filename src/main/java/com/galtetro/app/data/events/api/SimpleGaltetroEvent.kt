package com.galtetro.app.data.events.api

import com.galtetro.app.model.GaltetroEvent
import com.galtetro.app.model.GaltetroEventType
import json.JsonKey

data class SimpleGaltetroEvent(
    @JsonKey("ts")
    var ts: Long,
    @JsonKey("session")
    var session: Long,
    @JsonKey("audioId")
    var audioId: Long,
    @JsonKey("platform")
    var platform: String,
    @JsonKey("so")
    var so: String,
    @JsonKey("skey")
    var skey: String,
    @JsonKey("audioSession")
    var audioSession: String,
    @JsonKey("type")
    var type: GaltetroEventType,
    @JsonKey("partial_table")
    var partial_table: SimpleGaltetroPartialEvent? = null
) {
  /**
   * Copies every field of the event; no partial event leaves partial_table null.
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
   * Leaves session, audioId, platform and so out of the text that EventService logs for each
   * event.
   */
  override fun toString(): String {
    return "SimpleGaltetroEvent(ts=$ts, skey='$skey', audioSession='$audioSession', type=$type, partial_table=$partial_table)"
  }
}
