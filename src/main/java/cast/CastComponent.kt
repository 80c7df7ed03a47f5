package cast

import android.view.Menu
import android.view.MenuItem
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager

/**
 * The screens' cast entry point (the cast button of their menus), set up by the Cast Companion
 * Library's manager, as [CastManager] is.
 */
class CastComponent {

    /** Sets up the cast item [menuItemId] of [menu] through the cast library's manager. */
    fun addMediaRouterButton(menu: Menu, menuItemId: Int): MenuItem? =
        VideoCastManager.getInstance().addMediaRouterButton(menu, menuItemId)
}
