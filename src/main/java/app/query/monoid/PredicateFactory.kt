package app.query.monoid

import interpreter.QJson
import scope.PageLoader
import scope.ValueConverter

/**
 * Builds typed predicates over values of type [P], sourcing value access
 * through [ValueConverter].
 */
class PredicateFactory<P>(private val source: ValueConverter<P>) {


    /**
     * Lookup path used by every time-based comparison in Group C; it is resolved against the
     * candidate through resolveValue like any other path.
     */
    private val timePath = listOf("time")
    /**
     * True only for a non-null false, so both null and true give false.
     */
    private val falsePredicate: (Boolean?) -> Boolean = { it == false }

    /**
     * A value that is already a PageLoader is reused through an unchecked cast; anything else is
     * handed to source.loader, whose result may be null.
     */
    private fun asPropertyObject(o: P): PageLoader<P>? = if (o is PageLoader<*>) o as PageLoader<P> else source.loader(o)
    private fun getString(o: P?): String? = o?.let { source.asString(it) }
    /**
     * A value that is already a Number is converted directly without going through the converter;
     * only non-numbers reach source.asDouble.
     */
    private fun getDouble(o: P?): Double? = when {
        o is Number -> o.toDouble()
        o != null -> source.asDouble(o)
        else -> null
    }
    private fun getLong(o: P?): Long? = o?.let { source.asLong(it) }
    private fun getBoolean(o: P?): Boolean? = o?.let { source.asBoolean(it) }

    /**
     * Path lookup has two routes: a PageLoader resolves the whole path with fetchAll, and any
     * other value goes through source.withArgs. A null input short-circuits to null, so callers
     * see a missing value.
     */
    private fun resolveValue(o: P?, path: List<String>): P? = when {
        o == null -> null
        o is PageLoader<*> -> (o as PageLoader<P>).fetchAll(path)
        else -> source.withArgs(o, path)
    }

    private fun getTimeLong(o: P?): Long? = getLong(o?.let { resolveValue(it, timePath) })
    /**
     * Both helpers yield null when the input, the resolved value or the long conversion is null.
     */
    private fun getLongAt(path: List<String>, o: P?): Long? = getLong(o?.let { resolveValue(it, path) })

    /**
     * Returns null when source.asInt yields no count, so callers fall back to their empty result.
     * Null elements and elements with no loader are skipped rather than failing the call.
     */
    private fun filterPropertyObjects(o: P, predicate: (PageLoader<P>) -> Boolean): List<PageLoader<P>>? {
        val n = source.asInt(o) ?: return null
        val out = ArrayList<PageLoader<P>>(n)
        for (i in 0 until n) {
            val e = source.at(o, i) ?: continue
            val c = asPropertyObject(e); if (c != null && predicate(c)) out.add(c)
        }
        return out
    }

    /**
     * An empty list calls predicate(null) once, so a null-matching predicate accepts an empty
     * list. A missing count gives false.
     */
    private fun anyMatch(o: P, predicate: (P?) -> Boolean): Boolean {
        val n = source.asInt(o) ?: return false
        if (n == 0) return predicate(null)
        for (i in 0 until n) {
            if (predicate(source.at(o, i))) return true
        }
        return false
    }

    /**
     * Shared loop for any and all. With expected=true it returns true at the first non-null
     * element that passes filter and satisfies predicate, otherwise false. With expected=false it
     * returns false at the first filtered element that fails predicate, otherwise true, so an
     * empty list gives true. A missing count gives false either way.
     */
    private fun scanPredicates(
        o: P,
        predicate: (P?) -> Boolean,
        filter: (P?) -> Boolean,
        expected: Boolean
    ): Boolean {
        val n = source.asInt(o) ?: return false

        for (i in 0 until n) {
            val element = source.at(o, i)

            if (element != null
                && filter(element)
                && predicate(element) == expected
            ) {
                return expected
            }
        }

        return !expected
    }

    /**
     * Keeps non-null elements that pass predicate, preserving order; null when no count is
     * available.
     */
    private fun filterValues(o: P, predicate: (P?) -> Boolean): List<P>? {
        val n = source.asInt(o) ?: return null
        val out = ArrayList<P>(n)
        for (i in 0 until n) {
            val e = source.at(o, i)
            if (e != null) {
                if (predicate(e)) out.add(e)
            }
        }
        return out
    }

    /**
     * The resolved value is compared as a double against number. A missing path or a non-numeric
     * value yields false, never an exception.
     */
    private fun doublePathPredicate(path: List<String>, number: Number, compare: (Double, Double) -> Boolean): (P?) -> Boolean =
        { o -> resolveValue(o, path)?.let { getDouble(it) }?.let { compare(it, number.toDouble()) } == true }

    /**
     * Same as doublePathPredicate but reads through the loader's fetchFirst; a null loader yields
     * false.
     */
    private fun doublePathObjectPredicate(path: List<String>, number: Number, compare: (Double, Double) -> Boolean): (PageLoader<P>?) -> Boolean =
        { c -> c?.fetchFirst(path)?.let { getDouble(it) }?.let { compare(it, number.toDouble()) } == true }

    // ── Group A: typed predicates ──

    fun falsePredicateGetter(): (Boolean?) -> Boolean = falsePredicate

    fun <T> identityFunction(): (T) -> T = { it }

    /**
     * The negated form returns true whenever the match fails, including for missing values.
     */
    fun comparePropertyType(v: QJson.QValue): (P?) -> Boolean = { o -> comparePropertyTypeMatches(v, o) }
    fun comparePropertyTypeNegated(v: QJson.QValue): (P?) -> Boolean = { o -> !comparePropertyTypeMatches(v, o) }

    // ── Group B: combinator factories ──

    fun <T> negate(predicate: (T) -> Boolean): (T) -> Boolean = { !predicate(it) }

    fun <T> alwaysTrue(): (T) -> Boolean = { true }

    /**
     * allOf of an empty list accepts everything and anyOf of an empty list accepts nothing,
     * because the loop in anyPredicateMatches never runs and !expected is returned.
     */
    fun <T> allOf(predicates: List<(T) -> Boolean>): (T) -> Boolean = combinePredicates(predicates, false)

    fun <T> anyOf(predicates: List<(T) -> Boolean>): (T) -> Boolean = combinePredicates(predicates, true)

    /**
     * Only the first value at path is tested. A null loader or a missing value is false even when
     * predicates is empty; otherwise an empty list gives true for allOfAt and false for anyOfAt.
     */
    fun allOfAt(path: List<String>, predicates: List<(P?) -> Boolean>): (PageLoader<P>?) -> Boolean =
        { c -> c?.fetchFirst(path)?.let { v -> predicates.all { it(v) } } == true }

    fun anyOfAt(path: List<String>, predicates: List<(P?) -> Boolean>): (PageLoader<P>?) -> Boolean =
        { c -> c?.fetchFirst(path)?.let { v -> predicates.any { it(v) } } == true }

    /**
     * Combines predicates with short-circuit evaluation: yields [expected] as soon
     * as one predicate returns it, otherwise its negation.
     * expected=false gives allOf, expected=true gives anyOf.
     */
    private fun <T> combinePredicates(predicates: List<(T) -> Boolean>, expected: Boolean): (T) -> Boolean =
        { anyPredicateMatches(predicates, expected, it) }

    /**
     * Example with expected=false and predicates returning true then false: the second call
     * returns false at once, and any later predicates are not called.
     */
    private fun <T> anyPredicateMatches(predicates: List<(T) -> Boolean>, expected: Boolean, o: T): Boolean {
        for (predicate in predicates) if (predicate(o) == expected) return expected
        return !expected
    }

    // ── Group C: long comparison factories (null-safe, (P?) -> Boolean) ──

    fun longEquals(d: Number): (P?) -> Boolean = { o -> getTimeLong(o) == d.toLong() }
    /**
     * A missing value never equals the target, because a null Long? compared with a Long is false.
     */
    fun longPathEquals(path: List<String>, e: Number): (P?) -> Boolean = { o -> getLongAt(path, o) == e.toLong() }
    /**
     * The explicit null check makes a missing time fail the not-equals test instead of passing it.
     */
    fun longNotEquals(d: Number): (P?) -> Boolean = { o -> getTimeLong(o).let { t -> t != null && t != d.toLong() } }
    fun longPathNotEquals(path: List<String>, e: Number): (P?) -> Boolean = { o -> getLongAt(path, o).let { t -> t != null && t != e.toLong() } }
    fun longGreaterThan(d: Number): (P?) -> Boolean = { o -> getTimeLong(o).let { t -> t != null && t > d.toLong() } }
    fun longGreaterOrEqual(d: Number): (P?) -> Boolean = { o -> getTimeLong(o).let { t -> t != null && t >= d.toLong() } }

    // In the path comparisons a missing value counts as 0.
    fun longPathGreaterThan(path: List<String>, e: Number): (P?) -> Boolean = { o -> (getLongAt(path, o) ?: 0L) > e.toLong() }
    fun longPathGreaterOrEqual(path: List<String>, e: Number): (P?) -> Boolean = { o -> (getLongAt(path, o) ?: 0L) >= e.toLong() }
    fun longLessThan(d: Number): (P?) -> Boolean = { o -> getTimeLong(o).let { t -> t != null && t < d.toLong() } }
    fun longLessOrEqual(d: Number): (P?) -> Boolean = { o -> getTimeLong(o).let { t -> t != null && t <= d.toLong() } }
    /**
     * Example: longPathLessThan(path, 5) on a candidate without the path compares 0 < 5 and
     * returns true, while the time-based longLessThan returns false for a missing time.
     */
    fun longPathLessThan(path: List<String>, e: Number): (P?) -> Boolean = { o -> (getLongAt(path, o) ?: 0L) < e.toLong() }
    fun longPathLessOrEqual(path: List<String>, e: Number): (P?) -> Boolean = { o -> (getLongAt(path, o) ?: 0L) <= e.toLong() }

    /** Inclusive range check using [rangeOf]. */
    fun longInRange(lo: Number, hi: Number): (P?) -> Boolean = { o ->
        getTimeLong(o).let { t -> t != null && rangeOf(lo.toLong(), hi.toLong())(t) }
    }

    /**
     * Both ends are inclusive; with lo greater than hi, such as 10 and 5, the range is empty and
     * every value fails.
     */
    private fun <A : Comparable<A>> rangeOf(lo: A, hi: A): (A) -> Boolean = { it in lo..hi }

    // ── Group D: simple comparison factories ((P?) -> Boolean) ──

    fun comparePropertyTypeAt(path: List<String>, v: QJson.QValue): (P?) -> Boolean {
        // QNull is rejected when the predicate is built, not when it is evaluated.
        if (v is QJson.QValue.QNull) throw IllegalArgumentException("invalid property type when comparing properties [$v]")
        // The resolved value is treated as a list through anyMatch, so one matching element is
        // enough, and an empty list matches nothing since no check here accepts null.
        return { o -> resolveValue(o, path)?.let { anyMatch(it) { r -> comparePropertyTypeMatches(v, r) } } == true }
    }

    /**
     * QLong is compared as a double, so QLong 3 matches a stored 3.0. QNull matches only a null
     * input.
     */
    private fun comparePropertyTypeMatches(v: QJson.QValue, o: P?): Boolean = when (v) {
        is QJson.QValue.QString -> getString(o) == v.value
        is QJson.QValue.QDouble -> getDouble(o) == v.value
        is QJson.QValue.QLong -> getDouble(o) == v.value.toDouble()
        is QJson.QValue.QBoolean -> getBoolean(o) == v.value
        is QJson.QValue.QNull -> o == null
    }

    /**
     * A missing path gives false. A present value whose string form is null compares unequal to
     * any non-null d and so returns true.
     */
    fun notEqualsString(path: List<String>, d: String?): (P?) -> Boolean = { o -> o.let { p -> resolveValue(p, path) }?.let { v -> getString(v) != d } == true }
    /**
     * A value with no string form fails even when d is null, because the inner let yields null.
     */
    fun equalsStringPath(path: List<String>, d: String?): (P?) -> Boolean = { o -> resolveValue(o, path)?.let { v -> getString(v)?.let { it == d } } == true }
    /**
     * Matches when any element of the resolved list has exactly the string e.
     */
    fun equalsStringAt(path: List<String>, e: String?): (P?) -> Boolean = { o -> resolveValue(o, path)?.let { v -> anyMatch(v) { p -> getString(p) == e } } == true }

    /**
     * These apply to the value itself with no path; a null or non-numeric value is false.
     */
    fun doubleGreaterThan(d: Double): (P?) -> Boolean = { o -> getDouble(o)?.let { it > d } == true }
    fun doubleGreaterOrEqual(d: Double): (P?) -> Boolean = { o -> getDouble(o)?.let { it >= d } == true }
    fun doubleLessThan(d: Double): (P?) -> Boolean = { o -> getDouble(o)?.let { it < d } == true }
    fun doubleLessOrEqual(d: Double): (P?) -> Boolean = { o -> getDouble(o)?.let { it <= d } == true }

    // ── Group E: value-based comparison factories ((P?) -> Boolean) ──

    fun stringNotEquals(d: String?): (P?) -> Boolean = { o -> o?.let { getString(it)?.let { s -> s != d } ?: true } ?: (d != null) }
    /**
     * The candidate itself is scanned as a list; a null candidate is false.
     */
    fun equalsString(d: String?): (P?) -> Boolean = { o -> o?.let { anyMatch(it) { s -> getString(s) == d } } == true }
    /**
     * Mirrors stringNotEquals: a null candidate matches only a null d, and a candidate with no
     * string form never matches.
     */
    fun equalsNullableString(d: String?): (P?) -> Boolean = { o -> o?.let { getString(it)?.let { s -> s == d } ?: false } ?: (d == null) }
    /**
     * A null d never matches, even for a null candidate.
     */
    fun equalsIgnoreCase(d: String?): (P?) -> Boolean = { o -> d != null && getString(o)?.let { it.equals(d, true) } == true }
    /**
     * Case-insensitive substring test; an empty s matches every value that has a string form.
     */
    fun containsString(path: List<String>, s: String?): (P?) -> Boolean =
        { o -> resolveValue(o, path)?.let { v -> s != null && getString(v)?.let { it.contains(s, true) } == true } == true }

    /**
     * The comparison type is fixed by the runtime type of d when the predicate is built; a null d
     * or any other type throws at that point. Numbers compare as doubles, so an Int 3 matches 3.0.
     */
    fun <T> valuePredicate(d: T): (P?) -> Boolean {
        val f: (P?) -> Boolean = when (d) {
            is String -> { o -> getString(o) == d }
            is Number -> { o -> getDouble(o) == d.toDouble() }
            is Boolean -> { o -> getBoolean(o) == d }
            else -> throw IllegalArgumentException("invalid property type $d")
        }
        return { o -> o?.let { anyMatch(it, f) } == true }
    }

    // ── Group F: numeric path comparison factories ──

    fun comparePathGreater(path: List<String>, number: Number): (P?) -> Boolean = doublePathPredicate(path, number) { a, b -> a > b }
    fun comparePathGreaterOrEqual(path: List<String>, number: Number): (P?) -> Boolean = doublePathPredicate(path, number) { a, b -> a >= b }
    fun comparePathLess(path: List<String>, number: Number): (P?) -> Boolean = doublePathPredicate(path, number) { a, b -> a < b }
    fun comparePathLessOrEqual(path: List<String>, number: Number): (P?) -> Boolean = doublePathPredicate(path, number) { a, b -> a <= b }

    fun compareObjectLess(path: List<String>, number: Number): (PageLoader<P>?) -> Boolean = doublePathObjectPredicate(path, number) { a, b -> a < b }
    fun compareObjectGreater(path: List<String>, number: Number): (PageLoader<P>?) -> Boolean = doublePathObjectPredicate(path, number) { a, b -> a > b }
    fun compareObjectLessOrEqual(path: List<String>, number: Number): (PageLoader<P>?) -> Boolean = doublePathObjectPredicate(path, number) { a, b -> a <= b }
    fun compareObjectGreaterOrEqual(path: List<String>, number: Number): (PageLoader<P>?) -> Boolean = doublePathObjectPredicate(path, number) { a, b -> a >= b }

    // ── Group G: typed object comparison factories ──

    fun comparePropertyTypeOf(path: List<String>, v: QJson.QValue): (P?) -> Boolean = { o -> comparePropertyTypeMatches(v, resolveValue(o, path)) }
    fun comparePropertyTypeNotOf(path: List<String>, v: QJson.QValue): (P?) -> Boolean {
        val p = comparePropertyTypeOf(path, v)
        return negate(p)
    }
    /**
     * A null loader gives a null string, which equals e only when e is null.
     */
    fun equalsStringObjects(path: List<String>, e: String?): (PageLoader<P>?) -> Boolean = { c -> getString(c?.fetchFirst(path)) == e }
    fun notEqualsStringOf(path: List<String>, e: String?): (PageLoader<P>?) -> Boolean = { c -> getString(c?.fetchFirst(path)) != e }

    fun automatonMatchObjects(path: List<String>, tables: ParserTables): (PageLoader<P>?) -> Boolean = { c ->
        val v = c?.fetchFirst(path)
        getString(v)?.let { automatonAccepts(tables, it) } == true
    }

    /**
     * typedComparison scans the first value as a list; typedComparisonObjects compares it directly
     * and can therefore match QNull against a missing value.
     */
    fun typedComparison(path: List<String>, v: QJson.QValue): (PageLoader<P>?) -> Boolean = { c ->
        c?.fetchFirst(path)?.let { anyMatch(it) { r -> comparePropertyTypeMatches(v, r) } } == true
    }
    fun typedComparisonObjects(path: List<String>, v: QJson.QValue): (PageLoader<P>?) -> Boolean =
        { c -> c?.let { obj -> comparePropertyTypeMatches(v, obj.fetchFirst(path)) } == true }
    /**
     * Being a negation, it returns true for a null loader.
     */
    fun compareTypedNotPredicate(path: List<String>, v: QJson.QValue): (PageLoader<P>?) -> Boolean {
        val t = typedComparisonObjects(path, v)
        return negate(t)
    }

    /**
     * Case-insensitive equality on the loader's first value at path; a null s never matches.
     */
    fun equalsIgnoreCaseOf(path: List<String>, s: String?): (PageLoader<P>?) -> Boolean =
        { c -> s != null && getString(c?.fetchFirst(path))?.let { it.equals(s, true) } == true }
    fun anyEqualsStringOf(path: List<String>, s: String?): (PageLoader<P>?) -> Boolean =
        { c -> c?.fetchFirst(path)?.let { anyMatch(it) { v -> getString(v) == s } } == true }

    // ── Group H: compound assembly helpers ──

    /** Returns the predicate held by [w]. */
    fun predicateFromWrapper(w: IndexedValue): (P?) -> Boolean = w.value as (P?) -> Boolean

    /**
     * A missing value or one without a string form yields false before the automaton runs.
     */
    fun automatonMatch(path: List<String>, tables: ParserTables): (P?) -> Boolean {
        return { o -> resolveValue(o, path)?.let { getString(it)?.let { s -> automatonAccepts(tables, s) } } == true }
    }

    /**
     * Empty character tables accept every string, including the empty one. Otherwise the input is
     * lowercased and walked one character at a time; a true result is returned as soon as a
     * transition lands on an accepting state, so the rest is not read.
     */
    fun automatonAccepts(tables: ParserTables, s: String): Boolean {
        val chars = tables.charTables
        val rows = tables.rowTables
        val actions = tables.actions
        val accept = tables.acceptFlags

        if (chars.isEmpty()) return true

        // The start state 0 is never checked for acceptance; only states reached by a transition
        // are.
        var state = 0
        for (ch in s.lowercase()) {
            var col = chars[state].indexOf(ch)
            // When the current state has no column for ch, actions[state] supplies the state to
            // retry from, repeated until a column is found or state 0 is reached. If state 0 also
            // lacks ch, the character is skipped and the walk stays at 0.
            while (state > 0 && col == -1) {
                state = actions[state]
                col = chars[state].indexOf(ch)
            }
            if (col != -1) {
                state = rows[state][col]
                if (accept[state]) return true
            }
        }
        return false
    }

    /**
     * e is the test and f selects which elements take part, so elements rejected by f are ignored.
     * A missing path gives false for both forms, while allElementsMatch on an empty list gives
     * true.
     */
    fun anyElementMatches(path: List<String>, e: (P?) -> Boolean, f: (P?) -> Boolean): (P?) -> Boolean =
        { o -> resolveValue(o, path)?.let { scanPredicates(it, e, f, true) } == true }

    fun allElementsMatch(path: List<String>, e: (P?) -> Boolean, f: (P?) -> Boolean): (P?) -> Boolean =
        { o -> resolveValue(o, path)?.let { scanPredicates(it, e, f, false) } == true }

    /**
     * transform(0) covers a missing path, a missing count and a filter that keeps nothing.
     */
    fun <U> countAggregate(path: List<String>, transform: (Int) -> U, filter: (P?) -> Boolean): (PageLoader<P>) -> U = { c ->
        c.fetchAll(path)
            ?.let { filterValues(it, filter) }
            ?.let { transform(it.size) } ?: transform(0)
    }

    /**
     * Each initial value is the identity of its combine step, so a missing value leaves the result
     * unchanged. An empty selection yields transform of the initial value, such as negative
     * infinity for max.
     */
    fun <V> maxAggregate(path: List<String>, valuePath: List<String>, transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean): (PageLoader<P>) -> V =
        aggregateBy(path, valuePath, transform, filter, { a, b -> maxOf(a, b) }, Double.NEGATIVE_INFINITY)
    fun <V> minAggregate(path: List<String>, valuePath: List<String>, transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean): (PageLoader<P>) -> V =
        aggregateBy(path, valuePath, transform, filter, { a, b -> minOf(a, b) }, Double.POSITIVE_INFINITY)
    fun <V> sumAggregate(path: List<String>, valuePath: List<String>, transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean): (PageLoader<P>) -> V =
        aggregateBy(path, valuePath, transform, filter, { a, b -> a + b }, 0.0)
    fun <V> productAggregate(path: List<String>, valuePath: List<String>, transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean): (PageLoader<P>) -> V =
        aggregateBy(path, valuePath, transform, filter, { a, b -> a * b }, 1.0)
    /**
     * Unlike aggregateBy, elements without a numeric value count as 0 and still count in the
     * divisor: values 4, missing and 8 give 12 / 3 = 4.
     */
    fun <V> averageAggregateOf(path: List<String>, valuePath: List<String>, transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean): (PageLoader<P>) -> V =
        averageAggregate(path, valuePath, transform, filter)

    // Elements without a numeric value contribute [initial].
    private fun <V> aggregateBy(
        path: List<String>, valuePath: List<String>,
        transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean,
        combine: (Double, Double) -> Double, initial: Double
    ): (PageLoader<P>) -> V = { c ->
        c.fetchAll(path)
            ?.let { filterPropertyObjects(it, filter) }
            ?.fold(initial) { acc, obj -> combine(acc, obj.fetchAll(valuePath)?.let { getDouble(it) } ?: initial) }
            ?.let { transform(it) } ?: transform(initial)
    }

    /**
     * An empty selection is dropped by takeIf before the division, so transform(0.0) is returned
     * instead of dividing by zero.
     */
    private fun <V> averageAggregate(
        path: List<String>, valuePath: List<String>,
        transform: (Double) -> V, filter: (PageLoader<P>) -> Boolean
    ): (PageLoader<P>) -> V = { c ->
        c.fetchAll(path)
            ?.let { filterPropertyObjects(it, filter) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { list -> list.fold(0.0) { sum, obj -> sum + (obj.fetchAll(valuePath)?.let { getDouble(it) } ?: 0.0) } / list.size }
            ?.let { transform(it) } ?: transform(0.0)
    }
}
