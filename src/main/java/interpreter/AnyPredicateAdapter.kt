/*
 * Adapts a PredicateFactory's anyPredicate into a Function2 that takes a property key and a value
 * list and returns a predicate.
 */
package interpreter

import app.query.monoid.PredicateFactory
import app.query.monoid.PropertyIdentifier

// Bound reference to PredicateFactory.anyPredicate
internal class AnyPredicateAdapter constructor(private val receiver: PredicateFactory) : Function2<PropertyIdentifier, List<*>, Function1<*, *>> {
  /**
   * Invoking the adapter passes both arguments unchanged to the bound factory.
   */
  override operator fun invoke(key: PropertyIdentifier, list: List<*>): Function1<*, *> = anyPredicate(key, list)
  fun anyPredicate(key: PropertyIdentifier, values: List<*>): Function1<*, *> = receiver.anyPredicate(key, values)
}
