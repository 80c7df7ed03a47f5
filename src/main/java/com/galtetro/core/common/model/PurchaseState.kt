package com.galtetro.core.common.model

/**
 * Represents the possible application purchase states.
 */
enum class PurchaseState {
    PENDING_CONTRACT,
    /**
     * Renaming this constant changes its name() value.
     */
    PENDING_ACHKNOWLEDGE
}
