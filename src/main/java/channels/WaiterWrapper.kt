/*
 * Holds a Waiter in a field exposed directly to Java and labels it WaiterEB in its string form.
 */
package channels

import kotlinx.coroutines.Waiter

internal class WaiterWrapper(
    @JvmField val waiter: Waiter
) {
    override fun toString(): String = "WaiterEB($waiter)"
}
