/*
 * Defines four immutable operations (add, multiply, max and min), each tagged with an Op value and
 * carrying an integer n that defaults to 1. withN returns a copy with the new n and leaves the
 * receiver unchanged.
 */
package com.welredor.queryengine.state

interface PrimitiveOperation {
    val op: Op
    val n: Int

    fun withN(n: Int): PrimitiveOperation

    enum class Op {
        ADD,
        MUL,
        MAX,
        MIN
    }

    data class AddOperation(override val n: Int = 1) : PrimitiveOperation {
        /**
         * op is declared in the class body, so equals, hashCode and copy use only n; two
         * operations are equal only when both their class and their n match.
         */
        override val op: Op = Op.ADD

        override fun withN(n: Int): PrimitiveOperation = copy(n = n)

        override fun toString(): String = "Add(n=$n)"
    }

    data class MulOperation(override val n: Int = 1) : PrimitiveOperation {
        override val op: Op = Op.MUL

        override fun withN(n: Int): PrimitiveOperation = copy(n = n)

        override fun toString(): String = "Mul(n=$n)"
    }

    data class MaxOperation(override val n: Int = 1) : PrimitiveOperation {
        override val op: Op = Op.MAX

        override fun withN(n: Int): PrimitiveOperation = copy(n = n)

        override fun toString(): String = "Max(n=$n)"
    }

    data class MinOperation(override val n: Int = 1) : PrimitiveOperation {
        override val op: Op = Op.MIN

        override fun withN(n: Int): PrimitiveOperation = copy(n = n)

        override fun toString(): String = "Min(n=$n)"
    }

}
