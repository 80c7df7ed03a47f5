/*
 * Holds either a number or a boolean as a scalar that can be read both ways, using inline value
 * classes created by the companion factories.
 */
package app.query.monoid

sealed interface ScalarResult {

  fun asNumber(): Number
  fun asBoolean(): Boolean

  @JvmInline
  value class NumberResult(private val value: Number) : ScalarResult {
    override fun asBoolean(): Boolean {
      // Any nonzero value, NaN included, reads as true: 0.5 is true, and -0.0 is false.
      return value.toDouble() != 0.0
    }

    override fun asNumber(): Number {
      return value
    }
  }

  @JvmInline
  value class BooleanResult(private val value: Boolean) : ScalarResult {
    override fun asBoolean(): Boolean {
      return value
    }
    override fun asNumber(): Number {
      // Booleans read as numbers give Int 1 or 0.
      return if (value) 1 else 0
    }
  }

  companion object {

    fun ofNumber(number: Number): ScalarResult {
      return NumberResult(number)
    }

    fun ofBoolean(boolean: Boolean): ScalarResult {
      return BooleanResult(boolean)
    }
  }
}
