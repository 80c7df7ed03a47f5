/*
 * Stand-in for ActiveAndroid's TypeSerializer (not served by any registry). Converts a field type
 * the ORM doesn't know (getDeserializedType) to one it stores (getSerializedType) and back.
 * Serializers are named, comma-separated, in the manifest's <meta-data android:name="AA_SERIALIZERS">.
 */
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
