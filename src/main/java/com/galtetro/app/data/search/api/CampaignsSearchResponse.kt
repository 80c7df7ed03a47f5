/*
 * Holds campaign search results together with the numresults count.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.data.search.api.models.Campaign

data class CampaignsSearchResponse(var results: List<Campaign>, var numresults: Int) {
}
