/*
 * A three-string callback whose invoke ignores its arguments and does nothing.
 */
package com.welredor.queryengine.queries

internal object NoOpTripleCallback : (String, String, String) -> Unit {
  override fun invoke(p1: String, p2: String, p3: String) {}
}
