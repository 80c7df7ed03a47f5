/*
 * Holds one module with every registration map empty, built once when the object is first used.
 */
package serialization

internal object DefaultModuleHolder {
    val defaultModule: SerializersModule = SerializersModuleImpl(
        builtinByClass = emptyMap(),
        contextualByClass = emptyMap(),
        defaultPolymorphicByBaseClass = emptyMap(),
        polymorphicByBaseClass = emptyMap(),
        defaultDeserializerByBaseClass = emptyMap())
}
