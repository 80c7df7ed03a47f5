/*
 * Holds a numeric result as either a Long or a Double, and arithmetic keeps a Long only when both
 * operands are Long. Because the interface is sealed, each compareTo can match both kinds without
 * an else branch.
 */
package app.result

sealed interface NumberValue : Comparable<NumberValue> {

    val number : Number

    // Stays integral only when both operands are integral, otherwise falls back to floating point
    fun add(other : NumberValue) : NumberValue = when {
        this is NumberValue.LongValue && other is NumberValue.LongValue ->
            NumberValue.LongValue(this.number.toLong() + other.number.toLong())
        else ->
            NumberValue.DoubleValue(this.number.toDouble() + other.number.toDouble())
    }

    /**
     * Uses the same rule as add, so LongValue(3) times DoubleValue(2.5) gives DoubleValue(7.5).
     * Long products wrap on overflow.
     */
    fun multiply(other : NumberValue) : NumberValue = when {
        this is NumberValue.LongValue && other is NumberValue.LongValue ->
            NumberValue.LongValue(this.number.toLong() * other.number.toLong())
        else ->
            NumberValue.DoubleValue(this.number.toDouble() * other.number.toDouble())
    }

    data class LongValue(override val number: Long) : NumberValue {

        /**
         * Against a DoubleValue, this Long is widened to Double first, so LongValue(2) compares
         * equal to DoubleValue(2.0), though data-class equals treats them as different.
         */
        override fun compareTo(other: NumberValue) = when (other) {
            is DoubleValue -> number.toDouble().compareTo(other.number)
            is LongValue -> number.compareTo(other.number)
        }

        override fun toString() = "NInt(number=$number)"
    }

    data class DoubleValue(override val number: Double) : NumberValue {

        override fun compareTo(other: NumberValue) = when (other) {
            is DoubleValue -> number.compareTo(other.number)
            is LongValue -> number.compareTo(other.number.toDouble())
        }

        override fun toString() = "NFloat(number=$number)"
    }
}
