/*
 * Declares the callbacks used to register serializers: polymorphic subclasses, contextual
 * providers, and default savers and deserializers for a base class.
 */
package serialization

import kotlinx.serialization.DeserializationStrategy as FlowDeserializer
import kotlinx.serialization.SerializationStrategy as FlowSaver
import kotlinx.serialization.KSerializer as FlowSerializer
import kotlin.reflect.KClass

internal interface SerializersModuleCollector {

    @Suppress("UNCHECKED_CAST")
    fun <Base : Any, Sub: Base> registerPolymorphic(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: FlowSerializer<Sub>
    )

    fun <T : Any> registerContextualProvider(
        kClass: KClass<T>,
        provider: (typeArgumentsSerializers: List<FlowSerializer<*>>) -> FlowSerializer<*>
    )

    /**
     * The provider receives a class name that may be null and may itself return null.
     */
    fun <Base : Any> registerDefaultDeserializer(
        baseClass: KClass<Base>,
        provider: (className: String?) -> FlowDeserializer<out Base>?
    )

    fun <Base : Any> registerDefaultPolymorphic(
        baseClass: KClass<Base>,
        provider: (value: Base) -> FlowSaver<in Base>?
    )

    /**
     * A fixed serializer is registered as a provider that ignores the type arguments' serializers
     * and always returns it.
     */
    fun <T : Any> registerSerializer(
        kClass: KClass<T>,
        serializer: FlowSerializer<T>
    ) = this.registerContextualProvider(kClass) { serializer }
}
