/*
 * Gson-mapped reply carrying an id (zero by default) and an isCPC flag (false by default).
 */
package com.galtetro.app.data.login.model

import com.google.gson.annotations.SerializedName

data class AdjustAttributionResponse(@SerializedName("id") var id: Long = 0,
                                     @SerializedName("isCPC") var isCpc: Boolean = false)
