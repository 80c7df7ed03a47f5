/*
 * Evaluates named queries against a state context, either keyed or driven by a partial
 * environment, and reports the resulting state together with error strings. The factory parses the
 * definition's queries with an interpreter. It then builds a QueryStateStore from the parsed
 * transformers, the event segments and the metadata map.
 */
package app.query.monoid

import interpreter.Interpreter
import scope.NamedItem
import scope.ValueConverter

interface ResultEvaluator<E> {

    fun resolveWithKey(
        state: StateContext,
        key: String,
    ): Pair<Result, String>

    fun evaluateEnvironment(
        state: StateContext,
        partialEnv: PartialEnvironment,
    ): Result

    fun mergeKeys(a: StateSnapshot, b: StateSnapshot): String

    fun evaluateQueries(
        state: StateContext,
        items: List<NamedItem<E>>,
    ): Result

    fun getKnownKeys(): Set<String>

    fun evaluateKeyed(
        state: StateContext,
        key: String,
        queries: List<NamedItem<E>>,
    ): Result

    /**
     * Pairs the updated user state with any errors collected during evaluation.
     */
    data class Result(
        val userState: StateContext,
        val errors: List<String>,
    )

    companion object ResultEvaluatorFactory {

        fun <E> create(
            definition: ProjectDefinition,
            converter: ValueConverter<E>,
        ): ResultEvaluator<E> {
            // Parsing happens once, when the evaluator is created.
            val transformers = Interpreter(converter).parse(definition.queries)
            val meta = definition.queriesMetadata
            // Passed to the store as its dependencies.
            val eventSegments = definition.queries.eventSegments

            // The same converter drives parsing and acts as the store's value converter.
            return QueryStateStore(
                transformers = transformers,
                dependencies = eventSegments,
                valueConverter = converter,
                segmentKeys = meta,
            )
        }
    }
}
