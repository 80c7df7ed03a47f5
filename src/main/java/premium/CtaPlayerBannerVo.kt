/*
 * Immutable data for a player call-to-action banner, with nullable colours and an optional podcast
 * id.
 */
package premium

import com.galtetro.app.premium.data.model.CtaBannerType

data class CtaPlayerBannerVo(
    val text: String,
    val buttonText: String,
    val buttonTextColor: Int?,
    val primaryButtonColor: Int?,
    val secondaryButtonColor: Int?,
    val target: CtaBannerType,
    val podcastId: Long?
)
