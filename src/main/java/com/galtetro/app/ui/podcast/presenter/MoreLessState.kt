/*
 * Enumerates two states, MORE and LESS, with no data or behavior.
 */
package com.galtetro.app.ui.podcast.presenter

enum class MoreLessState {
    MORE, LESS
}
