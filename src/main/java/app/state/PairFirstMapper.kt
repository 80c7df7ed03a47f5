/*
 * Returns the String half of a (String, Int) pair; migration uses it to pull out the user id.
 */
package app.state

internal object PairFirstMapper : (Pair<String, Int>) -> String {
    override fun invoke(userIdToChance: Pair<String, Int>): String = userIdToChance.first
}
