/*
 * Lets a host accept a callback that receives a Boolean value.
 */
package app.home3

interface ToggleListenerHost {
    fun setToggleListener(listener: (Boolean) -> Unit)
}
