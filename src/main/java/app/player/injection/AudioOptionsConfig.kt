/*
 * Menu, back icon and colour resource ids, an optional item id, and an analytics event factory
 * that defaults to null.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

interface AudioOptionsConfig {

    val eventFactory: CustomFirebaseEventFactory?
        get() = null

    val menuRes: Int

    val backIconRes: Int

    val itemId: Long?
    val textColorRes: Int
    val backgroundColorRes: Int
}
