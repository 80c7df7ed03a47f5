/*
 * Describes a player call-to-action banner with optional colors; useAlternativeText and podcastId
 * can change after creation.
 */
package app.premium2

import com.galtetro.app.premium.data.model.CtaBannerType

data class CtaPlayerBannerDto(
  val bannerType: CtaBannerType,
  val text: String,
  val alternativeText: String,
  val buttonPrimaryColor: Int? = null,
  val buttonSecondaryColor: Int? = null,
  val buttonText: String,
  val buttonTextColor: Int? = null,
  val hasPriority: Boolean = false,
  var useAlternativeText: Boolean = false,
  var podcastId: Long? = null
)
