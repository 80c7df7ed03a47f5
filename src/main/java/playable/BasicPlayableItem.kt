/*
 * Simple PlayableItem whose name, description and extras are fixed at construction, while its
 * selection flag starts false and can be changed.
 */
package playable

import android.os.Bundle

class BasicPlayableItem(nameItem: String,
                        override val description: String,
                        override val extras: Bundle? = null) : PlayableItem{

    override val name: String = nameItem

    private var selected = false

    override var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
        }
}
