/*
 * Extension helpers that unpack call arguments from CRDT state and combine or coerce scalar
 * results. Every state helper reads the state's payload and casts it. A failed cast or an
 * unexpected shape yields null rather than an exception.
 */
package app.query.monoid

import app.result.CRDTState
import app.result.Commands
import app.result.Limit
import app.result.NumberValue
import app.result.NumberValue.DoubleValue

fun CRDTState.pairOperands(): Pair<NumberValue, NumberValue>? = toOperandPair(this)

fun CRDTState.singleOperand(): NumberValue? = singleArgument(this)

fun CRDTState.mapArgument(): Map<String, CRDTState>? = argumentMap(this)

fun Commands?.asCall(): Commands.ListCommands? = castCall()

fun ScalarResult.andResults(other: ScalarResult): ScalarResult
    = ScalarResult.fromBoolean(this.asBoolean() && other.asBoolean())

fun ScalarResult.orResults(other: ScalarResult): ScalarResult
    = ScalarResult.fromBoolean(this.asBoolean() || other.asBoolean())

/**
 * Both sides are truncated to Long before adding, so 1.9 plus 2.5 gives 1 plus 2, which is 3.
 */
fun ScalarResult.addNumbers(other: ScalarResult): Number
    = this.asNumber().toLong() + other.asNumber().toLong()

/**
 * Only Number and Boolean are accepted. Null and any other type throw.
 */
fun Any?.coerceResult(): ScalarResult {
    return when (this) {
        is Number -> ScalarResult.fromNumber(this)
        is Boolean -> ScalarResult.fromBoolean(this)
        else -> throw IllegalArgumentException("Cannot coerce to QueryResultType: $this")
    }
}

// A call with one argument gets 0.0 as its second operand; missing values count as 0.0.
private fun toOperandPair(state: CRDTState): Pair<NumberValue, NumberValue>? {
    // Null when the payload is not a ListCommands.
    val items = state.callOf()?.items
    return when (items?.size) {
        2 -> items[0].value.orZero() to items[1].value.orZero()
        1 -> items[0].value.orZero() to DoubleValue(0.0)
        else -> null
    }
}

/**
 * Null unless the call has exactly one item. The single item's value may itself be null.
 */
private fun singleArgument(state: CRDTState): NumberValue? {
    return state.callOf()?.items?.singleOrNull()?.value
}

/**
 * Non-null only when the payload is a StringSelection whose value is an unbounded limit.
 */
private fun argumentMap(state: CRDTState): Map<String, CRDTState>? {
    val group = state.state.value?.payload as? Commands.StringSelection
    val limit = group?.value as? Limit.Unbounded<String>
    return limit?.group
}

private fun Commands?.castCall(): Commands.ListCommands? = this as? Commands.ListCommands

private fun CRDTState.callOf(): Commands.ListCommands? {
    return (this.state.value?.payload)?.castCall()
}

private fun NumberValue?.orZero(): NumberValue = this ?: DoubleValue(0.0)
