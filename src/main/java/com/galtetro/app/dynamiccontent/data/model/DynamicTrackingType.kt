package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

/**
 * Stored in the type column of DynamicTrackingEventEntity, so renaming a constant affects saved
 * events.
 */
enum class DynamicTrackingType {

    @b_2("CLICK")
    CLICK,

    @b_2("IMPRESSION")
    IMPRESSION

}
