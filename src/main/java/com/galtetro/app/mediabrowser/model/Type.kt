/*
 * Browsable media sections, one constant per kind of listing.
 */
package com.galtetro.app.mediabrowser.model

enum class Type {
    SUBSCRIPTIONS, DOWNLOADS, RADIO, LISTS, RANKING, DAILY_MIX, FAVOURITES, LISTEN_LATER
}
