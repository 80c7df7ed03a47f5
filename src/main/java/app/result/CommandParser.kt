/*
 * Turns a JSON value into a CRDTState tree. Nested arrays are first flattened into one ordered
 * list of leaves, and a node shape is then chosen from how many leaves there are and what kind
 * each is. A leading operation string becomes PrimitiveCommands, and a group command with a cutoff
 * and an object becomes a limited selection. A lone object becomes a string-keyed selection, and
 * anything else becomes a list of values. Object values go back through parseValue, so nested
 * objects are parsed by recursion.
 */
package app.result

import com.welredor.queryengine.state.PrimitiveOperation
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses the compact JSON encoding of query state into [CRDTState] trees.
 */
object CommandParser {

    @JvmStatic
    fun parseRoot(element: JsonElement): CRDTState = parseValue(element)

    /**
     * JsonNull maps straight to an empty state; every other element, even a bare number, is
     * flattened, so 5 is matched as the one-item list [5].
     */
    private fun parseValue(element: JsonElement): CRDTState =
        when (element) {
            is JsonNull -> CRDTState(Result.Empty.EMPTY)
            else -> parseNodes(flattenList(element))
        }

    private fun flattenList(element: JsonElement): List<JsonElement> {
        // countLeaves sizes the list exactly; an empty array counts zero leaves, so [] and [[],[]]
        // both give an empty list and an empty state.
        val out = ArrayList<JsonElement>(countLeaves(element))
        collectLeaves(out, element)
        return out
    }

    private fun countLeaves(e: JsonElement): Int =
        when (e) {
            is JsonArray -> e.sumOf(::countLeaves)
            else -> 1
        }

    /**
     * Depth-first, in source order: [["p"],[{}]] flattens to ["p", {}] and is matched exactly like
     * it.
     */
    private fun collectLeaves(out: ArrayList<JsonElement>, e: JsonElement) {
        when (e) {
            is JsonArray -> for (x in e) collectLeaves(out, x)
            else -> out.add(e)
        }
    }

    /**
     * Integer text that fits a Long becomes LongValue; other text, such as "2.5", "1e3" or a
     * 20-digit integer, is read as a Double.
     */
    private fun parseNumber(s: String): NumberValue =
        when (val l = s.toLongOrNull()) {
            null -> NumberValue.DoubleValue(s.toDouble())
            else -> NumberValue.LongValue(l)
        }

    /**
     * Cases are tried in order, and no node here is an array. Operation strings hold only p, m, n,
     * v and digits, while group commands start with w, u or x, so no string qualifies as both.
     */
    private fun parseNodes(nodes: List<JsonElement>): CRDTState =
        when {
            nodes.isEmpty() -> CRDTState(Result.Empty.EMPTY)

            // Example: ["pv2", "u3", 10, {...}] gives two operations plus a grouped selection with
            // n = 3 and cutoff LongValue 10.
            nodes.size == 4 &&
                startsWithOperations(nodes[0]) &&
                isGroupCommand(nodes[1]) &&
                nodes[3] is JsonObject ->
                CRDTState(
                    parseCommandTree(
                        cmds = (nodes[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parseOperations((it).content) },
                        groupCmd = nodes[1].jsonPrimitive.content,
                        len = nodes[2],
                        obj = nodes[3] as JsonObject
                    )
                )

            nodes.size == 3 &&
                isGroupCommand(nodes[0]) &&
                nodes[2] is JsonObject ->
                CRDTState(parseCommandTree(null, nodes[0].jsonPrimitive.content, nodes[1], nodes[2] as JsonObject))

            // A lone number or string skips this case and ends in the final list case.
            nodes.size == 1 &&
                nodes[0] is JsonObject ->
                CRDTState(
                    Result.Value(
                        StateNode(
                            null,
                            parseObject(nodes[0] as JsonObject)
                        )
                    )
                )

            // Checked before the next case so that ["p", {...}] becomes a selection rather than a
            // list.
            nodes.size == 2 &&
                startsWithOperations(nodes[0]) &&
                nodes[1] is JsonObject ->
                CRDTState(
                    Result.Value(
                        StateNode(
                            (nodes[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parseOperations((it).content) },
                            parseObject(nodes[1] as JsonObject)
                        )
                    )
                )

            // ["n", 1, 2] gives operations plus a two-value list; a lone ["p"] has size 1 and
            // becomes a list holding Error("p").
            nodes.size > 1 && startsWithOperations(nodes[0]) ->
                CRDTState(
                    Result.Value(
                        StateNode(
                            (nodes[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parseOperations((it).content) },
                            parseArray(nodes.drop(1))
                        )
                    )
                )

            else ->
                CRDTState(Result.Value(StateNode(null, parseArray(nodes))))
        }

    // A group command is "w", or 'u' / 'x' followed only by digits.
    private fun isGroupCommand(e: JsonElement): Boolean {
        val p = e as? JsonPrimitive ?: return false
        if (!p.isString) return false

        val s = p.content
        if (s.isEmpty()) return false

        return when {
            s == "w" -> true
            // A bare "u" or "x" passes, since all() over no digits is true, and later gets n = 1;
            // "w" followed by digits is rejected.
            s[0] == 'u' || s[0] == 'x' -> s.drop(1).all(Char::isDigit)
            else -> false
        }
    }

    private fun startsWithOperations(element: JsonElement): Boolean {
        val p = element as? JsonPrimitive ?: return false
        if (!p.isString) return false
        return parseOperations((p).content) != null
    }

    private fun <T> parseWith(
        element: JsonElement,
        onNull: () -> T,
        onString: (String) -> T,
        onNumber: (NumberValue) -> T,
        onArray: (JsonArray) -> T,
        onObject: (JsonObject) -> T
    ): T =
        when (element) {
            is JsonNull -> onNull()
            is JsonObject -> onObject(element)
            is JsonArray -> onArray(element)
            is JsonPrimitive ->
                if (element.isString) onString(element.content)
                else onNumber(parseNumber(element.content))
        }

    private fun parseArray(items: List<JsonElement>): Commands =
        Commands.ListCommands(items.map(::parseValueNode))

    /**
     * In a list, a string's text is kept as an error, and an object leaf, as in [1, {}, 2],
     * becomes the error "{object}".
     */
    private fun parseValueNode(element: JsonElement): Result<NumberValue> =
        parseWith(
            element,
            onNull = { Result.Empty.EMPTY },
            onString = { Result.Error(it) },
            onNumber = { Result.Value(it) },
            onArray = { Result.Error("{Array}") },
            onObject = { Result.Error("{object}") }
        )

    private fun parseObject(obj: JsonObject): Commands {
        // Capacity obj.size with load factor 1 holds every entry without resizing; keys stay
        // strings and each value is parsed as a full nested state.
        val out = HashMap<String, CRDTState>(obj.size, 1f)
        obj.forEach { (k, v) ->
            out[k] = parseValue(v)
        }
        return Commands.StringSelection(
            Limit.Unbounded(out)
        )
    }

    /**
     * The cutoff's JSON kind picks the factory: a string keeps object keys as strings, while null
     * or a number selects numeric keys.
     */
    private fun parseCommandTree(
        cmds: PrimitiveCommands?,
        groupCmd: String,
        len: JsonElement,
        obj: JsonObject
    ): Result<StateNode> =
        parseWith(
            len,
            onNull = {
                Result.Value(
                    buildGroupCommand(null, cmds, groupCmd, obj, CommandFactory.ObjectKeyedFactory)
                )
            },
            onString = {
                Result.Value(
                    buildGroupCommand(it, cmds, groupCmd, obj, CommandFactory.StringKeyedFactory)
                )
            },
            onNumber = {
                Result.Value(
                    buildGroupCommand(it, cmds, groupCmd, obj, CommandFactory.ObjectKeyedFactory)
                )
            },
            onArray = { Result.Error("{bad cutoff}") },
            onObject = { Result.Error("{bad cutoff}") }
        )

    /**
     * Each of p, m, n, v adds an operation with argument 1, and one digit right after it replaces
     * that operation with a(digit). "pv2m" yields three operations, the second from
     * MaxOperation(1).a(2). "p12" returns null because its second digit follows a digit; any other
     * character and the empty string also give null.
     */
    private fun parseOperations(s: String): PrimitiveCommands? {
        val out = ArrayList<PrimitiveOperation>(s.length)
        var previousWasOp = false

        for (c in s) {
            // A single digit right after an operation sets that operation's argument.
            if (c.isDigit() && previousWasOp) {
                out[out.lastIndex] = out.last().a(c.digitToInt())
                previousWasOp = false
                continue
            }

            val op = toOperation(c) ?: return null
            out += op
            previousWasOp = true
        }

        return if (out.isEmpty()) null else PrimitiveCommands(out)
    }

    private fun toOperation(c: Char): PrimitiveOperation? =
        when (c) {
            'p' -> PrimitiveOperation.AddOperation(1)
            'm' -> PrimitiveOperation.d_2(1)
            'n' -> PrimitiveOperation.c_2(1)
            'v' -> PrimitiveOperation.MaxOperation(1)
            else -> null
        }

    /**
     * n is read from the digits after the head letter: "x12" gives 12 and "u" gives 1, and "w"
     * uses no n.
     */
    private fun <K> buildGroupCommand(
        len: K?,
        cmds: PrimitiveCommands?,
        groupCmd: String,
        obj: JsonObject,
        factory: CommandFactory<K>
    ): StateNode {
        val chars = groupCmd.toList()
        val head = chars.first()
        val tailDigits = chars.drop(1)

        val n =
            if (tailDigits.isEmpty()) 1
            else tailDigits.joinToString("").toInt()

        return when {
            head == 'w' && tailDigits.isEmpty() ->
                StateNode(cmds, factory.makeSingle(len, obj))

            head == 'u' ->
                StateNode(cmds, factory.makeGrouped(n, len, obj))

            head == 'x' ->
                StateNode(cmds, factory.makeRepeated(n, len, obj))

            else -> throw IllegalArgumentException("invalid group command")
        }
    }

    /**
     * makeSingle serves "w", makeGrouped "u" and makeRepeated "x"; each implementation wraps the
     * parsed object in Windowed, UniqueLimit or CountLimit.
     */
    interface CommandFactory<K> {
        fun makeRepeated(n: Int, len: K?, obj: JsonObject): Commands
        fun makeGrouped(n: Int, len: K?, obj: JsonObject): Commands
        fun makeSingle(len: K?, obj: JsonObject): Commands

        /**
         * Values are parsed first, then keys are turned into numbers, and non-numeric keys are
         * dropped with their values.
         */
        object ObjectKeyedFactory : CommandFactory<NumberValue> {
            override fun makeSingle(len: NumberValue?, obj: JsonObject): Commands =
                Commands.ObjectSelection(
                    Limit.Windowed(len, convertKeys(obj.entries.associate { it.key to parseValue(it.value) }))
                )

            override fun makeGrouped(n: Int, len: NumberValue?, obj: JsonObject): Commands =
                Commands.ObjectSelection(
                    Limit.UniqueLimit(n, len, convertKeys(obj.entries.associate { it.key to parseValue(it.value) }))
                )

            override fun makeRepeated(n: Int, len: NumberValue?, obj: JsonObject): Commands =
                Commands.ObjectSelection(
                    Limit.CountLimit(n, len, convertKeys(obj.entries.associate { it.key to parseValue(it.value) }))
                )

            // Keeps only keys made of digits and dots, parsed as numbers.
            private fun <A> convertKeys(values: Map<String, A>): Map<NumberValue, A> {
                val out = HashMap<NumberValue, A>(values.size, 1f)
                values.forEach { (k, v) ->
                    if (k.all { it.isDigit() || it == '.' } && k.toDoubleOrNull() != null) {
                        // "10" gives LongValue and "1.5" gives DoubleValue, while "-1" and "1.2.3"
                        // are dropped. Keys that parse to the same number, like "1" and "01",
                        // overwrite each other, so the last one iterated wins.
                        out[parseNumber(k)] = v
                    }
                }
                return out
            }
        }

        object StringKeyedFactory : CommandFactory<String> {
            override fun makeSingle(len: String?, obj: JsonObject): Commands =
                Commands.StringSelection(
                    Limit.Windowed(len, obj.entries.associate { it.key to parseValue(it.value) })
                )

            override fun makeGrouped(n: Int, len: String?, obj: JsonObject): Commands =
                Commands.StringSelection(
                    Limit.UniqueLimit(n, len, obj.entries.associate { it.key to parseValue(it.value) })
                )

            override fun makeRepeated(n: Int, len: String?, obj: JsonObject): Commands =
                Commands.StringSelection(
                    Limit.CountLimit(n, len, obj.entries.associate { it.key to parseValue(it.value) })
                )
        }
    }
}
