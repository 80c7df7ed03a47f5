/*
 * Holds radio search results together with their numresults count.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.model.Radio

data class RadioSearchResponse(var results: List<Radio>, var numresults: Int) {
}
