/*
 * A NamedItem with an empty name whose fetchAll and fetchFirst return null for every path.
 */
package com.welredor.queryengine.queries

import scope.NamedItem

@Suppress("UNCHECKED_CAST")
internal class EmptyEvent<P> : NamedItem<P> {
  override val name: String
    get() = ""

  override fun fetchAll(path: List<String>): P = null as P
  override fun fetchFirst(path: List<String>): P = null as P
}
