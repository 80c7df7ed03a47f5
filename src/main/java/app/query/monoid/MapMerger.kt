/*
 * Merges two maps into a new map; where a key is in both, map1's value wins.
 */
package app.query.monoid

fun <T, U> mergeMaps(map: Map<T, U>, map1: Map<T, U>): Map<T, U> {
  return buildMap {
    putAll(map)
    putAll(map1)
  }
}
