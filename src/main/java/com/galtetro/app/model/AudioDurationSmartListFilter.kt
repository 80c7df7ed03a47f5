/*
 * Duration filter presets for smart lists, each pairing display strings with min and max bound
 * keys. The companion maps stored bounds back to a preset and lists display labels in declaration
 * order.
 */
package com.galtetro.app.model

import android.content.Context
import com.galtetro.app.R

enum class AudioDurationSmartListFilter(val resource: Int, val resourceResume: Int, val minKey: Int, val maxKey: Int) {
  SHORT(R.string.short_audio_duration_smart_list, R.string.short_resume_smart_list, 0, 10),
  HALF(R.string.medium_audio_duration_smart_list, R.string.media, 0, 30),
  LARGE(R.string.large_audio_duration_smart_list, R.string.large, 30, 0);

  companion object {

    fun getItemByMinAndMax(min: Int?, max: Int?): AudioDurationSmartListFilter? {
      // Both bounds must be non-null and match exactly: (0, 30) gives HALF, (30, 0) gives LARGE,
      // (0, null) gives null.
      return AudioDurationSmartListFilter.values().find { it.maxKey == max && max != null && min != null && it.minKey == min }
    }

    fun getListAsString(context: Context) = values().map { context.getString(it.resource) }.toList()
  }
}
