package com.galtetro.app

/**
 * Whether the player panel of the main screen is expanded (the full player shows).
 */
class PlayerUiState {
    @Volatile
    var isExpanded: Boolean = false
}
