/*
 * Names the three banner kinds: premium, plus and fan.
 */
package com.galtetro.app.premium.data.model

enum class CtaBannerType {
    PREMIUM, PLUS, FAN
}
