/*
 * Stores the Context given to the constructor in a private field.
 */
package app.context

import android.content.Context

class ContextHolder(applicationContext: Context) {
    private val context: Context

    init {
        this.context = applicationContext
    }
}
