/*
 * Describes how a contextual serializer is obtained: either built by a factory from the type
 * arguments' serializers, or one fixed serializer.
 */
package serialization

import kotlinx.serialization.KSerializer as FlowSerializer

internal sealed class SerializerProvider {
    abstract fun createSerializer(typeArgumentsSerializers: List<FlowSerializer<*>>): FlowSerializer<*>

    class FactoryProvider(val factory: (List<FlowSerializer<*>>) -> FlowSerializer<*>) : SerializerProvider() {
        override fun createSerializer(typeArgumentsSerializers: List<FlowSerializer<*>>): FlowSerializer<*> = this.factory(typeArgumentsSerializers)
    }

    class SingleProvider(val serializer: FlowSerializer<*>) : SerializerProvider() {
        override fun createSerializer(typeArgumentsSerializers: List<FlowSerializer<*>>): FlowSerializer<*> = this.serializer

        /**
         * Two SingleProviders are equal when their serializers are equal; FactoryProvider keeps
         * the default identity equality.
         */
        override fun equals(other: Any?) = other is SingleProvider && other.serializer == serializer

        override fun hashCode() = this.serializer.hashCode()
    }
}
