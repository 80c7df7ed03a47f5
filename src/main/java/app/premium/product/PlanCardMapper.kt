/*
 * Turns ProductDto entries into PremiumOffer cards for the plan screen. transform first decides
 * whether a trial can be offered, and that one flag then picks the subtitle string, the button
 * text and the trial or non-trial background fields. The plan kind comes from the product's sku,
 * and the hideOffer constructor flag clears the featured marker on every card.
 */
package app.premium.product

import android.content.Context
import logging.Logger
import premium.PremiumOffer
import app.premium2.ProductDto
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.NoTrialReason
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.ListConverter

class PlanCardMapper(
	private val context: Context,
	private val hideOffer: Boolean = false
): ListConverter<ProductDto, PremiumOffer>() {
	override fun accepts(dto: ProductDto): Boolean {
		return !dto.sku.isBlank()
	}

	fun hasTrial(dto: ProductDto): Boolean {
		Logger.debug("[${dto.sku}] hasTrial:${dto.billing.hasTrial}  hasBeenTrial:${dto.billing.hasBeenTrial} trialAvailable:${dto.billing.trialAvailable}  trialDays:${dto.billing.trialDays}" )
		// A trial is offered only when all four conditions hold. For example, hasTrial false,
		// hasBeenTrial false, trialAvailable true and trialDays 7 gives true, while trialDays 0
		// gives false.
		return (!dto.billing.hasTrial && !dto.billing.hasBeenTrial && dto.billing.trialAvailable && dto.billing.trialDays > 0)
	}
	fun getNoTrialReason(dto: ProductDto):NoTrialReason{
		// The checks are ordered: a consumed trial wins over NOT_OFFERED, and an available trial
		// with trialDays of 0 or less falls through to OTHER.
		return when{
			dto.billing.hasTrial -> NoTrialReason.CONSUMED
			dto.billing.hasBeenTrial -> NoTrialReason.CONSUMED
			!dto.billing.trialAvailable -> NoTrialReason.NOT_OFFERED
			else -> NoTrialReason.OTHER
		}
	}
	private fun buildSubtitle(context:Context, trial: Boolean, pte:PurchaseTypeEnum, trialDays:Int, price:String): String {
		return if(pte == PurchaseTypeEnum.PREMIUM_ANNUAL){
			// Annual plans get the annual string and every other purchase type gets the monthly
			// one. The trial variants take trialDays and price as format arguments.
			if (trial) context.getString(R.string.cards_screen_annual_plan_subtitle_trial, trialDays, price)
			else context.getString(R.string.premium_screen_annual_plan_subtitle, price)
		}
		else {
			if(trial) context.getString(R.string.cards_screen_monthly_plan_subtitle_trial, trialDays, price)
			else context.getString(R.string.premium_screen_monthly_plan_subtitle, price)
		}
	}
	private fun buildFeatures(dto: ProductDto): List<String> =
		mutableListOf<String>().apply{
			add(dto.advantageOne)
			add(dto.advantageTwo)
			add(dto.advantageThree)
			dto.advantageFour?.let{
				add(it)
			}
		}


	private fun buildTrialText(dto: ProductDto, trial: Boolean): String =
		if(trial) dto.textButtonTrial.replace(newValue = dto.billing.trialDays.toString(), oldValue ="%d", ignoreCase = true)
		else dto.textButton

	private fun pickPriceValue(dto: ProductDto, trial: Boolean): Int? =
		if(trial) dto.backgroundImageResourceTrial else dto.backgroundImageResource

	private fun pickPriceText(dto: ProductDto, trial: Boolean): String =
		if(trial) dto.backgroundImageUrlTrial else dto.backgroundImageUrl


	override fun transform(dto: ProductDto): PremiumOffer {
		val trial = hasTrial(dto)
		val pte = PurchaseTypeEnum.fromSku(dto.sku)
		return PremiumOffer(
			title = dto.title,
			subtitle = buildSubtitle(context, trial, pte, dto.billing.trialDays, dto.billing.price),
			buttonTextColor = dto.textColor,
			buttonText = buildTrialText(dto, trial),
			highlightColor = dto.pagerColor,
			terms = dto.bottomConditionText,
			description = dto.description ?: "",
			descriptionList = buildFeatures(dto),
			featured = if(hideOffer)
				false else dto.isDescriptionEnabled,
			buttonColor =  pickPriceValue(dto, trial),
			backgroundImageUrl = pickPriceText(dto, trial),
			purchaseType = PurchaseTypeEnum.fromSku(dto.sku),
			sku = dto.sku,
			period = dto.contractProductId,
		)
	}
}
