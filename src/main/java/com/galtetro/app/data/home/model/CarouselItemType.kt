/*
 * Three kinds of content a home carousel entry can hold: podcasts, radio stations or playlists.
 */
package com.galtetro.app.data.home.model

enum class CarouselItemType {
    PODCAST,
    RADIO,
    LIST
}
