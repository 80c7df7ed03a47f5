package com.galtetro.app.ui.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.mediarouter.app.MediaRouteActionProvider
import com.galtetro.app.R

/**
 * The cast button's action provider of the screens' menus, with the colour the screen gives its
 * toolbar icons.
 */
class MediaRouterActionProviderCustom(context: Context) : MediaRouteActionProvider(context) {

    /** The colour resource of the cast button. */
    @ColorRes
    var color: Int = R.color.white
}
