/*
 * Contract for lifting a page loader into state and transforming that state into a query result.
 */
package app.query.monoid

import app.result.CRDTState
import scope.PageLoader

interface Transformer<E> {

    fun transform(state: CRDTState, environment: EnvironmentContract): QueryResult

    fun lift(pageable: PageLoader<E>, environment: EnvironmentContract): CRDTState
}
