/*
 * Contract for a type with an empty value and a binary combine.
 */
package app.query.monoid

interface Monoid<S> {
  fun empty(): S
  fun combine(a: S, b: S): S
}
