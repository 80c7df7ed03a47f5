package scope

/**
 * A loader to load other items inside a page.
 */
public interface PageLoader<P> {
    /**
     * Fetch the first matching item.
     *
     * @param paths Paths of the value to be fetched.
     */
    public fun fetchFirst(paths: List<String>): P

    /**
     * Fetch all matching items.
     *
     * @param paths Paths of the value to be fetched.
     */
    public fun fetchAll(paths: List<String>): P
}
