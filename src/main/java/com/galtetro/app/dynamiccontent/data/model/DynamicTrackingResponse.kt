package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

/**
 * Every field is nullable, so callers must handle a missing click, impression or hash.
 */
data class DynamicTrackingResponse (

        @b_2("click")
        var click: Boolean?,

        @b_2("impression")
        var impression: Boolean?,

        @b_2("hash")
        var hash: String?

)
