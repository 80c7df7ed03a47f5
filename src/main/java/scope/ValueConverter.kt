package scope

/**
 * Common access interface for converting [P] to some other types, e.g. [String], [Boolean] etc.
 */
public interface ValueConverter<P> {
    /**
     * Return the item at [index] of [item].
     *
     * @param index Index to retrieve.
     */
    public fun at(item: P, index: Int): P

    /**
     * Convert [P] to double.
     */
    public fun asDouble(item: P): Double?

    /**
     * Convert [P] to boolean value.
     */
    public fun asBoolean(item: P): Boolean?

    /**
     * Convert [P] to Long value.
     */
    public fun asLong(item: P): Long?

    /**
     * Convert [P] to string value.
     */
    public fun asString(item: P): String?

    /**
     * Convert [P] to Integer value.
     */
    public fun asInt(item: P): Int?

    /**
     * Create a [PageLoader] for [item].
     */
    public fun loader(item: P): PageLoader<P>

    /**
     * Apply [names] as arguments to [item].
     */
    public fun withArgs(item: P, names: List<String>): P
}
