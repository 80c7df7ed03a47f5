package cast

import android.view.Menu
import android.view.MenuItem

/**
 * The screens' cast entry point (the cast button of their menus). Like [CastManager], this build
 * finds no cast device, so the cast menu item is hidden.
 */
class CastComponent {

    /** Sets up the cast item [menuItemId] of [menu]: hidden, as no device can be found. */
    fun addMediaRouterButton(menu: Menu, menuItemId: Int): MenuItem? =
        menu.findItem(menuItemId)?.apply { isVisible = false }
}
