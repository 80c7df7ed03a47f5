/*
 * Builds aggregators that turn a stream of events into scalar query results. Each one bundles a
 * monoid for merging partial values, an evaluator and a final combine step. For each event, the
 * evaluator's convert reads fields through the PageLoader and either skips the event with null or
 * emits a CRDTState. Evaluate turns a merged CRDTState back into the monoid value, and combine
 * maps that value and the EnvironmentContract to a ScalarResult. Leaf aggregators count, sum, take
 * a maximum or group per session, while some read only flags or model weights from the
 * environment; lenses and zips wrap inner aggregators.
 */
package app.query.monoid

import app.result.CRDTState
import app.result.Commands
import app.result.Limit
import app.result.NumberValue
import app.result.PrimitiveCommands
import app.result.Result
import app.result.StateNode
import com.welredor.queryengine.state.PrimitiveOperation
import kotlin.math.E
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import scope.PageLoader
import scope.ValueConverter

/**
 * Query algebra – combinable aggregators, session/view lenses and time windows.
 */
class QueryOps<P>(
    private val converter: ValueConverter<P>,
    private val predicates: PredicateFactory<P>
) {
    /**
     * Field path for an event's name; differenceValues, sumValues, longSum and histogram compare
     * it with the requested name before converting.
     */
    private val nameKeys    = listOf("name")
    private val timeKeys    = listOf("time")

    // ------------------------------------------------------------------
    // basic aggregators
    // ------------------------------------------------------------------

    private fun recordFlag(m: EnvironmentContract, s1: String, s2: String, z1: Boolean, s3: String): Boolean {
        val w1 = flagValue(m, s1, s2)
        // The callback fires when z1 is set or the flag is true, so z1 forces a report even for a
        // missing or false flag; the returned value is the flag alone and does not depend on z1.
        if (z1 || w1) m.callback.invoke(s1, s2, s3)
        return w1
    }

    fun flagged(s1: String, s2: String, z1: Boolean, s3: String): Aggregator<Unit, P> =
        flagQuery(s1, s2, z1, s3)

    /**
     * Builds an environment-only aggregator: convert always returns null, so no event contributes
     * state. Each combine call re-reads the flag and may invoke the environment callback again.
     */
    fun flagQuery(s1: String, s2: String, z1: Boolean, s3: String): Aggregator<Unit, P> {
        val identity = object : Monoid<Unit> {
            override fun empty() = Unit
            override fun combine(a: Unit, b: Unit) = Unit
        }
        val evaluator = object : Evaluator<Unit, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) = null
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = Unit
        }
        return object : Aggregator<Unit, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Unit): ScalarResult {
                // A missing segment or key reaches coerceResult as false.
                val w1 = recordFlag(m, s1, s2, z1, s3)
                // coerce Boolean → ScalarResult inline
                return QueryHelpers.coerceResult(w1)
            }
        }
    }

    /**
     * Same event-free shape as flagQuery, but reads the flag from segment "1p" under key s1 and
     * never calls the callback.
     */
    fun viewOf(s1: String): Aggregator<Unit, P> {
        val identity = object : Monoid<Unit> {
            override fun empty() = Unit
            override fun combine(a: Unit, b: Unit) = Unit
        }
        val evaluator = object : Evaluator<Unit, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) = null
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = Unit
        }
        return object : Aggregator<Unit, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Unit): ScalarResult {
                val w1 = flagValue(m, "1p", s1)
                return QueryHelpers.coerceResult(w1)
            }
        }
    }

    /** Sums the numeric values read at [d] from matching events named [b]. */
    fun differenceValues(
        b: String,
        c: (PageLoader<P>) -> Boolean,
        d: List<String>,
        l1: (Number) -> Any?
    ): Aggregator<Number, P> {
        val identity = DoubleSumMonoid(0.0)
        val evaluator = object : Evaluator<Number, P> {
            override fun convert(c2: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val isEvent = toStringOrNull(c2.fetchAll(nameKeys)) == b
                // Events with another name, or that fail predicate c, produce no state; so does a
                // missing or unconvertible value at d.
                if (!(isEvent && c(c2))) return null
                // Each event yields a two-slot add: the first slot holds positive values and the
                // second holds the magnitude of negative ones, so 5.0 is stored as [5.0] and -3.0
                // as [Empty, 3.0].
                val v = toDoubleOrNull(c2.fetchAll(d)) ?: return null
                // negative values go into the second operand so they are subtracted
                return CRDTState(
                    PrimitiveCommands(listOf(PrimitiveOperation.AddOperation(2))),
                    if (v < 0) Commands.ListCommands(listOf(Result.Empty.EMPTY, Result.Value(NumberValue.DoubleValue(-v))))
                    else Commands.ListCommands(listOf(Result.Value(NumberValue.DoubleValue(v))))
                )
            }
            // Reads both slots back and subtracts. With slot values 5.0 and 3.0 the result is 2.0;
            // with no state, or when pairOperands gives null, the result is 0.0.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): Number {
                val pair2 = d?.let { QueryHelpers.pairOperands(it) }
                return if (pair2 != null) pair2.first.number.toDouble() - pair2.second.number.toDouble() else 0.0
            }
        }
        return object : Aggregator<Number, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Number) = QueryHelpers.coerceResult(l1(state))
        }
    }

    /** Tracks the largest numeric value read at [d] from matching events named [b]. */
    fun sumValues(
        b: String,
        c: (PageLoader<P>) -> Boolean,
        d: List<String>,
        l1: (Number) -> Any?
    ): Aggregator<Number, P> {
        // Negative infinity is the empty value, so any real reading wins the max. Evaluate falls
        // back to it too, so a query that saw no matching event hands negative infinity to l1.
        val identity = MaxMonoid(Double.NEGATIVE_INFINITY)
        val evaluator = object : Evaluator<Number, P> {
            override fun convert(c2: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val isEvent = toStringOrNull(c2.fetchAll(nameKeys)) == b
                if (!(isEvent && c(c2))) return null
                // The first return skips events where the field at d is absent; the second skips
                // those whose value does not convert.
                val v = toDoubleOrNull(c2.fetchAll(d) ?: return null) ?: return null
                return CRDTState.ofDouble(PrimitiveOperation.MaxOperation(1), v)
            }
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): Number =
                d?.let { QueryHelpers.singleOperand(it) }?.number?.toDouble() ?: Double.NEGATIVE_INFINITY
        }
        return object : Aggregator<Number, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Number) = QueryHelpers.coerceResult(l1(state))
        }
    }

    /** Counts matching events named [b]. */
    fun longSum(
        b: String,
        c: (PageLoader<P>) -> Boolean,
        l1: (Long) -> Any?
    ): Aggregator<Long, P> {
        // Each matching event contributes 1L under an add operation, so summing contributions
        // counts events. Long addition wraps on overflow, and evaluate reports 0 when no state
        // exists.
        val identity = LongSumMonoid(0L)
        val evaluator = object : Evaluator<Long, P> {
            override fun convert(c2: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val isEvent = toStringOrNull(c2.fetchAll(nameKeys)) == b
                return if (isEvent && c(c2)) CRDTState.ofLong(PrimitiveOperation.AddOperation(1), 1L) else null
            }
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): Long =
                d?.let { QueryHelpers.singleOperand(it) }?.number?.toLong() ?: 0L
        }
        return object : Aggregator<Long, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Long) = QueryHelpers.coerceResult(l1(state))
        }
    }

    // ------------------------------------------------------------------
    // time lenses
    // ------------------------------------------------------------------

    fun <M> timeWindow(
        k: Aggregator<M, P>,
        number: Number,
        number1: Number
    ): Aggregator<TimeWindowMonoidState<M>, P> {
        // Bucket width is number divided by number1, rounded up: number=60000 and number1=6 give
        // c=10000.0, and a number1 larger than number gives a width of 1.0.
        val c = ceil(number.toDouble() / number1.toDouble())

        // Index of the bucket holding now minus number, the oldest bucket still inside the window;
        // with c=10000 and now=125000 this is floor(65000/10000)=6.
        fun windowKey(l1: Long): Long = floorDivide(c, l1 - number.toLong())
        // Index of the bucket holding time l1; with c=10000, time 93000 falls in bucket 9 and time
        // 59999 in bucket 5.
        fun bucketKey(l1: Long): Long = floorDivide(c, l1)

        fun <A> windowBucket(o1: A, now: Long, time: Long): TimeWindowMonoidState<A> =
            TimeWindowMonoidState(windowKey(now), mapOf(bucketKey(time) to o1))

        // The empty state's cutoff is Long.MIN_VALUE, so merging it with another state leaves that
        // state's cutoff in place.
        val identity = TimeWindowMonoid(TimeWindowMonoidState<M>(Long.MIN_VALUE, emptyMap()), k.identity)

        val evaluator = object : Evaluator<TimeWindowMonoidState<M>, P> {
            override fun convert(c2: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                // Events the inner aggregator skips are skipped here too, before the time field is
                // read.
                val d1 = k.evaluator.convert(c2, m) ?: return null
                val time = toDoubleOrThrow(c2.fetchAll(timeKeys)).toLong()
                // The cutoff comes from the environment timestamp at convert time, while the
                // bucket comes from the event's own time.
                val bucket = windowBucket(d1, m.timestamp, time)
                // The inner node's operation commands move to the outer node. The bucket keeps
                // only the inner state stripped of operations, keyed by the bucket index as a
                // LongValue.
                val commands = (d1.state.value() as StateNode?)?.commands()
                val key = bucket.n?.let { NumberValue.LongValue(it) }
                val entries = bucket.m.map { (t, v) -> NumberValue.LongValue(t) to v.withoutOperations() }.toMap()
                return CRDTState(StateNode(commands, Commands.ObjectSelection(Limit.Windowed(key, entries))))
            }

            // Recomputes the cutoff from the current timestamp, using 0 when m is null, and drops
            // buckets below it: with c=10000 and timestamp 125000, buckets from 6 upward are kept
            // and bucket 5 is dropped. Each kept bucket's stored state goes to the inner evaluator
            // as stored.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): TimeWindowMonoidState<M> {
                val d2 = d?.asWindowed()
                val group = d2?.group ?: emptyMap()
                val timestamp = m?.timestamp ?: 0L
                val w1 = windowKey(timestamp)
                // The returned cutoff is the one stored at convert time, not the one just
                // computed.
                val c3 = (d2?.key as NumberValue.LongValue?)?.number
                val buckets = group
                    .filter { (key, _) -> (key as NumberValue.LongValue).number >= w1 }
                    .map { (key, v) -> mapOf((key as NumberValue.LongValue).number to k.evaluator.evaluate(v, m)) }
                // A LinkedHashMap keeps the buckets in the order the group map yields them.
                val states = LinkedHashMap<Long, M>()
                buckets.forEach { states.putAll(it) }
                return TimeWindowMonoidState(c3, states)
            }
        }

        return object : Aggregator<TimeWindowMonoidState<M>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            /**
             * Folds every remaining bucket with the inner monoid into one value, so the result
             * depends on which buckets survived, not on how values were split across them.
             */
            override fun combine(m: EnvironmentContract, state: TimeWindowMonoidState<M>): ScalarResult =
                k.combine(m, state.m.values.fold(k.identity.empty()) { a, b -> k.identity.combine(a, b) })
        }
    }

    fun histogram(
        b: String,
        c: (PageLoader<P>) -> Boolean,
        l1: (Number) -> Any?,
        d: Number
    ): Aggregator<Map<String, Number>, P> {
        // Merges per-session maps through MapMerger. Convert emits a one-entry map from the
        // session id to a list holding 1L, with d passed as the CountLimit size.
        val identity = MapMergeMonoid(emptyMap())
        val evaluator = object : Evaluator<Map<String, Number>, P> {
            override fun convert(c2: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val sessionId = extractSessionId(c2)
                // Events need a session id as well as a matching name and a passing predicate.
                if (!(sessionId != null && toStringOrNull(c2.fetchAll(nameKeys)) == b && c(c2))) return null
                return CRDTState(
                    StateNode(
                        PrimitiveCommands(listOf(PrimitiveOperation.AddOperation())),
                        Commands.StringSelection(
                            Limit.CountLimit(d.toInt(), null,
                                mapOf(sessionId to CRDTState(Commands.ListCommands.fromValues(listOf(NumberValue.LongValue(1L))))))
                        )
                    )
                )
            }
            // Reads the first list value of each session's payload, using 0 when it is missing. No
            // state, or no count-limit group, gives an empty map.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): Map<String, Number> {
                if (d != null) {
                    val group = d.asCountLimit()?.group
                    return group?.mapValues { (_, v) ->
                        val payload = (v.state.value() as StateNode?)?.payload()
                        payload?.let { QueryHelpers.asCall(it) }?.listValues()?.get(0)?.value()?.number ?: 0
                    } ?: emptyMap()
                }
                return emptyMap()
            }
        }
        return object : Aggregator<Map<String, Number>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            /**
             * l1 receives the number of session keys, not the per-session values; a map holding
             * three sessions gives l1(3).
             */
            override fun combine(m: EnvironmentContract, state: Map<String, Number>) = QueryHelpers.coerceResult(l1(state.size))
        }
    }

    // ------------------------------------------------------------------
    // session / view lenses
    // ------------------------------------------------------------------

    fun <M> sessionView(k: Aggregator<M, P>): Aggregator<SessionViewQueryState<M>, P> =
        windowedBy<M>({ it.sessionId }, listOf("session_id"), 1_800_000)(k)

    /**
     * Same lens as sessionView, but it matches the event's view_id against the environment's
     * viewId and buckets event times by 300_000 instead of 1_800_000.
     */
    fun <M> viewWindowed(k: Aggregator<M, P>): Aggregator<SessionViewQueryState<M>, P> =
        windowedBy<M>({ it.viewId }, listOf("view_id"), 300_000)(k)

    /** Keeps at most [number] states of [k], keyed by event time multiplied by [number1]. */
    fun <M> listQuery(
        k: Aggregator<M, P>,
        s1: String,
        number: Number,
        number1: Number
    ): Aggregator<List<M>, P> {
        // The merged list keeps the last number items of the concatenation.
        val identity = ListDropMonoidFor(emptyList<M>(), number)
        val evaluator = object : Evaluator<List<M>, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val d1 = k.evaluator.convert(c, m) ?: return null
                // The key is the event time times number1, truncated by toInt: time 1500 gives key
                // 1500 with number1=1 and -1500 with number1=-1, so a negative factor gives later
                // events smaller keys.
                val w1 = toDoubleOrThrow(c.fetchAll(timeKeys)).toLong() * number1.toInt()
                // The inner operations move to the outer node. The inner state, stripped of
                // operations, is stored under key w1, with number as the CountLimit size.
                return d1?.let {
                    CRDTState(
                        StateNode(
                            (it.state.value() as StateNode?)?.commands(),
                            Commands.ObjectSelection(
                                Limit.CountLimit(number.toInt(), null,
                                    mapOf(NumberValue.LongValue(w1) to it.withoutOperations()))
                            )
                        )
                    )
                }
            }
            // Evaluates each stored entry in the group's key order, after re-attaching the
            // operation commands from the outer node. No state or no group gives an empty list.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): List<M> {
                if (d != null) {
                    val group = d.asCountLimit()?.group
                    val states = group?.keys?.let { it.toList() }?.map { key ->
                        k.evaluator.evaluate(group[key]?.withOperations((d.state.value() as StateNode?)?.commands()), m)
                    }
                    if (states != null) return states
                }
                return emptyList()
            }
        }
        return object : Aggregator<List<M>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            /**
             * Folds the kept states with the inner monoid before handing them to the inner
             * combine.
             */
            override fun combine(m: EnvironmentContract, state: List<M>): ScalarResult =
                k.combine(m, state.fold(k.identity.empty()) { a, b -> k.identity.combine(a, b) })
        }
    }

    /** Keeps at most [number] states of [k]. */
    fun <M> takeLast(
        k: Aggregator<M, P>,
        s1: String,
        number: Number
    ): Aggregator<List<M>, P> {
        // This merge keeps the first number items rather than the last: with number=3, [x,y] and
        // [p,q] give [x,y,p], and a left list already at the limit is returned unchanged.
        val identity = ListTakeMonoid(emptyList<M>(), number)
        // Reuses listQuery's evaluator with factor -1, so keys are negated event times; each
        // takeLast call builds a new listQuery just for this evaluator.
        val evaluator = listQuery(k, s1, number, -1).evaluator
        return object : Aggregator<List<M>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: List<M>): ScalarResult =
                k.combine(m, state.fold(k.identity.empty()) { a, b -> k.identity.combine(a, b) })
        }
    }

    // ------------------------------------------------------------------
    // model scores
    // ------------------------------------------------------------------

    fun timeDiffQuery(s1: String, l1: (Double) -> Boolean): Aggregator<Unit, P> {
        val identity = object : Monoid<Unit> {
            override fun empty() = Unit
            override fun combine(a: Unit, b: Unit) = Unit
        }
        val evaluator = object : Evaluator<Unit, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) = null
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = Unit
        }
        return object : Aggregator<Unit, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Unit): ScalarResult =
                QueryHelpers.coerceResult(l1(scoreOfState(s1, m)))
        }
    }

    // ------------------------------------------------------------------
    // composite combinators
    // ------------------------------------------------------------------

    fun <M> mapState(
        l1: (Boolean) -> Any?,
        k: Aggregator<M, P>
    ): Aggregator<M, P> {
        // Shares the inner monoid and evaluator unchanged, so only the last step differs: the
        // inner result is read as a Boolean, and l1 maps it to the new result.
        val identity = k.identity
        val evaluator = k.evaluator
        return object : Aggregator<M, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: M) =
                QueryHelpers.coerceResult(l1(k.combine(m, state).asBoolean()))
        }
    }

    /**
     * Adapts an aggregator to a Transformer. Lift is the per-event convert, and transform runs
     * evaluate and then combine on the merged state, wrapping the Boolean of the result.
     */
    fun <M> toMonoidQuery(k: Aggregator<M, P>): Transformer<M, P> {
        return object : Transformer<M, P> {
            override fun lift(c: PageLoader<P>, m: EnvironmentContract): CRDTState? =
                k.evaluator.convert(c, m)
            override fun transform(d: CRDTState?, m: EnvironmentContract): QueryResult {
                val m2 = k.evaluator.evaluate(d, m)
                val m3 = k.combine(m, m2)
                return QueryResult(m3.asBoolean())
            }
        }
    }

    // ------------------------------------------------------------------
    // zip / pair combinators
    // ------------------------------------------------------------------

    fun <M1, M2> zipPairQueries(m1: Aggregator<M1, P>, m2: Aggregator<M2, P>): Aggregator<Pair<M1, M2>, P> {
        // Both empty values are computed once here, and every empty() call returns this same pair.
        val identity = Pair(m1.identity.empty(), m2.identity.empty())
        // Merges component-wise, the first side with m1's monoid and the second with m2's.
        val identity2 = object : Monoid<Pair<M1, M2>> {
            override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>) =
                Pair(m1.identity.combine(a.first, b.first),
                     m2.identity.combine(a.second, b.second))
            override fun empty() = identity
        }
        val evaluator = object : Evaluator<Pair<M1, M2>, P> {
            // An event yields state when either side accepts it; mergeValues stores each non-null
            // side under "a" or "b".
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) =
                mergeValues(m1.evaluator.convert(c, m), m2.evaluator.convert(c, m))
            // A side missing from the map is evaluated from null, so it gets whatever its
            // evaluator returns for no state; no state at all gives both empty values.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = d?.let { QueryHelpers.mapArgument(it) }?.let {
                m1.evaluator.evaluate(it["a"], m) to m2.evaluator.evaluate(it["b"], m)
            } ?: (m1.identity.empty() to m2.identity.empty())
        }
        return object : Aggregator<Pair<M1, M2>, P> {
            override val identity  = identity2
            override val evaluator = evaluator
            /**
             * Joins the two sides' results with orResults; zipTupleQueries uses andResults
             * instead, and zipMappedQueries adds the results.
             */
            override fun combine(m: EnvironmentContract, state: Pair<M1, M2>): ScalarResult =
                QueryHelpers.orResults(m1.combine(m, state.first), m2.combine(m, state.second))
        }
    }

    /**
     * Same state handling as zipPairQueries; only the final join differs.
     */
    fun <M1, M2> zipTupleQueries(m1: Aggregator<M1, P>, m2: Aggregator<M2, P>): Aggregator<Pair<M1, M2>, P> {
        val identity = Pair(m1.identity.empty(), m2.identity.empty())
        val identity2 = object : Monoid<Pair<M1, M2>> {
            override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>) =
                Pair(m1.identity.combine(a.first, b.first),
                     m2.identity.combine(a.second, b.second))
            override fun empty() = identity
        }
        val evaluator = object : Evaluator<Pair<M1, M2>, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) =
                mergeValues(m1.evaluator.convert(c, m), m2.evaluator.convert(c, m))
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = d?.let { QueryHelpers.mapArgument(it) }?.let {
                Pair(m1.evaluator.evaluate(it["a"], m), m2.evaluator.evaluate(it["b"], m))
            } ?: Pair(m1.identity.empty(), m2.identity.empty())
        }
        return object : Aggregator<Pair<M1, M2>, P> {
            override val identity  = identity2
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Pair<M1, M2>): ScalarResult =
                QueryHelpers.andResults(m1.combine(m, state.first), m2.combine(m, state.second))
        }
    }

    /**
     * Same pair state as the other zips. Combine adds both sides' scalar results with addNumbers
     * and passes the sum to l2.
     */
    fun <M1, M2> zipMappedQueries(
        m1: Aggregator<M1, P>,
        m2: Aggregator<M2, P>,
        l2: (Number) -> Any?
    ): Aggregator<Pair<M1, M2>, P> {
        val z = Pair(m1.identity.empty(), m2.identity.empty())
        val identity = object : Monoid<Pair<M1, M2>> {
            override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>) =
                Pair(m1.identity.combine(a.first, b.first),
                     m2.identity.combine(a.second, b.second))
            override fun empty() = z
        }
        val evaluator = object : Evaluator<Pair<M1, M2>, P> {
            override fun convert(c: PageLoader<P>, m: EnvironmentContract) =
                mergeValues(m1.evaluator.convert(c, m), m2.evaluator.convert(c, m))
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?) = d?.let { QueryHelpers.mapArgument(it) }?.let {
                Pair(m1.evaluator.evaluate(it["a"], m), m2.evaluator.evaluate(it["b"], m))
            } ?: Pair(m1.identity.empty(), m2.identity.empty())
        }
        return object : Aggregator<Pair<M1, M2>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            override fun combine(m: EnvironmentContract, state: Pair<M1, M2>): ScalarResult =
                QueryHelpers.coerceResult(l2(QueryHelpers.addNumbers(m1.combine(m, state.first), m2.combine(m, state.second))))
        }
    }

    // ------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------

    private fun <S> windowedBy(
        keyOf: (EnvironmentContract) -> String?,
        keys: List<String>,
        windowMillis: Int
    ): (Aggregator<S, P>) -> Aggregator<SessionViewQueryState<S>, P> = { k ->
        fun toKey(m: EnvironmentContract): String? = keyOf(m)

        val identity = SessionViewMonoid(SessionViewQueryState<S>(null, k.identity.empty()), k.identity)

        val evaluator = object : Evaluator<SessionViewQueryState<S>, P> {
            // Accepts an event only when its key field equals the environment's current key and
            // the inner aggregator also accepts it.
            override fun convert(c: PageLoader<P>, m: EnvironmentContract): CRDTState? {
                val eventKey = toStringOrNull(c.fetchAll(keys))
                val currentKey = toKey(m)
                if (eventKey != currentKey) return null
                val inner = k.evaluator.convert(c, m) ?: return null
                // bucket the event time into windows of windowMillis
                val bucket = floor(toDoubleOrThrow(c.fetchAll(timeKeys)).toLong().toDouble() / windowMillis)
                // The bucket key is the event time divided by windowMillis and floored, so time
                // 3,700,000 with windowMillis 1,800,000 lands in bucket 2.0. Each bucket holds a
                // one-entry map from the current key string to the inner state without operations;
                // 1 is the UniqueLimit size.
                return CRDTState(
                    StateNode(
                        (inner.state.value() as StateNode?)?.commands(),
                        Commands.ObjectSelection(
                            Limit.UniqueLimit(1, null,
                                mapOf(NumberValue.DoubleValue(bucket) to CRDTState(mapOf(currentKey.toString() to inner.withoutOperations()))))
                        )
                    )
                )
            }

            // Needs an environment. For each bucket, it picks the entry stored under the current
            // key, re-attaches that entry's own operation commands, evaluates it and folds the
            // results with the inner monoid. Without an environment or unique-limit state, the
            // result is a null key with the inner empty value.
            override fun evaluate(d: CRDTState?, m: EnvironmentContract?): SessionViewQueryState<S> {
                if (m != null) {
                    val unique = d?.asUniqueLimit()
                    if (unique != null) {
                        val currentKey = toKey(m)
                        val items = unique.group
                            .map { (_, state) -> state.asUnbounded()?.group?.get(currentKey.toString()) }
                            .filterNotNull()
                            .map { k.evaluator.evaluate(it.withOperations((it.state.value() as StateNode?)?.commands()), m) }
                            .fold(k.identity.empty()) { a, b -> k.identity.combine(a, b) }
                        return SessionViewQueryState(currentKey, items)
                    }
                }
                return SessionViewQueryState(null, k.identity.empty())
            }
        }

        object : Aggregator<SessionViewQueryState<S>, P> {
            override val identity  = identity
            override val evaluator = evaluator
            /**
             * The inner combine gets the folded value only when the state's key is set and equals
             * the current key; a state left from another session or view yields the inner empty
             * value.
             */
            override fun combine(m: EnvironmentContract, state: SessionViewQueryState<S>): ScalarResult =
                k.combine(m, if (state.uuid != null && state.uuid == toKey(m)) state.m else k.identity.empty())
        }
    }

    /**
     * Returns null only when both sides are null, so a zip counts an event whenever either inner
     * aggregator accepts it.
     */
    private fun mergeValues(first: CRDTState?, second: CRDTState?): CRDTState? =
        when {
            first == null && second == null -> null
            else -> CRDTState(buildMap { first?.let { put("a", it) }; second?.let { put("b", it) } })
        }

    /**
     * Reads segments as a map of Boolean maps; a missing segment or key gives false.
     */
    private fun flagValue(m: EnvironmentContract, s1: String, s2: String): Boolean =
        (m?.let { (it.segments as Map<String, Map<String, Boolean>>)[s1]?.get(s2) }) ?: false

    /**
     * A null input stays null instead of reaching the converter.
     */
    private fun toDoubleOrNull(o: P?): Double? = o?.let { converter.asDouble(it) }

    private fun toDoubleOrThrow(o: P?): Double =
        o?.let { converter.asDouble(it) } ?: throw IllegalArgumentException("value mustn't be null")

    private fun toStringOrNull(o: P?): String? = o?.let { converter.asString(it) }

    private fun extractSessionId(c: PageLoader<P>): String? =
        toStringOrNull(c.fetchAll(listOf("session_id")))

    /**
     * Scores model s1 using the environment's audiences and lookalikeModels.
     */
    private fun scoreOfState(s1: String, m: EnvironmentContract): Double =
        combinedScore(m.audiences, m.lookalikeModels, s1)

    /**
     * Logistic score of model [modelId]: the model's "1p"/"const" intercept plus the
     * weights of every value listed in [audiences].
     */
    private fun combinedScore(
        audiences: Map<String, List<String>>,
        models: Map<String, Map<String, Map<String, Double>>>,
        modelId: String
    ): Double {
        // An unknown model id gives no weights, so the score is sigmoid(0) = 0.5.
        val weights = models[modelId] ?: emptyMap()
        // For each audience key, sums the weights its listed values have under that key; values
        // without a weight add 0.
        val partials = audiences.map { (key, values) ->
            var total = 0.0
            for (value in values) {
                total += weights[key]?.get(value) ?: 0.0
            }
            total
        }
        val intercept = weights["1p"]?.get("const") ?: 0.0
        // Example: an intercept of -1.0 plus audience "geo" listing "a" and "b" at weight 0.5 each
        // gives 0.0, and sigmoid(0.0) = 0.5.
        return sigmoid(partials.fold(intercept) { acc, x -> acc + x })
    }

    /**
     * Maps any real input into the range 0 to 1; a large negative input makes E.pow(-d) overflow
     * to infinity, giving 0.0.
     */
    private inline fun sigmoid(d: Double): Double = 1.0 / (E.pow(-d) + 1.0)

    /**
     * Divides l by d, not d by l, and floors toward negative infinity, so l=-5 with d=10.0 gives
     * -1 rather than 0.
     */
    private inline fun floorDivide(d: Double, l: Long): Long =
        floor(l / d).toLong()

    // ------------------------------------------------------------------
    // inner state types
    // ------------------------------------------------------------------

    data class SessionViewQueryState<M>(val uuid: String?, val m: M)
    /**
     * n is the cutoff bucket index, and m maps bucket indices to inner values.
     */
    data class TimeWindowMonoidState<M>(val n: Long?, val m: Map<Long, M>)

    // ------------------------------------------------------------------
    // monoid implementations
    // ------------------------------------------------------------------

    private class LongSumMonoid(private val z: Long) : Monoid<Long> {
        override fun empty() = z
        // Plain Long addition, which wraps around on overflow.
        override fun combine(a: Long, b: Long) = a + b
    }

    private class DoubleSumMonoid(private val z: Number) : Monoid<Number> {
        override fun empty() = z
        override fun combine(a: Number, b: Number): Number = a.toDouble() + b.toDouble()
    }

    private class MaxMonoid(private val z: Number) : Monoid<Number> {
        override fun empty() = z
        /**
         * kotlin.math.max returns NaN when either side is NaN.
         */
        override fun combine(a: Number, b: Number): Number = max(a.toDouble(), b.toDouble())
    }

    private class MapMergeMonoid(private val z: Map<String, Number>) : Monoid<Map<String, Number>> {
        override fun empty() = z
        override fun combine(a: Map<String, Number>, b: Map<String, Number>) =
            MapMerger.mergeMaps(a, b)
    }

    /** Appends from the right list only while the left one holds fewer than [n] items. */
    private class ListTakeMonoid<M>(private val z: List<M>, private val n: Number) : Monoid<List<M>> {
        override fun empty() = z
        override fun combine(a: List<M>, b: List<M>): List<M> {
            val limit = n.toInt()
            // A non-positive n returns the left list unchanged, because limit never exceeds a list
            // size.
            return if (limit > a.size) a + b.take(limit - a.size) else a
        }
    }

    /** Concatenates both lists and keeps the last [n] items. */
    private class ListDropMonoidFor<M>(private val z: List<M>, private val n: Number) : Monoid<List<M>> {
        override fun empty() = z
        /**
         * With n=3, [x,y] and [p,q] give [y,p,q]; a negative n makes takeLast throw
         * IllegalArgumentException.
         */
        override fun combine(a: List<M>, b: List<M>): List<M> = (a + b).takeLast(n.toInt())
    }

    /** Keeps the right-hand key and carries the left state over only when both keys match. */
    private class SessionViewMonoid<M>(
        private val z: SessionViewQueryState<M>,
        private val inner: Monoid<M>
    ) : Monoid<SessionViewQueryState<M>> {
        override fun empty() = z
        /**
         * With a summing inner monoid, ("s1",3) and ("s1",4) give ("s1",7), while ("s1",3) and
         * ("s2",4) give ("s2",4).
         */
        override fun combine(a: SessionViewQueryState<M>, b: SessionViewQueryState<M>) =
            SessionViewQueryState(
                b.uuid,
                inner.combine(if (a.uuid != null && a.uuid == b.uuid) a.m else inner.empty(), b.m)
            )
    }

    /** Merges buckets at or after the newest window start and drops buckets equal to the empty state. */
    private class TimeWindowMonoid<M>(
        private val z: TimeWindowMonoidState<M>,
        private val inner: Monoid<M>
    ) : Monoid<TimeWindowMonoidState<M>> {
        override fun empty() = z
        override fun combine(a: TimeWindowMonoidState<M>, b: TimeWindowMonoidState<M>): TimeWindowMonoidState<M> {
            val left = a.n
            val right = b.n
            // The cutoff is the larger of the two non-null cutoffs. When both are null it stays
            // Long.MIN_VALUE, so every key is kept and the result's cutoff is no longer null.
            var newest = Long.MIN_VALUE
            if (left != null || right != null) {
                if (left == null && right != null) {
                    newest = right
                } else if (left != null && right == null) {
                    newest = left
                } else if (left != null && right != null) {
                    newest = max(left, right)
                }
            }
            // Keeps keys from both sides at or above the cutoff, left side first: with
            // a=(6,{5:x,6:y}) and b=(7,{7:z}), only key 7 remains.
            val keys = a.m.keys.filterTo(LinkedHashSet()) { it >= newest } +
                b.m.keys.filterTo(LinkedHashSet()) { it >= newest }
            val merged = LinkedHashMap<Long, M>()
            for (key in keys) {
                // A key missing on one side is merged with the inner empty value, and merged
                // values equal to empty are left out of the result.
                val combined = inner.combine(a.m[key] ?: inner.empty(), b.m[key] ?: inner.empty())
                if (combined != inner.empty()) {
                    merged[key] = combined
                }
            }
            return TimeWindowMonoidState(newest, merged)
        }
    }

}
