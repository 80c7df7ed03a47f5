/*
 * Serializable copy of a partial event nested inside a sent event.
 */
package com.galtetro.app.data.events.api

import com.galtetro.core.user.model.GaltetroPartialEvent
import com.google.gson.annotations.SerializedName

data class SimpleGaltetroPartialEvent(
    @SerializedName("time")
    val time: Long,
    @SerializedName("current")
    val current: Long,
    @SerializedName("last")
    val last: Long,
    @SerializedName("continuous")
    val continuous: Boolean
) {
  /**
   * Copies the four fields from a partial event and maps isContinuous onto continuous, which is
   * written under the key continuous.
   */
  constructor(partialEvent: GaltetroPartialEvent) : this(
      partialEvent.time,
      partialEvent.current,
      partialEvent.last,
      partialEvent.isContinuous
  )
}
