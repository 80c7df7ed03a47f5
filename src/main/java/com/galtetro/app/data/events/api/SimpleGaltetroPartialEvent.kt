package com.galtetro.app.data.events.api

import com.galtetro.core.user.model.GaltetroPartialEvent
import json.JsonKey

data class SimpleGaltetroPartialEvent(
    @JsonKey("time")
    val time: Long,
    @JsonKey("current")
    val current: Long,
    @JsonKey("last")
    val last: Long,
    @JsonKey("continuous")
    val continuous: Boolean
) {
  /**
   * isContinuous maps to continuous; the other fields copy across by name.
   */
  constructor(partialEvent: GaltetroPartialEvent) : this(
      partialEvent.time,
      partialEvent.current,
      partialEvent.last,
      partialEvent.isContinuous
  )
}
