package scope

/**
 * A [PageLoader] that has a name.
 */
public interface NamedItem<P> : PageLoader<P> {
    /** The name of this item. */
    public val name: String
}
