package com.galtetro.core.user.model

import ha.b_2

enum class TrialStatus {
    @b_2("VALID")
    VALID,
    @b_2("CONVERTED")
    CONVERTED,
    @b_2("CANCELED")
    CANCELED,
    @b_2("UNPAID")
    UNPAID,
    /**
     * NONE is the only constant without a b_2 value.
     */
    NONE
}
