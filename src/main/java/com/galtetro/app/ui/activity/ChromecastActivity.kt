/*
 * Base activity that adds a cast route button to a menu, taking the cast component lazily from the
 * application and tinting the button's action provider.
 */
package com.galtetro.app.ui.activity

import android.view.Menu
import androidx.core.view.MenuItemCompat
import cast.CastComponent
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.ui.view.MediaRouterActionProviderCustom
import playback.Player
import logging.Logger

abstract class ChromecastActivity : ParentActivity() {

  private val castContext: CastComponent? by lazy { GaltetroApplication.castComponent(this) }

  override fun getLifecycleHelper(): Player<Any>? = null

  /**
   * If the action provider is not the custom type, only the tint is skipped. If the cast component
   * is null, no button is added. Exceptions are logged and not rethrown.
   */
  fun addMediaRouterButton(menu: Menu, menuItemId: Int, color: Int = R.color.white) {
    val menuItem = menu.findItem(menuItemId)
    val provider = MenuItemCompat.getActionProvider(menuItem) as? MediaRouterActionProviderCustom
    try {
      provider?.color = color
      castContext?.addMediaRouterButton(menu, menuItemId)
    } catch (e: Exception) {
      Logger.e(e, "An error happens when try to setup media router button in ChromecastFragment")
    }
  }
}
