/*
 * Maps ProductDto entries to ProductVo models for the product plan screen and its tabs. transform
 * computes the trial flag and the PurchaseTypeEnum from the sku once. Each private helper then
 * picks a localized string from them, so annual plans and all other types get separate titles,
 * subtitles and bottom texts. The trial flag also sets highlighted and swaps the button and tab
 * texts.
 */
package app.premium.product

import android.content.Context
import logging.Logger
import app.premium2.ProductDto
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.ListConverter
import torvenor.bajoca.lib.capitalize

class ProductPlanMapper(private val context: Context):ListConverter<ProductDto, ProductVo>() {
	override fun accepts(dto: ProductDto): Boolean {
		return !dto.sku.isBlank()
	}

	private fun hasTrial(dto: ProductDto): Boolean {
		Logger.debug("[${dto.sku}] hasTrial:${dto.billing.hasTrial}  hasBeenTrial:${dto.billing.hasBeenTrial} trialAvailable:${dto.billing.trialAvailable}  trialDays:${dto.billing.trialDays}" )
		// Same four-part check as in the plan card mapper: no current or past trial, a trial on
		// offer and a positive day count.
		return (!dto.billing.hasTrial && !dto.billing.hasBeenTrial && dto.billing.trialAvailable && dto.billing.trialDays > 0)
	}
	private fun getPlanTitle(context: Context, pte:PurchaseTypeEnum): String {
		return if(pte == PurchaseTypeEnum.PREMIUM_ANNUAL){
			context.getString(R.string.premium_screen_annual_plan_title)
		}
		else {
			context.getString(R.string.premium_screen_monthly_plan_title)
		}
	}
	private fun getBottomText(context: Context, pte:PurchaseTypeEnum): String {
		return if(pte == PurchaseTypeEnum.PREMIUM_ANNUAL){
			context.getString(R.string.premium_screen_annual_plan_bottom_text)
		}
		else {
			context.getString(R.string.premium_screen_monthly_plan_bottom_text)
		}
	}
	private fun getSubtitle(context: Context, trial: Boolean, pte:PurchaseTypeEnum, trialDays:Int, price:String, priceMicros: Long): String {
		return if(pte == PurchaseTypeEnum.PREMIUM_ANNUAL){
			// Result is not used; the call only logs the computed monthly price
			formatMonthlyPrice(price, priceMicros)
			if (trial)
				context.getString(R.string.new_product_tab_annual_plan_subtitle, price)
			else context.getString(R.string.new_product_tab_annual_plan_subtitle, price)
		}
		else {
			if(trial) context.getString(R.string.new_product_tab_monthly_plan_subtitle, price)
			else context.getString(R.string.new_product_tab_monthly_plan_subtitle, price)
		}
	}

	private fun getPremiumTitle(context: Context, trial:Boolean): String {
		return if(trial) context.getString(R.string.premium_screen_title_trial)
		else context.getString(R.string.premium_screen_title_default)
	}

	/**
	 * Divides the annual price in micros by 12 and formats it with the currency symbol taken from
	 * the price text. For "$59.99" and 59990000 micros, the currency is "$"; the first character
	 * matches it, so it is prefixed, and 59.99 / 12 formats as "5.00", giving "$5.00". For "4,99
	 * €", the currency goes after the number and the dot from String.format is swapped for a
	 * comma, giving "0,42€" when the default locale formats with a dot. An empty price text throws
	 * on s[0], and the method returns an empty string.
	 */
	private fun formatMonthlyPrice(s:String, priceMicros: Long): String {
		return try{
			val priceTrimmed = s.trim()
			val priceDouble = priceMicros / 1000000f
			val currency = priceTrimmed.filter { !it.isDigit() && it != '.' && it != ',' }.trim()
			val needsToAddDecimals = s[0].toString() == currency
			val hasComma = s.contains(".")
			val priceString = String.format("%.2f", (priceDouble / 12.0f)).replace(
				if(hasComma) "," else ".",
				if(hasComma) "." else ","
			)
			return StringBuilder().apply{
				if(needsToAddDecimals) append(currency).append(priceString)
				else append(priceString).append(currency)
			}.toString().also {
				Logger.debug("price $s month $it")
			}
		}catch (error: Exception){
			Logger.error(error, "There has been a price formatting error")
			""
		}
	}

	private fun getButtonText(dto: ProductDto, trial: Boolean): String =
		if(trial) dto.textButtonTrial.replace(newValue = dto.billing.trialDays.toString(), oldValue = "%d", ignoreCase = true)
		else context.getString(R.string.premium_screen_button)

	private fun getPlanTitleCase(pte: PurchaseTypeEnum):String{
		// Annual and monthly plans have their own titles, and every other type, such as PLUS,
		// falls back to the plus string before lowercasing.
		return when(pte){
			PurchaseTypeEnum.PREMIUM_ANNUAL -> context.getString(R.string.products_screen_premium_annual_title)
			PurchaseTypeEnum.PREMIUM_MONTHLY -> context.getString(R.string.products_screen_premium_monthly_title)
			else -> context.getString(R.string.plus)
		}.lowercase().capitalize()
	}

	private fun getTabPriceText(trial: Boolean, pte: PurchaseTypeEnum, trialDays:Int):String{
		// PLUS always gets the "for only" text; other types show the trial-days text only while a
		// trial is offered.
		return if(pte == PurchaseTypeEnum.PLUS)
			context.getString(R.string.new_product_tab_for_only)
		else
			if (trial) context.getString(R.string.new_product_tab_trial_days, trialDays) else context.getString(
				R.string.new_product_tab_for_only
			)

	}

	companion object {}

	override fun transform(dto: ProductDto): ProductVo {
		val hasTrial = hasTrial(dto)
		val pte = PurchaseTypeEnum.fromSku(dto.sku)
		return ProductVo(
			title = getPlanTitle(context, pte),
			subtitle = getSubtitle(context, hasTrial, pte, dto.billing.trialDays, dto.billing.price, dto.billing.priceAmountMicros),
			terms = getBottomText(context, pte),
			screenTitle = getPremiumTitle(context,hasTrial),
			purchaseType = PurchaseTypeEnum.fromSku(dto.sku),
			contractId = dto.contractProductId,
			sku = dto.sku,
			highlighted = hasTrial,
			buttonTitle = getButtonText(dto, hasTrial),
			price = dto.billing.price,
			alternativeTitle = getPlanTitleCase(pte),
			alternativeSubtitle = getTabPriceText(hasTrial, pte, dto.billing.trialDays)
		)
	}

}
