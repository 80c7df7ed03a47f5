/*
 * Contract for objects with an initialize step and a destroy step.
 */
package app.home2

interface Presenter {
    fun initialize()
    fun destroy()
}
