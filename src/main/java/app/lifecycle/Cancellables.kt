package app.lifecycle

import app.annotation.AutoCancel
import lifecycle.Cancellable

/** Stops the use cases an object holds in fields marked with AutoCancel. */
object Cancellables {

    fun cancelAll(owner: Any) {
        var type: Class<*>? = owner.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (!field.isAnnotationPresent(AutoCancel::class.java)) continue
                field.isAccessible = true
                (field.get(owner) as? Cancellable)?.dispose()
            }
            type = type.superclass
        }
    }
}
