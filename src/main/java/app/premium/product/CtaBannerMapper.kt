/*
 * Converts CTA player banner DTOs into view objects, accepting only those whose text and button
 * text both contain non-whitespace characters.
 */
package app.premium.product

import premium.CtaPlayerBannerVo
import app.premium2.CtaPlayerBannerDto
import converter.ListConverter

class CtaBannerMapper : ListConverter<CtaPlayerBannerDto, CtaPlayerBannerVo>(){
    override fun accepts(dto: CtaPlayerBannerDto): Boolean {
        return !dto.text.isBlank() && !dto.buttonText.isBlank()
    }

    override fun transform(dto: CtaPlayerBannerDto): CtaPlayerBannerVo {
        // The displayed text is alternativeText when useAlternativeText is set, otherwise text;
        // accepts checks only text, not alternativeText.
        return CtaPlayerBannerVo(
            target = dto.bannerType,
            text = if(dto.useAlternativeText) dto.alternativeText else dto.text,
            buttonText = dto.buttonText,
            buttonTextColor = dto.buttonTextColor,
            primaryButtonColor = dto.buttonPrimaryColor,
            secondaryButtonColor = dto.buttonSecondaryColor,
            podcastId = dto.podcastId
        )
    }
}
