/*
 * Wraps a list of display features and gives it value semantics: equality, hash code and text all
 * come from that list alone.
 */
package androidx.window.layout

class WindowLayoutInfo(private val displayFeatures: List<DisplayFeature>) {
    fun getDisplayFeatures(): List<DisplayFeature> = displayFeatures

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match rather than an instance check means a subclass instance never
        // equals a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as WindowLayoutInfo

        if (displayFeatures != other.displayFeatures) return false

        return true
    }

    override fun hashCode(): Int {
        return displayFeatures.hashCode()
    }

    override fun toString(): String {
        // Two features A and B render as WindowLayoutInfo{ DisplayFeatures[A, B] }, each through
        // its own toString.
        return displayFeatures.joinToString(", ", "WindowLayoutInfo{ DisplayFeatures[", "] }")
    }
}
