/*
 * Answers the serialization library's lookups for contextual and polymorphic serializers from five
 * maps fixed at construction, and can also copy the same registrations into a collector through
 * registerModule. Each lookup tries the exact registration first and only then a provider or
 * fallback. It casts the untyped result to the requested type and throws when nothing fits, so a
 * missing entry and a provider that returns null fail the same way.
 */
package serialization

import kotlinx.serialization.DeserializationStrategy as FlowDeserializer
import kotlinx.serialization.KSerializer as FlowSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy as FlowSaver
import kotlin.reflect.KClass

/**
 * A serializers module over fixed maps: [builtinByClass] holds serializers that ignore type
 * arguments, [contextualByClass] providers that build one from the type-argument serializers; for
 * each polymorphic base class, [polymorphicByBaseClass] holds its registered subclasses'
 * serializers, and the fallbacks are asked for a value ([defaultPolymorphicByBaseClass]) or a
 * class name ([defaultDeserializerByBaseClass]) that no registered subclass matches. A lookup that
 * finds nothing throws [SerializationException].
 */
@Suppress("UNCHECKED_CAST")
internal class SerializersModuleImpl(
    private val builtinByClass: Map<KClass<*>, FlowSerializer<*>>,
    private val contextualByClass: Map<KClass<*>, SerializerProvider>,
    private val defaultPolymorphicByBaseClass: Map<KClass<*>, (Any) -> FlowSaver<*>?>,
    private val polymorphicByBaseClass: Map<KClass<*>, Map<KClass<*>, FlowSerializer<*>>>,
    private val defaultDeserializerByBaseClass: Map<KClass<*>, (String?) -> FlowDeserializer<*>?>
) : SerializersModule() {

    /**
     * Registration runs in this order: builtins, contextual providers, polymorphic subclasses,
     * then the two fallbacks.
     */
    override fun registerModule(builder: SerializersModuleCollector) {
        // Each builtin is wrapped as a provider that ignores its type-argument list, so the
        // collector receives every contextual entry in one form.
        builtinByClass.forEach { (kClass, serializer) ->
            builder.registerContextualProvider(kClass as KClass<Any>) { serializer }
        }
        // These providers get the type-argument serializers the collector passes in and build a
        // serializer from them.
        contextualByClass.forEach { (kClass, provider) ->
            builder.registerContextualProvider(kClass as KClass<Any>) { provider.createSerializer(it) }
        }
        // The map is nested, so there is one registerPolymorphic call per base and subclass pair;
        // a base with two subclasses makes two calls.
        polymorphicByBaseClass.forEach { (baseClass, subclasses) ->
            subclasses.forEach { (actualClass, serializer) ->
                builder.registerPolymorphic(baseClass as KClass<Any>, actualClass as KClass<Any>, serializer as FlowSerializer<Any>)
            }
        }
        defaultPolymorphicByBaseClass.forEach { (baseClass, provider) ->
            builder.registerDefaultPolymorphic(baseClass as KClass<Any>, provider as (Any) -> FlowSaver<in Any>?)
        }
        defaultDeserializerByBaseClass.forEach { (baseClass, provider) ->
            builder.registerDefaultDeserializer(baseClass as KClass<Any>, provider as (String?) -> FlowDeserializer<out Any>?)
        }
    }

    /**
     * A class registered nowhere, or one whose provider returns null, ends in the exception below.
     */
    override fun <T : Any> getContextual(type: KClass<T>, typeArgumentsSerializers: List<FlowSerializer<*>>): FlowSerializer<T> {
        // A builtin wins over a contextual provider for the same class. The provider is only
        // called when there is no builtin, and typeArgumentsSerializers is ignored for builtins.
        val serializer = builtinByClass[type] ?: contextualByClass[type]?.createSerializer(typeArgumentsSerializers)
        return serializer as? FlowSerializer<T>
            ?: throw SerializationException("No contextual serializer for class '${type.simpleName}' is registered")
    }

    override fun <Base : Any> getPolymorphicDefault(baseClass: KClass<in Base>, value: Base): FlowSaver<Base> {
        // Only the value's exact runtime class matches a registered subclass. A subclass of a
        // registered subclass falls through to the base's default provider, which receives the
        // value itself.
        val serializer = polymorphicByBaseClass[baseClass]?.get(value::class)
            ?: defaultPolymorphicByBaseClass[baseClass]?.invoke(value)
        return serializer as? FlowSaver<Base>
            ?: throw SerializationException("Class '${value::class.simpleName}' is not registered for polymorphic serialization in the scope of '${baseClass.simpleName}'")
    }

    override fun <Base : Any> findPolymorphicSerializer(baseClass: KClass<in Base>, serializedClassName: String): FlowDeserializer<out Base> {
        // This is a linear scan of the base's subclass serializers by descriptor serial name, and
        // the first match wins if two share a name. An unknown name goes to the default
        // deserializer with that name.
        val deserializer = polymorphicByBaseClass[baseClass]?.values?.firstOrNull { it.descriptor.serialName == serializedClassName }
            ?: defaultDeserializerByBaseClass[baseClass]?.invoke(serializedClassName)
        return deserializer as? FlowDeserializer<out Base>
            ?: throw SerializationException("Serializer for subclass '$serializedClassName' is not found in the polymorphic scope of '${baseClass.simpleName}'")
    }
}
