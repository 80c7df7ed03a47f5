/*
 * Contract for combining an evaluator's monoid state into a scalar result.
 */
package app.query.monoid

interface Aggregator<MonoidState, E> {

    val evaluator: Evaluator<MonoidState, E>

    fun combine(environment: EnvironmentContract, state: MonoidState): ScalarResult

    val identity: Monoid<MonoidState>
}
