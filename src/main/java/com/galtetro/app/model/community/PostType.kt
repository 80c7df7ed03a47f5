/*
 * Lists post media kinds, each with the mediaType string that selects it.
 */
package com.galtetro.app.model.community

import androidx.annotation.Keep

@Keep
enum class PostType(val type: String) {
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    AUDIO("GALTETRO_AUDIO")
}
