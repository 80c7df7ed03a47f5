package com.galtetro.app.ui.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton
import com.galtetro.app.R

/**
 * Cast button of the screens' menus: a [MediaRouteActionProvider] whose button icon is tinted
 * with [color], a colour resource set before the button is created.
 */
class MediaRouterActionProviderCustom(context: Context) : MediaRouteActionProvider(context) {

    @ColorRes
    var color: Int = R.color.white

    override fun onCreateMediaRouteButton(): MediaRouteButton {
        val button = super.onCreateMediaRouteButton()
        ContextCompat.getDrawable(context, androidx.mediarouter.R.drawable.mr_button_dark)?.mutate()?.let { icon ->
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, color))
            button.setRemoteIndicatorDrawable(icon)
        }
        return button
    }
}
