/*
 * Maps ProductDto entries to ProductVo models for the support screen, where every product is shown
 * as the plus offer. Only the trial flag varies the title and subtitle. The screen title and terms
 * are fixed support and monthly strings, and the button title is left empty.
 */
package app.premium.product

import android.content.Context
import logging.Logger
import app.premium2.ProductDto
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.ListConverter

class SupportProductMapper(private val context: Context): ListConverter<ProductDto, ProductVo>() {
	override fun accepts(dto: ProductDto): Boolean {
		return !dto.sku.isBlank()
	}

	private fun hasTrial(dto: ProductDto): Boolean {
		// Logs subscriptionDays along with the sku, then applies the rule that a trial needs no
		// current or past trial, availability and more than zero days.
		Logger.debug("[${dto.sku}-${dto.billing.subscriptionDays}] hasTrial:${dto.billing.hasTrial}  hasBeenTrial:${dto.billing.hasBeenTrial} trialAvailable:${dto.billing.trialAvailable}  trialDays:${dto.billing.trialDays}" )
		return (!dto.billing.hasTrial && !dto.billing.hasBeenTrial && dto.billing.trialAvailable && dto.billing.trialDays > 0)
	}



	private fun getPlusTitle(context: Context, trial:Boolean, trialDays: Int): String =
		if(trial) context.getString(R.string.support_screen_plus_title_trial, trialDays)
		else context.getString(R.string.galtetro_plus)

	private fun getPlusSubtitle(context: Context, trial:Boolean, price:String): String =
		if (trial)
			context.getString(R.string.support_screen_plus_subtitle_trial, price)
		else
			context.getString(R.string.support_screen_plus_subtitle, price)

	private fun getMonthlyBottomText(context: Context): String =
		context.getString(R.string.premium_screen_monthly_plan_bottom_text)

	private fun getSupportSubtitle(context: Context): String {
		return context.getString(R.string.support_screen_main_subtitle)
	}
	override fun transform(dto: ProductDto): ProductVo {
		val trial = hasTrial(dto)
		// alternativeTitle and alternativeSubtitle are not passed, so ProductVo's own defaults
		// apply to them.
		return ProductVo(
			title = getPlusTitle(context, trial, dto.billing.trialDays),
			subtitle = getPlusSubtitle(context, trial, dto.billing.price),
			terms = getMonthlyBottomText(context),
			screenTitle = getSupportSubtitle(context),
			purchaseType = PurchaseTypeEnum.fromSku(dto.sku),
			contractId = dto.contractProductId,
			sku = dto.sku,
			highlighted = trial,
			buttonTitle = "",
			price = dto.billing.price
		)
	}
}
