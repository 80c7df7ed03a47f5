/*
 * Error consumer that prints each Throwable's stack trace, and its shared PRINTER instance is used
 * by BaseUseCase.execute.
 */
package app.datasource

import io.reactivex.functions.Consumer

internal class StackTraceConsumer<T> : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

    companion object {
        internal val PRINTER = StackTraceConsumer<Any>()
    }
}
