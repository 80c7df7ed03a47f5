/*
 * Kinds of media item the app tells apart: podcast, radio or list.
 */
package com.galtetro.core.common.model

enum class MediaItemType {
    PODCAST,
    RADIO,
    LIST
}
