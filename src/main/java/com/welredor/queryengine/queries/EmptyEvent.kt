package com.welredor.queryengine.queries

import scope.NamedItem

/**
 * With its empty name it never matches SegmentEntry or SegmentExit, so segments stay unchanged.
 */
internal class EmptyEvent<P> : NamedItem<P?> {
  override val name: String
    get() = ""

  override fun fetchAll(path: List<String>): P? = null
  override fun fetchFirst(path: List<String>): P? = null
}
