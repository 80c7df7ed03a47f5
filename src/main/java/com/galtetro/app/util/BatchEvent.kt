/*
 * Fixed set of event identifiers, from visiting the premium page to beginning checkout.
 */
package com.galtetro.app.util

enum class BatchEvent {
    VISITED_PREMIUM_PAGE,
    CLICKED_UPGRADE_BUTTON,
    VISITED_FAN_PODCAST,
    SUPPORTED_FAN_PODCAST,
    PRESENTED_OFFER,
    BEGIN_CHECKOUT;
}
