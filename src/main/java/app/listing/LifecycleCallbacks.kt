/*
 * onStart has an empty default; implementers must provide onStop and onDestroy.
 */
package app.listing

interface LifecycleCallbacks {

    fun onStart() {
    }

    fun onStop()

    fun onDestroy()
}
