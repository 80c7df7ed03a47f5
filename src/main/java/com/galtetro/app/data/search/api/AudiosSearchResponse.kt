/*
 * Holds a list of audios from search together with a result count.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.model.Audio

data class AudiosSearchResponse(var results: List<Audio>, var numresults: Int) {
}
