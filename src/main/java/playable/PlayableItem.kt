/*
 * Contract for a named, described item with optional Bundle extras and a mutable selection state.
 */
package playable

import android.os.Bundle

interface PlayableItem {

    val name: String
    val description: String
    val extras: Bundle?

    var isSelected: Boolean
}
