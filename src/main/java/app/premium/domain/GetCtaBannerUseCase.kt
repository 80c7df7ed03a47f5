/*
 * Picks which call-to-action banner, if any, the player should show for an audio item, based on
 * the user's purchase state, whether its podcast is supported and whether this is the first load.
 * Banners come from the repository's product categories, and a failed fetch gives an empty list,
 * so every choice becomes null. The chosen banner is changed in place and returned as a success,
 * null included.
 */
package app.premium.domain

import com.galtetro.app.premium.data.model.CtaBannerType
import app.premium2.CtaPlayerBannerDto
import app.repository.ProductRepository
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.getOrElse

class GetCtaBannerUseCase(private val userPreferences: UserPreferences,
													private val cloudDataSource: ProductRepository) {
	
	suspend operator fun invoke(audio: Audio?,
															isFirstLoad: Boolean): Either<Failure, CtaPlayerBannerDto?> {
		
		val isSupportedPodcast = audio?.let {
			userPreferences.supportedPodcasts.contains(it.podcastid)
		} ?: false
		val isExplorePlus = userPreferences.isPlayFromExplorePlus
		
		val banners = cloudDataSource.getProductCategories().getOrElse(emptyList())
		val plusBanner = banners.find { it.bannerType == CtaBannerType.PLUS }
		// In explore-plus mode both the premium and fan slots fall back to the plus banner.
		val premiumBanner = if (!isExplorePlus) banners.find { it.bannerType == CtaBannerType.PREMIUM }
		else plusBanner
		val fanBanner = if (!isExplorePlus) banners.find { it.bannerType == CtaBannerType.FAN }
		else plusBanner
		
		val selectedCampaignType = when {
			userPreferences.isPremiumPurchased -> if (isFirstLoad) { if (!isSupportedPodcast) fanBanner else null } else plusBanner
			userPreferences.isPlusPurchased -> null
			else -> when {
				isFirstLoad -> {
					if (isSupportedPodcast) {
						premiumBanner?.useAlternativeText = true
						premiumBanner
					} else {
						if (premiumBanner?.hasPriority == true) premiumBanner else fanBanner
					}
				}
				premiumBanner?.hasPriority == true -> premiumBanner
				else -> plusBanner
			}
		}
		selectedCampaignType?.podcastId = audio?.podcastid
		return Either.Success(selectedCampaignType)
	}
}
