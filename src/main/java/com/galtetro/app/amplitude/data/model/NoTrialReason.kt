package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * The keys differ from the constants: CONSUMED is "already_consumed" and NOT_OFFERED is
 * "not_trial_offered".
 */
enum class NoTrialReason {
    @JsonKey("already_consumed") CONSUMED,
    @JsonKey("not_trial_offered") NOT_OFFERED,
    @JsonKey("other") OTHER
}
