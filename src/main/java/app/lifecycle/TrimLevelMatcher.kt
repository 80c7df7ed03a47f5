/*
 * Reports whether a reported trim level appears in the configured list of levels.
 */
package app.lifecycle

internal object TrimLevelMatcher : (Pair<Int, List<Int>>) -> Boolean {
    override fun invoke(pair: Pair<Int, List<Int>>): Boolean {
        val (level, levels) = pair
        return levels.contains(level)
    }
}
