package converter

abstract class Converter<D, V> {

    /**
     * Converts a given object of type D to a different object of type V, which can then be used throughout the library/app.
     *
     * @param o represents the object you want to convert.
     * @return the target object, V.
     */
    fun convert(o: D?): V? {
        // A null input or one that accepts() rejects yields null, so transform() only ever sees
        // accepted, non-null items.
        return if (o == null) null else if (accepts(o)) transform(o) else null
    }

    abstract fun accepts(item: D): Boolean

    /**
     * Transforms a given item to a new object of type V, and returns the relevant object.
     *
     * @param item the original object
     * @return the transformed object
     */
    abstract fun transform(item: D): V?
}
