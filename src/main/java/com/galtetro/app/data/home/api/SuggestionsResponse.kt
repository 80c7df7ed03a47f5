/*
 * Holds a named list of audios, an id and a count that both default to 0, and a content string.
 */
package com.galtetro.app.data.home.api

import com.galtetro.app.model.Audio

data class SuggestionsResponse(var name: String,
                                var audios   : List<Audio>,
                                var id       : Int = 0,
                                var numaudios: Int = 0,
                                var content  : String)
