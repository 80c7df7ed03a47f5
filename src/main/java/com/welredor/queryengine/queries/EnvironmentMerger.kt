package com.welredor.queryengine.queries

import app.query.monoid.Monoid
import app.query.monoid.mergeMaps

internal class EnvironmentMerger : Monoid<Map<String, Map<String, Boolean>>> {
  override fun empty(): Map<String, Map<String, Boolean>> = emptyMap()

  /**
   * Segment names from both a and b are kept, and names in both have
   * their inner maps merged.
   */
  override fun combine(a: Map<String, Map<String, Boolean>>, b: Map<String, Map<String, Boolean>>): Map<String, Map<String, Boolean>> =
    a + b.mapValues { (segmentName, segmentMap) ->
      a[segmentName]?.let { existing ->
        mergeMaps(existing, segmentMap)
      } ?: segmentMap
    }
}
