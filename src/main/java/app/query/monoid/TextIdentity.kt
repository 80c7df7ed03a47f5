/*
 * Returns its argument unchanged; static on the JVM.
 */
package app.query.monoid

object TextIdentity {

    @JvmStatic
    fun identity(str: String): String = str
}
