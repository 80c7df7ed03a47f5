/*
 * Single-method callback that signals an action happened, with no arguments.
 */
package callback

interface OnActionListener {
    fun onAction()
}
