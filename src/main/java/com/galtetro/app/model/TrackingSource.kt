/*
 * Maps only the exact string "featured_plan" to FEATURED_PLAN, and everything else to OTHER.
 */
package com.galtetro.app.model

enum class TrackingSource {
    FEATURED_PLAN,
    OTHER;

    companion object {

        fun mapStringToSource(source: String) = if (source == "featured_plan") FEATURED_PLAN else OTHER

    }

}
