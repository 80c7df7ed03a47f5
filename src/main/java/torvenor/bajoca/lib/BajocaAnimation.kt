/*
 * Lists the animation choices that Fragment.loadFragment maps to transition resources.
 */
package torvenor.bajoca.lib

enum class BajocaAnimation {
    EXIT_TO_LEFT
}
