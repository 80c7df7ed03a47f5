/*
 * Turns changes in a set of ActiveAndroid tables into a Flowable of true signals. setTables
 * replaces the table list and must be called before createFlowable, which builds one query
 * observable per table listed at that moment.
 */
package app.presenter2

import app.usecase3.FlowableUseCase
import com.activeandroid.Model
import com.activeandroid.rx.RxSelect
import com.galtetro.app.util.toFlowable
import io.reactivex.Flowable
import rx.Observable
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

class TableObserver : FlowableUseCase<Boolean>() {

    private val tables = mutableListOf<KClass<*>>()

    override fun createFlowable(): Flowable<Boolean> {
        // Each query is debounced by 400 ms and mapped to true, so only the fact that a change
        // happened passes on.
        val observables = tables.map {
            @Suppress("UNCHECKED_CAST")
            RxSelect.from((it as KClass<Model>).java)
                .executeSingle()
                .debounce(400, TimeUnit.MILLISECONDS)
                .map { true }
        }
        // Emits once right away, then whenever one of the tables changes
        val mergeObservable = Observable.merge(observables)
            .mergeWith(Observable.just(true))
        return toFlowable(mergeObservable)
    }

    fun setTables(vararg arguments: KClass<*>): TableObserver {
        // Clearing first makes repeated calls replace the list rather than extend it.
        this.tables.clear()
        this.tables.addAll(arguments.toList())
        return this
    }

}
