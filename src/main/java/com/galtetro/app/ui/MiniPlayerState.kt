/*
 * Holds the mini player's visibility flag and alpha as an immutable value with value-based
 * equality, hashing and text form. The nested builder carries the same two values, takes alpha
 * first in its constructor, and turns them into a state through build().
 */
package com.galtetro.app.ui

class MiniPlayerState(
    val visible: Boolean,
    val alpha: Float
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MiniPlayerState) {
            return false
        }
        if (visible != other.visible) return false
        // compareTo is used here because it treats NaN as equal to NaN and 0.0f as different from
        // -0.0f, which matches the bit-based hash below.
        if (alpha.compareTo(other.alpha) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = if (visible) 1 else 0
        // Example: visible=false with alpha=0f gives 31 * 0 + 0 = 0.
        result = 31 * result + alpha.toBits()
        return result
    }

    override fun toString(): String {
        return "MiniPlayerState(visibility=$visible, alpha=$alpha)"
    }

    class MiniPlayerStateBuilder(private val alpha: Float, private val visible: Boolean) {
        fun build() = MiniPlayerState(visible, alpha)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MiniPlayerStateBuilder) {
                return false
            }
            if (alpha.compareTo(other.alpha) != 0) return false
            return visible == other.visible
        }

        override fun hashCode(): Int {
            val result = alpha.toBits() * 31
            return result + if (visible) 1 else 0
        }

        override fun toString(): String {
            return "Builder(alpha=$alpha, visibility=$visible)"
        }
    }
}
