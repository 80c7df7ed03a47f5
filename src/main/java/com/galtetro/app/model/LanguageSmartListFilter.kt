/*
 * Maps each language filter to a display string resource and a string key.
 */
package com.galtetro.app.model

import android.content.Context
import com.galtetro.app.R

enum class LanguageSmartListFilter(val resource: Int,
                                   val key: String) {

    SPANISH(R.string.spanish, "1"),
    CATALA(R.string.catala, "2"),
    ENGLISH(R.string.english, "3"),
    GALEGO(R.string.galego, "4"),
    EUSKERA(R.string.euskera, "5"),
    OTHER(R.string.other, "6"),
    FRENCH(R.string.french, "7"),
    ITALIAN(R.string.italian, "8"),
    GERMAN(R.string.german, "9"),
    /**
     * Keys are not contiguous: this one is "27".
     */
    PORTUGUESE(R.string.portuguese, "27");

    companion object {
        /**
         * Returns null for a null or unknown key.
         */
        fun getItemById(id: String?) = values().firstOrNull { it.key == id }

        /**
         * Names come out in declaration order, one per constant.
         */
        fun getListAsString(context: Context) = values().map {
            context.getString(it.resource)
        }.toList()
    }
}
