/*
 * Holds a Result of StateResult, which pairs an optional list of primitive operations with a
 * Commands payload. The constructors build that value from a StateResult, a bare Commands, or a
 * string-keyed map of nested states. The as* accessors look inside the payload and downcast to one
 * Limit kind. They return null when the kind does not match. The K casts are unchecked, so a wrong
 * key type goes unnoticed here. JSON encoding goes through CRDTStateSerializer.
 */
package app.result

import com.welredor.queryengine.state.PrimitiveOperation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CRDTStateSerializer::class)
data class CRDTState(
    val state: Result<StateResult>
) {

    constructor(
        value: StateResult
    ) : this(state = Result.Value(value))

    /**
     * Private because only fromLong and fromDouble attach operations at construction time. The
     * public Commands constructor passes null instead.
     */
    private constructor(
        operations: List<PrimitiveOperation>?,
        value: Commands
    ) : this(StateResult(operations, value))

    constructor(value: Commands) : this(StateResult(null, value))

    /**
     * The map becomes a StringSelection payload with no operations, which asUnbounded later reads
     * back.
     */
    constructor(value: Map<String, CRDTState>) : this(Commands.StringSelection(value))

    /**
     * Count, unique and windowed limits are found only inside a LimitSelection payload. Any other
     * payload, or a limit of a different kind, yields null.
     */
    fun <K : Comparable<K>> asCountLimit(): Limit.CountLimit<K>? =
        state.value()?.payload.let {
            it as? Commands.LimitSelection<*>
        }?.value as? Limit.CountLimit<K>

    /**
     * Unbounded maps can sit in either a StringSelection or an ObjectSelection payload.
     */
    fun <K> asUnbounded(): Limit.Unbounded<K>? =
        when (val value = state.value()?.payload) {
            is Commands.StringSelection -> value.value
            is Commands.ObjectSelection -> value.value
            else -> null
        } as? Limit.Unbounded<K>

    fun <K : Comparable<K>> asUniqueLimit(): Limit.UniqueLimit<K>? =
        state.value()?.payload.let {
            it as? Commands.LimitSelection<*>
        }?.value as? Limit.UniqueLimit<K>

    fun <K : Comparable<K>> asWindowed(): Limit.Windowed<K>? =
        state.value()?.payload.let {
            it as? Commands.LimitSelection<*>
        }?.value as? Limit.Windowed<K>


    /**
     * Unbounded.compact calls this on every non-empty nested state.
     */
    fun cleared(): CRDTState =
        CRDTState(state.map {
            it.clearPayload()
        })

    fun withoutOperations(): CRDTState = withOperations(null)

    /**
     * Only Result.Empty counts as empty; a value whose payload holds nothing is not.
     */
    fun isEmpty(): Boolean = state is Result.Empty

    /**
     * Swaps the operation list but keeps the payload; withoutOperations passes null.
     */
    fun withOperations(operations: List<PrimitiveOperation>?): CRDTState =
        CRDTState(state.map {
            StateResult(operations, it.payload)
        })

    companion object {
        // empty() returns this single shared instance rather than a fresh one.
        private val EMPTY = CRDTState(Result.Empty)

        // A single number becomes a one-element ListCommands payload, and the command is passed
        // through PrimitiveCommands.unwrap.
        fun fromLong(command: PrimitiveOperation, value: Long) =
            CRDTState(
                PrimitiveCommands.unwrap(listOf(command)),
                Commands.ListCommands(listOf(Result.Value(NumberValue.LongValue(value))))
            )

        fun fromDouble(command: PrimitiveOperation, value: Double) =
            CRDTState(
                PrimitiveCommands.unwrap(listOf(command)),
                Commands.ListCommands(listOf(Result.Value(NumberValue.DoubleValue(value))))
            )

        fun empty() = EMPTY

        fun serializer(): KSerializer<CRDTState> = CRDTStateSerializer
    }
}
