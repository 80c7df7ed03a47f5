package com.galtetro.app.data.login.model

import ha.b_2

/**
 * Both fields have defaults, so id is 0 and isCpc false unless set.
 */
data class AdjustAttributionResponse(@b_2("id") var id: Long = 0,
                                     @b_2("isCPC") var isCpc: Boolean = false)
