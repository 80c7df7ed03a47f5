package app.premium.product

import premium.CtaPlayerBanner
import app.premium2.CtaPlayerBannerDto
import converter.ListConverter

class CtaBannerMapper : ListConverter<CtaPlayerBannerDto, CtaPlayerBanner>(){
    /**
     * Only text and buttonText are checked. When isUseAlternativeText is set, transform shows
     * alternativeText instead of text.
     */
    override fun accepts(dto: CtaPlayerBannerDto): Boolean {
        return !dto.text.isBlank() && !dto.buttonText.isBlank()
    }

    /**
     * textColor is taken from buttonTextColor.
     */
    override fun transform(dto: CtaPlayerBannerDto): CtaPlayerBanner {
        return CtaPlayerBanner(
            type = dto.bannerType,
            text = if(dto.isUseAlternativeText) dto.alternativeText else dto.text,
            buttonText = dto.buttonText,
            textColor = dto.buttonTextColor,
            primaryColor = dto.buttonPrimaryColor,
            secondaryColor = dto.buttonSecondaryColor,
            podcastId = dto.podcastId
        )
    }
}
