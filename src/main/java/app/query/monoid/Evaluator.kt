/*
 * Contract for lifting a page loader into state and evaluating that state to monoid state.
 */
package app.query.monoid

import app.result.CRDTState
import scope.PageLoader

interface Evaluator<MonoidState, E> {

    fun evaluate(state: CRDTState, environment: EnvironmentContract): MonoidState

    fun convert(pageable: PageLoader<E>, environment: EnvironmentContract): CRDTState
}
