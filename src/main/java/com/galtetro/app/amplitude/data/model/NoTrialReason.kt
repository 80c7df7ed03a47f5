/*
 * Reasons no trial applies. Gson writes CONSUMED as "already_consumed" and NOT_OFFERED as
 * "not_trial_offered".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class NoTrialReason {
    @SerializedName("already_consumed") CONSUMED,
    @SerializedName("not_trial_offered") NOT_OFFERED,
    @SerializedName("other") OTHER
}
