/*
 * Hands out the shared empty default module; each call returns the same instance.
 */
package serialization

internal object SerializersModules {
    fun getDefaultModule(): SerializersModule {
        return DefaultModuleHolder.defaultModule
    }
}
