/*
 * Compiles decoded query trees (QJson nodes) into runnable transformers. parse builds a Lookups
 * bundle from the definitions and resolves each query tree recursively. resolve turns literal
 * nodes into Kotlin values and sends FunctionCall and FunctionRef nodes through the commands table
 * by name. Each handler checks its argument count, resolves or extracts its own arguments and
 * delegates to PredicateFactory or QueryOps. Integer arguments can be indexes into the lookup
 * tables, and a ref to a subexpression is resolved once, then cached in a map that every query of
 * the same parse call shares. A query whose tree throws IllegalArgumentException is left out of
 * the result.
 */
package interpreter

import app.query.monoid.Aggregator
import app.query.monoid.IndexedValue
import app.query.monoid.ParserTables
import app.query.monoid.PredicateFactory
import app.query.monoid.PropertyIdentifier
import app.query.monoid.QueryOps
import app.query.monoid.StringIdentity
import app.query.monoid.TextIdentity
import app.query.monoid.Transformer
import scope.PropertyObject
import scope.ValueConverter

/**
 * Lookups are built fresh inside each parse call and never stored on the instance, so one
 * Interpreter can parse several definition sets. The commands table itself holds no per-parse
 * state.
 */
class Interpreter<P : Any>(valueConverter: ValueConverter<P>) {

    /**
     * One factory is shared by the predicate handlers and by QueryOps, so predicates and queries
     * are built with the same converter.
     */
    private val operators = PredicateFactory(valueConverter)
    /**
     * Receives the same operators instance that the predicate handlers use.
     */
    private val queries = QueryOps(valueConverter, operators)

    /**
     * Default argument nodes for withDefaults. Resolving them invokes commands "t" (alwaysTrue)
     * and "i_" (identityFunction) with an empty parameter list, which is the only count those
     * handlers accept.
     */
    private object QueryNames {
        val tKey = QJson.FunctionRef("t")
        val iKey = QJson.FunctionRef("i_")
    }

    /**
     * unparsed holds the raw subexpressions, addressed by the index given to "ref". parsed caches
     * each resolved result under that same index. The map is mutable because resolveSubexpression
     * fills it while a parse is running.
     */
    data class SubexpressionsLookup(
        val unparsed: List<QJson>,
        val parsed: MutableMap<Int, Any>,
    )

    /**
     * Tables that integer arguments index into. literalsLookup serves extractString, eventsLookup
     * serves extractEvent, propertiesLookup serves extractProperty and ahoCorasickLookup serves
     * extractAhoCorasick.
     */
    private data class Lookups(
        val literalsLookup: List<String>,
        val eventsLookup: List<String>,
        val propertiesLookup: List<List<String>>,
        val ahoCorasickLookup: List<List<Map<String, Int>>>,
        val subexpressionsLookup: SubexpressionsLookup,
    )

    // Pads missing trailing arguments with the given defaults
    private fun List<QJson>.withDefaults(
        size: Int,
        vararg default: QJson,
    ): List<QJson> =
        buildList {
            /**
             * Inside buildList, this.size below is the builder's size after the original arguments
             * were added, which equals the original argument count.
             */
            addAll(this@withDefaults)
            /**
             * Only as many defaults as were passed can fill gaps. With size 4, two arguments and
             * one default, the result has 3 elements and the caller's require fails. A list longer
             * than size makes take get a negative count, which throws IllegalArgumentException.
             */
            addAll(default.take(size - this.size))
        }

    // "su" holds a node's value and "te" marks a terminal node; all other keys are transitions
    private fun buildPropertyLookups(aho: List<Map<String, Int>>): ParserTables {
        // Each automaton node map becomes a list of (key, value) pairs. The node's position in the
        // list is its state number.
        val fullAutomaton = aho.map { tree -> tree.toList() }
        // key.single() accepts only keys of exactly one character, so each transition is labelled
        // with one Char.
        val childIndices = fullAutomaton.map { tree ->
            tree.filter { (key, _) -> key != "su" && key != "te" }.map { (key, value) -> key.single() to value }
        }

        // The inner unzip splits each node's transitions into labels and targets. The outer unzip
        // splits those pairs into two lists, both indexed by node. So keyMaps[i][j] is the label
        // whose target state is valuesMaps[i][j].
        val (keyMaps, valuesMaps) = childIndices.map { children ->
            children.unzip()
        }.unzip()

        // For example, the node {"a": 1, "su": 5, "te": 1} gives labels ['a'], targets [1], value
        // 5 and terminal true.
        val s = fullAutomaton.size
        val values = IntArray(s)
        val terminals = BooleanArray(s)
        for (idx in 0 until s) {
            // A node without "su" gets value 0.
            values[idx] = fullAutomaton[idx].find { it.first == "su" }?.second ?: 0
            // Only the presence of "te" matters. Its value is ignored.
            terminals[idx] = fullAutomaton[idx].any { it.first == "te" }
        }

        // Converted to primitive arrays and passed to ParserTables in node order, so every array
        // shares the same state indexes.
        val keyArrays = keyMaps.map { it.toCharArray() }.toTypedArray()
        val valueArrays = valuesMaps.map { it.toIntArray() }.toTypedArray()

        return ParserTables(keyArrays, valueArrays, values, terminals)
    }

    /**
     * Looks up the handler by name and passes it the raw argument nodes. An unknown name throws
     * IllegalArgumentException, which parse catches, so only that query is dropped.
     */
    private operator fun invoke(lookups: Lookups, command: String, arguments: List<QJson>): Any {
        return commands[command]?.invoke(lookups, command, arguments)
            ?: throw IllegalArgumentException("Not implemented command \"$command\"")
    }

    /**
     * Returns a map from each query name that parsed to the transformer built from it. The map can
     * be smaller than d.queries.
     */
    fun parse(d: QueryDefinitions): Map<String, Transformer<P>> {
        // A missing Aho-Corasick table becomes an empty list, and missing subexpressions become an
        // empty list with an empty cache. All queries below share this single Lookups, and with it
        // the subexpression cache.
        val lookups = Lookups(
            d.literalsLookup,
            d.eventsLookup,
            d.propertiesLookup,
            d.ahoCorasickLookup.orEmpty(),
            d.subexpressionsLookup
                ?.let { SubexpressionsLookup(it, mutableMapOf()) }
                ?: SubexpressionsLookup(emptyList(), mutableMapOf()),
        )

        // Queries that fail to parse are left out
        return d.queries.entries.mapNotNull { (key, value) ->
            val parsed = try {
                // Because of erasure, the cast checks only that the root value is an Aggregator. A
                // different root type throws ClassCastException, which this catch does not handle.
                @Suppress("UNCHECKED_CAST")
                value.resolve(lookups) as Aggregator<Any, P>
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException, which includes failed require checks and unknown
                // commands, turns into a dropped query. Other exceptions propagate out of parse.
                null
            }
            // Only roots that resolved to an aggregator reach toMonoidQuery.
            parsed?.let { key to queries.toMonoidQuery(parsed) }
        }.toMap()
    }

    /**
     * Maps each command name to a handler. A handler receives the lookups, the command name (which
     * no handler reads) and the unresolved argument nodes. Handlers choose per argument between
     * resolve (a value or a nested call) and the extract helpers (where an integer is an index
     * into a table). Because resolve turns integer literals into Double, numeric arguments are
     * cast to Number or Double and never to Long.
     */
    @Suppress("UNCHECKED_CAST")
    private val commands: Map<String, (Lookups, String, List<QJson>) -> Any> = mapOf(
        // Resolves a cached subexpression by its index
        "ref" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The single argument is the subexpression index. The cached value and its index go to
            // predicateFromWrapper together as an IndexedValue.
            operators.predicateFromWrapper(params[0].resolveSubexpression(lookups))
        },

        "isp" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 4)
            // Resolves to string, string, boolean, string, in that order. An integer literal here
            // would arrive as a Double and fail the String cast.
            val (provider, segment, flag, queryId) = params
            queries.flaggedQuery(
                provider.resolve(lookups) as String,
                segment.resolve(lookups) as String,
                flag.resolve(lookups) as Boolean,
                queryId.resolve(lookups) as String,
            )
        },

        "ifp" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The single argument must resolve to a String.
            queries.viewOf(params[0].resolve(lookups) as String)
        },

        "itp" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 4)
            val (provider, segment, flag, queryId) = params
            // Takes the same four argument kinds as "isp" but builds the query with flagQuery.
            queries.flagQuery(
                provider.resolve(lookups) as String,
                segment.resolve(lookups) as String,
                flag.resolve(lookups) as Boolean,
                queryId.resolve(lookups) as String,
            )
        },

        "dscq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 4)
            // The event can be an index into eventsLookup or a literal name. The remaining three
            // arguments are resolved as a property filter, a numeric mapping function and a
            // numeric boundary value.
            val (ev, p, inner, boundaries) = params
            queries.histogram(
                ev.extractEvent(lookups),
                p.resolve(lookups) as (PropertyObject<P>?) -> Boolean,
                inner.resolve(lookups) as (Number) -> Any,
                boundaries.resolve(lookups) as Number,
            )
        },
        "fm" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // The mapping function comes first and the aggregator it is applied to comes second.
            val (f, q) = params
            queries.mapState(
                f.resolve(lookups) as (Boolean) -> Any,
                q.resolve(lookups) as Aggregator<Any, P>,
            )
        },
        "sq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Wraps one nested aggregator with sessionView.
            queries.sessionView(params[0].resolve(lookups) as Aggregator<Any, P>)
        },

        "vq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Wraps one nested aggregator with viewWindowed.
            queries.viewWindowed(params[0].resolve(lookups) as Aggregator<Any, P>)
        },

        "ltn" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QJson.QValue.QLong(1L))
            require(args.size == 4)
            val (query, ev, n, otherwise) = args
            queries.listQuery(
                query.resolve(lookups) as Aggregator<Any, P>,
                ev.extractEvent(lookups),
                n.resolve(lookups) as Number,
                otherwise.resolve(lookups) as Number,
            )
        },

        "tw" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(3, QJson.QValue.QLong(100L))
            require(args.size == 3)
            val (query, behind, ahead) = args
            queries.timeWindow(
                query.resolve(lookups) as Aggregator<Any, P>,
                behind.resolve(lookups) as Number,
                ahead.resolve(lookups) as Number,
            )
        },

        "ftn" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 3)
            // The event argument goes through extractEvent, so it may be an index or a literal
            // name.
            val (query, ev, n) = params
            queries.takeLast(
                query.resolve(lookups) as Aggregator<Any, P>,
                ev.extractEvent(lookups),
                n.resolve(lookups) as Number,
            )
        },

        "ocq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // Both arguments must resolve to aggregators and are passed in their given order.
            val (inner, otherwise) = params
            queries.zipPairQueries(
                inner.resolve(lookups) as Aggregator<Any, P>,
                otherwise.resolve(lookups) as Aggregator<Any, P>,
            )
        },

        "scq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 3)
            // The third argument is a numeric function that zipMappedQueries receives along with
            // the two aggregators.
            val (inner, otherwise, f) = params
            queries.zipMappedQueries(
                inner.resolve(lookups) as Aggregator<Any, P>,
                otherwise.resolve(lookups) as Aggregator<Any, P>,
                f.resolve(lookups) as (Number) -> Any,
            )
        },

        "w" to { lookups: Lookups, _: String, params: List<QJson> ->
            operators.stringNotEquals(params[0].extractString(lookups))
        },

        "x" to { lookups: Lookups, _: String, params: List<QJson> ->
            operators.stringNotEqualsIgnoreCase(params[0].extractString(lookups))
        },

        "y" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // The first argument is a property path (an index or an array of strings). The second
            // is a literal string, an index into literalsLookup, or null.
            val (ks, match) = params
            operators.equalsStringObjects(
                ks.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "z" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // Same argument shape as "y", passed to notEqualsStringOf.
            val (ks, match) = params
            operators.notEqualsStringOf(
                ks.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "y_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // Same argument shape as "y", passed to containsStringIgnoreCase.
            val (ks, match) = params
            operators.containsStringIgnoreCase(
                ks.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "z_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // Same argument shape as "y", passed to notEqualsString.
            val (ks, match) = params
            operators.notEqualsString(
                ks.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "e_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // The value is handed over as the literal node itself, unresolved, so its type tag
            // (long, double, string, boolean or null) still reaches the factory. A nested call in
            // this position fails the QValue cast.
            val (p, value) = params
            operators.comparePropertyTypeOf(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "n_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // Same shape as "e_": a property path plus a raw literal node.
            val (p, value) = params
            operators.typedComparisonNotPlaceholder(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "e" to { _: Lookups, _: String, params: List<QJson> ->
            operators.comparePropertyType(params[0] as QJson.QValue)
        },

        "n" to { _: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The raw literal node is passed without resolving it.
            operators.comparePropertyTypeNegated(params[0] as QJson.QValue)
        },
        "c_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path plus a raw literal node, passed to comparePropertyTypeAt.
            operators.comparePropertyTypeAt(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "cl_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // Unlike "c_", the value goes through extractString, so it can be a literal, a literal
            // index or null.
            operators.equalsStringAt(
                p.extractProperty(lookups),
                value.extractString(lookups),
            )
        },
        "acs_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // matches must be an integer index into ahoCorasickLookup. The tables are rebuilt by
            // buildPropertyLookups each time this handler runs and are not cached.
            val (p, matches) = params
            operators.automatonMatch(
                p.extractProperty(lookups),
                matches.extractAhoCorasick(lookups),
            )
        },

        "pacs" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, matches) = params
            // Same arguments as "acs_", passed to automatonMatchObjects.
            operators.automatonMatchObjects(
                p.extractProperty(lookups),
                matches.extractAhoCorasick(lookups),
            )
        },

        "tl" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The bound resolves to a Double even when written as an integer literal; for example
            // 5 becomes 5.0.
            operators.longLessThan(
                params[0].resolve(lookups) as Number,
            )
        },
        "tl_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // The "_" variants add a property path in front of the numeric bound and call the
            // path-based factory method named here.
            val (p, other) = params
            operators.longPathGreaterOrEqual(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "tle" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // One numeric bound, passed to longLessOrEqual.
            operators.longLessOrEqual(
                params[0].resolve(lookups) as Number,
            )
        },
        "tle_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, other) = params
            // A property path and a numeric bound, passed to longPathGreaterThan.
            operators.longPathGreaterThan(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "tg" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // One numeric bound, passed to longGreaterThan.
            operators.longGreaterThan(
                params[0].resolve(lookups) as Number,
            )
        },
        "tg_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, other) = params
            // A property path and a numeric bound, passed to longPathLessOrEqual.
            operators.longPathLessOrEqual(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "tge" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // One numeric bound, passed to longGreaterOrEqual.
            operators.longGreaterOrEqual(
                params[0].resolve(lookups) as Number,
            )
        },
        "tge_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, other) = params
            // A property path and a numeric bound, passed to longPathLessThan.
            operators.longPathLessThan(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "te" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // One numeric value, passed to longEquals.
            operators.longEquals(
                params[0].resolve(lookups) as Number,
            )
        },
        "te_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, other) = params
            // A property path and a numeric value, passed to longPathEquals.
            operators.longPathEquals(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "tn" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // One numeric value, passed to longNotEquals.
            operators.longNotEquals(
                params[0].resolve(lookups) as Number,
            )
        },
        "tn_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, other) = params
            // A property path and a numeric value, passed to longPathNotEquals.
            operators.longPathNotEquals(
                p.extractProperty(lookups),
                other.resolve(lookups) as Number,
            )
        },

        "tb" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // The lower bound is the first argument and the upper bound is the second.
            val (lower, upper) = params
            operators.longInRange(
                lower.resolve(lookups) as Number,
                upper.resolve(lookups) as Number,
            )
        },

        "a" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The single argument is usually an array node, which resolves element by element into
            // a list. The cast is unchecked, so elements that are not predicates are not caught
            // here.
            operators.allOf(params[0].resolve(lookups) as List<(Any?) -> Boolean>)
        },

        "o" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Same list handling as "a", combined with anyOf.
            operators.anyOf(params[0].resolve(lookups) as List<(Any?) -> Boolean>)
        },

        "nt" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // The argument must resolve to a single predicate.
            operators.negate(
                params[0].resolve(lookups) as (Any?) -> Boolean,
            )
        },

        "g" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Both integer and double literals resolve to Double, so either kind passes this cast.
            // A string literal throws ClassCastException.
            operators.doubleGreaterThan(
                params[0].resolve(lookups) as Double,
            )
        },

        "ge" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Same Double handling as "g".
            operators.doubleGreaterOrEqual(
                params[0].resolve(lookups) as Double,
            )
        },

        "l" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Same Double handling as "g".
            operators.doubleLessThan(
                params[0].resolve(lookups) as Double,
            )
        },

        "le" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // Same Double handling as "g".
            operators.doubleLessOrEqual(
                params[0].resolve(lookups) as Double,
            )
        },

        "i_" to { _: Lookups, _: String, params: List<QJson> ->
            require(params.isEmpty())
            // This is the command that QueryNames.iKey reaches when it is used as a default.
            operators.identityFunction()
        },

        "n0" to { _: Lookups, _: String, params: List<QJson> ->
            require(params.isEmpty())
            // Takes no arguments and returns falsePredicateGetter.
            operators.falsePredicateGetter()
        },

        "t" to { _: Lookups, _: String, params: List<QJson> ->
            require(params.isEmpty())
            // This is the command that QueryNames.tKey reaches when it is used as a default.
            operators.alwaysTrue()
        },

        "s_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (ks, match) = params
            // A property path and a string argument, passed to containsString.
            operators.containsString(
                ks.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "s" to { lookups: Lookups, _: String, params: List<QJson> ->
            operators.equalsIgnoreCase(params[0].extractString(lookups))
        },

        "c" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 1)
            // A null literal resolves to null and fails the non-null cast.
            operators.valuePredicate(
                params[0].resolve(lookups) as Any,
            )
        },

        "cw" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(3, QueryNames.iKey)
            require(args.size == 3)
            val (ev, filter, inner) = args
            queries.longSum(
                ev.extractEvent(lookups),
                filter.resolve(lookups) as (PropertyObject<P>?) -> Boolean,
                inner.resolve(lookups) as (Long) -> Any,
            )
        },

        "mxw" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.iKey)
            require(args.size == 4)
            // Only f can be defaulted, to the identity function. The keys argument is a property
            // path, not a resolved value.
            val (ev, p, keys, f) = args
            queries.sumValues(
                ev.extractEvent(lookups),
                p.resolve(lookups) as (PropertyObject<P>?) -> Boolean,
                keys.extractProperty(lookups),
                f.resolve(lookups) as (Any?) -> Boolean,
            )
        },

        "sw" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.iKey)
            require(args.size == 4)
            // Same argument shape and default as "mxw", but f must be a numeric function.
            val (ev, filter, keys, f) = args
            queries.differenceValues(
                ev.extractEvent(lookups),
                filter.resolve(lookups) as (PropertyObject<P>?) -> Boolean,
                keys.extractProperty(lookups),
                f.resolve(lookups) as (Number) -> Any,
            )
        },

        "acq" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (a, b) = params
            // Pairs two aggregators with zipTupleQueries in their given order.
            queries.zipTupleQueries(
                a.resolve(lookups) as Aggregator<Any, P>,
                b.resolve(lookups) as Aggregator<Any, P>,
            )
        },

        "lm" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (model, filter) = params
            // The model must resolve to a String and the filter to a predicate on nullable Double.
            queries.timeDiffQuery(
                model.resolve(lookups) as String,
                filter.resolve(lookups) as (Double?) -> Boolean,
            )
        },

        "as" to { lookups: Lookups, _: String, params: List<QJson> ->
            buildFilter(lookups, params, operators::allPredicates)
        },

        "os" to { lookups: Lookups, _: String, params: List<QJson> ->
            buildFilter(lookups, params, operators::anyPredicate)
        },

        "pe" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            // A property path plus the raw literal node, which keeps its type tag.
            val (p, value) = params
            operators.typedComparisonObjects(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "pn" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path plus the raw literal node, passed to compareTypedNotPredicate.
            operators.compareTypedNotPredicate(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "pc" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path plus the raw literal node, passed to typedComparison.
            operators.typedComparison(
                p.extractProperty(lookups),
                value as QJson.QValue,
            )
        },

        "pc_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // The value goes through extractString, so it can be a literal, a literal index or
            // null.
            operators.equalsIgnoreCaseObjects(
                p.extractProperty(lookups),
                value.extractString(lookups),
            )
        },

        "cx" to { lookups: Lookups, _: String, params: List<QJson> ->
            operators.equalsString(
                params[0].extractString(lookups),
            )
        },

        "ps" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (keys, match) = params
            // A property path and a string argument, passed to equalsIgnoreCaseOf.
            operators.equalsIgnoreCaseOf(
                keys.extractProperty(lookups),
                match.extractString(lookups),
            )
        },

        "pge" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // The second argument is resolved, so it can be any numeric literal or a call that
            // returns a number.
            operators.compareObjectGreater(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "pl" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to compareObjectLessThan.
            operators.compareObjectLessThan(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "ple" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to compareObjectLess.
            operators.compareObjectLess(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "pg" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to compareObjectEquals.
            operators.compareObjectEquals(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "ge_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to lessThanNumber.
            operators.lessThanNumber(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "g_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to lessOrEqualNumber.
            operators.lessOrEqualNumber(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "le_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to greaterThanNumber.
            operators.greaterThanNumber(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "l_" to { lookups: Lookups, _: String, params: List<QJson> ->
            require(params.size == 2)
            val (p, value) = params
            // A property path and a numeric value, passed to greaterOrEqualNumber.
            operators.greaterOrEqualNumber(
                p.extractProperty(lookups),
                value.resolve(lookups) as Number,
            )
        },

        "af_x" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.tKey)
            require(args.size == 4)
            val (ks, filters, f, predicate) = args
            operators.maxAggregate(
                ks.extractProperty(lookups),
                filters.extractProperty(lookups),
                f.resolve(lookups) as (Double) -> Any,
                predicate.resolve(lookups) as (Any?) -> Boolean,
            )
        },
        "af_n" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.tKey)
            // Same arguments and default as "af_x", passed to minAggregate.
            require(args.size == 4)
            val (ks, filters, f, predicate) = args
            operators.minAggregate(
                ks.extractProperty(lookups),
                filters.extractProperty(lookups),
                f.resolve(lookups) as (Double) -> Any,
                predicate.resolve(lookups) as (Any?) -> Boolean,
            )
        },
        "af_p" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.tKey)
            // Same arguments and default as "af_x", passed to productAggregate.
            require(args.size == 4)
            val (ks, filters, f, predicate) = args
            operators.productAggregate(
                ks.extractProperty(lookups),
                filters.extractProperty(lookups),
                f.resolve(lookups) as (Double) -> Any,
                predicate.resolve(lookups) as (Any?) -> Boolean,
            )
        },
        "af_s" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.tKey)
            // Same arguments and default as "af_x", passed to sumAggregate.
            require(args.size == 4)
            val (ks, filters, f, predicate) = args
            operators.sumAggregate(
                ks.extractProperty(lookups),
                filters.extractProperty(lookups),
                f.resolve(lookups) as (Double) -> Any,
                predicate.resolve(lookups) as (Any?) -> Boolean,
            )
        },
        "af_m" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(4, QueryNames.tKey)
            // Same arguments and default as "af_x", passed to averageAggregate.
            require(args.size == 4)
            val (ks, filters, f, predicate) = args
            operators.averageAggregate(
                ks.extractProperty(lookups),
                filters.extractProperty(lookups),
                f.resolve(lookups) as (Double) -> Any,
                predicate.resolve(lookups) as (Any?) -> Boolean,
            )
        },
        "af_l" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(3, QueryNames.tKey)
            // These three-argument variants take no filters path. With only [ks, f], the predicate
            // defaults to always-true.
            require(args.size == 3)
            val (ks, f, predicate) = args
            operators.mapIndexed(
                ks.extractProperty(lookups),
                f.resolve(lookups) as (Int) -> Any,
                predicate.resolve(lookups) as (P?) -> Boolean,
            )
        },
        "af_i" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(3, QueryNames.tKey)
            require(args.size == 3)
            // Here the second argument is a predicate rather than a mapping function.
            val (ks, f, predicate) = args
            operators.noneOf(
                ks.extractProperty(lookups),
                f.resolve(lookups) as (P?) -> Boolean,
                predicate.resolve(lookups) as (P?) -> Boolean,
            )
        },
        "af_u" to { lookups: Lookups, _: String, params: List<QJson> ->
            val args = params.withDefaults(3, QueryNames.tKey)
            require(args.size == 3)
            // Here the second argument is resolved as a predicate and is not a property path.
            val (ks, filters, predicate) = args
            operators.allOfPredicates(
                ks.extractProperty(lookups),
                filters.resolve(lookups) as (P?) -> Boolean,
                predicate.resolve(lookups) as (P?) -> Boolean,
            )
        },
    )

    /**
     * Checks the raw node, not a resolved value. QLong(2) selects eventsLookup[2] and a string is
     * used as the event name, while a double or null is rejected.
     */
    private fun QJson.extractEvent(lookups: Lookups): StringIdentity {
        return when (this) {
            is QJson.QValue.QLong -> StringIdentity(lookups.eventsLookup[value.toInt()])
            is QJson.QValue.QString -> StringIdentity(value)
            else -> throw IllegalArgumentException("Not a string or int: $this")
        }
    }

    /**
     * Like extractEvent, but it also accepts null, which yields TextIdentity(null).
     */
    private fun QJson.extractString(lookups: Lookups): TextIdentity {
        return when (this) {
            is QJson.QValue.QLong -> TextIdentity(lookups.literalsLookup[value.toInt()])
            is QJson.QValue.QString -> TextIdentity(value)
            is QJson.QValue.QNull -> TextIdentity(null)
            else -> throw IllegalArgumentException("Not a string or int: $this")
        }
    }

    // A property path is either an index into the properties lookup or an array of strings
    private fun QJson.extractProperty(lookups: Lookups): PropertyIdentifier {
        // An integer selects a precomputed path from propertiesLookup.
        if (this is QJson.QValue.QLong) {
            return PropertyIdentifier(lookups.propertiesLookup[value.toInt()])
        }
        // An empty array passes the all check trivially and yields an empty path.
        if (this is QJson.QArray && value.all { it is QJson.QValue.QString }) {
            return PropertyIdentifier(value.map { (it as QJson.QValue.QString).value })
        }
        throw IllegalArgumentException("Not a string or list of strings: $this")
    }

    private fun QJson.extractAhoCorasick(lookups: Lookups): ParserTables {
        // Only an index is accepted, and require turns any other node into
        // IllegalArgumentException.
        require(this is QJson.QValue.QLong) { "Must be a reference (index), was: ${this@extractAhoCorasick}" }
        return buildPropertyLookups(lookups.ahoCorasickLookup[this.value.toInt()])
    }

    /**
     * Turns a node into a plain value or the result of a command. An integer literal becomes a
     * Double, so 7 resolves to 7.0.
     */
    private fun QJson.resolve(lookups: Lookups): Any? {
        return when (val property = this) {
            is QJson.QValue.QNull -> null
            is QJson.QValue.QLong -> property.value.toDouble()
            is QJson.QValue.QDouble -> property.value
            is QJson.QValue.QBoolean -> property.value
            is QJson.QValue.QString -> property.value

            is QJson.QArray -> {
                // Elements are resolved one by one in order, and null elements are kept.
                property.value.map { nested: QJson ->
                    nested.resolve(lookups)
                }
            }

            is QJson.FunctionCall -> {
                // Arguments are passed unresolved, and each handler decides how to read them.
                invoke(
                    lookups,
                    property.command,
                    property.params,
                )
            }

            is QJson.FunctionRef -> {
                // A bare reference runs its command with no arguments. This is how the QueryNames
                // defaults take effect.
                invoke(
                    lookups,
                    property.command,
                    emptyList(),
                )
            }
        }
    }

    // Subexpressions are parsed once and cached by index
    private fun QJson.resolveSubexpression(
        lookups: Lookups,
    ): IndexedValue {
        // The reference must be an integer literal. Any other node fails this cast.
        val index = (this as QJson.QValue.QLong).value.toInt()
        // The cache lives in the shared Lookups, so the same index reused across queries in one
        // parse resolves only once. A subexpression that throws is not stored and is attempted
        // again at its next use.
        val parsed = lookups.subexpressionsLookup.parsed[index]
            ?: run {
                // Only command nodes may be stored as subexpressions; a literal is rejected.
                val result = when (val expr = lookups.subexpressionsLookup.unparsed[index]) {
                    is QJson.FunctionRef, is QJson.FunctionCall -> expr.resolve(lookups)

                    else -> throw IllegalArgumentException("Unexpected type in subexpression, got $expr")
                } ?: throw IllegalArgumentException("Unexpected null when parsing subexpression")
                // Stored before returning, so later refs get this same object instead of building
                // a new one.
                lookups.subexpressionsLookup.parsed[index] = result
                result
            }
        // The index is returned along with the value, so consumers can tell which subexpression it
        // came from.
        return IndexedValue(parsed, index)
    }

    // Applies the referenced command to each array element and combines the results for the property
    @Suppress("UNCHECKED_CAST")
    private fun buildFilter(
        lookups: Lookups,
        params: List<QJson>,
        p: (PropertyIdentifier, List<(P?) -> Boolean>) -> (PropertyObject<P>?) -> Boolean,
    ): (PropertyObject<P>?) -> Boolean {
        // Expects [command reference, property path, array]. For example, with FunctionRef("s"),
        // property index 3 and ["a", "b"], the handler runs "s" once with [a] and once with [b],
        // and the two predicates are combined over propertiesLookup[3].
        require(params.size == 3)
        // The first argument must be a FunctionRef node. A FunctionCall or a literal fails this
        // cast.
        val command = (params[0] as QJson.FunctionRef).command
        val predicates = (params[2] as QJson.QArray).value.map { elem ->
            invoke(lookups, command, listOf(elem))
        }
        // The combiner (allPredicates or anyPredicate) receives the path and the element
        // predicates in array order.
        return p(params[1].extractProperty(lookups), predicates as List<(P?) -> Boolean>)
    }
}
