package com.welredor.queryengine.queries

import app.query.monoid.Monoid
import app.query.monoid.mergeMaps

internal class EnvironmentMerger : Monoid<Map<String, Map<String, Boolean>>> {
  override fun empty(): Map<String, Map<String, Boolean>> = emptyMap()

  /**
   * Only segment names in b survive; names found only in a are dropped, and names in both have
   * their inner maps merged.
   */
  override fun combine(a: Map<String, Map<String, Boolean>>, b: Map<String, Map<String, Boolean>>): Map<String, Map<String, Boolean>> =
    b.mapValues { (segmentName, segmentMap) ->
      a[segmentName]?.let { existing ->
        mergeMaps(existing, segmentMap)
      } ?: segmentMap
    }
}
