/*
 * Declares the lookups a serializers module offers: contextual serializers by class, and
 * polymorphic savers and deserializers for a base class, chosen by a value or by a serialized
 * class name.
 */
package serialization

import kotlinx.serialization.DeserializationStrategy as FlowDeserializer
import kotlinx.serialization.SerializationStrategy as FlowSaver
import kotlinx.serialization.KSerializer as FlowSerializer
import kotlin.reflect.KClass

internal sealed class SerializersModule {
    abstract fun registerModule(builder: SerializersModuleCollector)

    /**
     * typeArgumentsSerializers defaults to an empty list when the caller passes none.
     */
    abstract fun <T : Any> getContextual(type: KClass<T>, typeArgumentsSerializers: List<FlowSerializer<*>> = emptyList()): FlowSerializer<T>

    @Suppress("UNCHECKED_CAST")
    abstract fun <Base: Any> getPolymorphicDefault(
        baseClass: KClass<in Base>,
        value: Base
    ): FlowSaver<Base>

    @Suppress("UNCHECKED_CAST")
    abstract fun <Base: Any> findPolymorphicSerializer(
        baseClass: KClass<in Base>,
        serializedClassName: String
    ): FlowDeserializer<out Base>
}
