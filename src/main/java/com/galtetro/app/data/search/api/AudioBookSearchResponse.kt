/*
 * Holds a list of podcasts from search together with a result count.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.model.Podcast

data class AudioBookSearchResponse(var results: List<Podcast>, var numresults: Int) {
}
