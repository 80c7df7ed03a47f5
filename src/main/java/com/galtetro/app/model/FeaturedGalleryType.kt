/*
 * Kinds of featured-gallery entry; FeaturedGallery reads a missing kind as SEARCH.
 */
package com.galtetro.app.model

enum class FeaturedGalleryType {
    AUDIO, PODCAST, LIST, RANKING, MAGAZINE, SEARCH, RADIO, SURPRISEME, SUBCATEGORY, LIVELIST, WEBVIEW, AUDIOBOOKS_HOME;
}
