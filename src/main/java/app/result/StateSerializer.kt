/*
 * Converts a CRDTState into a JsonElement. serialize builds raw JSON through expressionJson, which
 * goes through stateNodeJson and commandsJson; the selector helpers call back into expressionJson
 * for each nested group value. collapseJson then simplifies the finished tree in one pass. A
 * present node becomes an array that holds an optional string of command letters, then the
 * payload's elements. A selection contributes an optional marker, an optional key or bound, and
 * then a map of groups.
 */
package app.result

import com.welredor.queryengine.state.PrimitiveOperation
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object StateSerializer {
    /**
     * The when has no else branch, so it compiles only while these four cases cover Limit, and
     * callers must supply one lambda per case.
     */
    private fun <T, K : Comparable<K>> Limit<K>.dispatchSelector(
        unlimited: (Limit.Unlimited<K>) -> T,
        keyed: (Limit.Keyed<K>) -> T,
        upper: (Limit.Upper<K>) -> T,
        lower: (Limit.Lower<K>) -> T,
    ): T =
        when (this) {
            is Limit.Unlimited -> unlimited(this)
            is Limit.Keyed -> keyed(this)
            is Limit.Upper -> upper(this)
            is Limit.Lower -> lower(this)
        }

    /**
     * Unlimited yields null, so no marker is emitted; Lower with n=3 gives "x3", n=1 just "x";
     * Keyed ignores n.
     */
    private fun <T : Comparable<T>> primitiveJson(a: Limit<T>): JsonElement? = a.dispatchSelector(
        unlimited = { null },
        keyed = {JsonPrimitive("w")},
        lower = { if (it.n == 1) JsonPrimitive("x") else JsonPrimitive("x${it.n}") },
        upper = { if (it.n == 1) JsonPrimitive("u") else JsonPrimitive("u${it.n}") },
    )

    /**
     * Letters are joined with no separator, e.g. AddOperation n=1 then MaxOperation n=2 gives
     * "pv2".
     */
    private fun printPrimitiveCommands(commands: PrimitiveCommands): String {
        fun printOne(operation: PrimitiveOperation): String {
            val code = when (operation) {
                is PrimitiveOperation.AddOperation -> 'p'
                is PrimitiveOperation.MaxOperation -> 'v'
                is PrimitiveOperation.c_2 -> 'n'
                is PrimitiveOperation.d_2 -> 'm'
            }
            // A count of 1 prints only the letter; AddOperation with a count of 2 prints "p2".
            return if (operation.n == 1) code.toString() else "$code${operation.n}"
        }
        return commands.commands.joinToString(separator = "", transform = ::printOne)
    }

    private fun numberJson(m: NumberValue): JsonElement = JsonPrimitive(m.number)

    /**
     * The payload elements are always emitted. The command string is prepended only when commands
     * is non-null, e.g. Add n=1 with list payload [5] gives ["p", 5].
     */
    private fun stateNodeJson(r: StateNode): JsonElement {
        val commands = commandsJson(r.payload)
        if (r.commands == null) return JsonArray(commands)
        val all = ArrayList<JsonElement>(commands.size + 1).apply {
            add(JsonPrimitive(printPrimitiveCommands(r.commands)))
            addAll(commands)
        }.toList()
        return JsonArray(all)
    }

    private fun numberText(m: NumberValue): String = m.number.toString()

    // Empty arrays become null, single-element arrays are unwrapped and null object members are dropped.
    private fun collapseJson(json: JsonElement): JsonElement =
        if (json is JsonArray && json.isEmpty()) {
            // Unwrapping recurses, so [[7]] collapses to 7 and [[]] to JsonNull.
            JsonNull
        } else if (json is JsonArray && json.size == 1) {
            collapseJson(json[0])
        } else if (json is JsonArray) {
            JsonArray(json.map(::collapseJson))
        } else if (json is JsonObject) {
            // Nulls are dropped before members are collapsed, so a member whose array collapses to
            // JsonNull is still kept.
            JsonObject(json.entries.filterNot { it.value is JsonNull }.associate { it.key to collapseJson(it.value) })
        } else {
            json
        }

    /**
     * Collapsing runs once, on the whole tree, after the raw JSON is built.
     */
    @JvmStatic
    fun serialize(d: CRDTState): JsonElement = collapseJson(expressionJson(d))

    private fun expressionJson(d: CRDTState): JsonElement =
        when (val state = d.state) {
            is StateValue.Message -> JsonPrimitive(state.message)
            is StateValue.Empty -> JsonNull
            is StateValue.Present -> stateNodeJson(state.value)
        }

    /**
     * Fields come in order marker, bound, groups; Unlimited gives only the group map. A null key
     * or limit still adds an element, as a JSON null.
     */
    private fun numberSelectorFields(a: Limit<NumberValue>): List<JsonElement> {
        val prim = primitiveJson(a)
        val count: JsonPrimitive? = a.dispatchSelector(
            unlimited = { null },
            keyed = { JsonPrimitive(it.key?.number) },
            lower = { JsonPrimitive(it.limit?.number) },
            upper = { JsonPrimitive(it.limit?.number) },
        )
        // Group keys are the number's toString text; each value is serialized recursively through
        // expressionJson.
        val groupMap = a.dispatchSelector(
            keyed = { JsonObject(it.group.map { pair -> numberText(pair.key) to expressionJson(pair.value) }.toMap()) },
            unlimited = { JsonObject(it.group.map { pair -> numberText(pair.key) to expressionJson(pair.value) }.toMap()) },
            lower = { JsonObject(it.group.map { pair -> numberText(pair.key) to expressionJson(pair.value) }.toMap()) },
            upper = { JsonObject(it.group.map { pair -> numberText(pair.key) to expressionJson(pair.value) }.toMap()) },
        )
        return buildList {
            if (prim != null) add(prim)
            if (count != null) add(count)
            add(groupMap)
        }
    }

    /**
     * Unlike the number variant, a null key or limit becomes an empty string here, not a JSON
     * null.
     */
    private fun stringSelectorFields(a: Limit<String>): List<JsonElement> {
        val prim = primitiveJson(a)
        val count: JsonPrimitive? = a.dispatchSelector(
            unlimited = { null },
            keyed = { JsonPrimitive(it.key.orEmpty()) },
            lower = { JsonPrimitive(it.limit.orEmpty()) },
            upper = { JsonPrimitive(it.limit.orEmpty()) },
        )
        val groupMap = a.dispatchSelector(
            keyed = { JsonObject(it.group.mapValues { pair -> expressionJson(pair.value) }) },
            unlimited = { JsonObject(it.group.mapValues { pair -> expressionJson(pair.value) }) },
            lower = { JsonObject(it.group.mapValues { pair -> expressionJson(pair.value) }) },
            upper = { JsonObject(it.group.mapValues { pair -> expressionJson(pair.value) }) },
        )
        return buildList {
            if (prim != null) add(prim)
            if (count != null) add(count)
            add(groupMap)
        }
    }

    /**
     * Each list item maps to exactly one element, so positions are kept; Present items become JSON
     * numbers.
     */
    private fun commandsJson(s: Commands): List<JsonElement> =
        when (s) {
            is Commands.ListCommands -> s.items().map {
                when (it) {
                    is StateValue.Empty -> JsonNull
                    is StateValue.Message -> JsonPrimitive(it.message)
                    is StateValue.Present -> numberJson(it.value)
                }
            }

            is Commands.ObjectSelection -> numberSelectorFields(s.value)
            is Commands.StringSelection -> stringSelectorFields(s.value)
        }
}
