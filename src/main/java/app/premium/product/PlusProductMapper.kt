/*
 * Maps store products to Plus subscription cards, one ProductVo per product whose sku is not
 * blank. transform decides trial eligibility once and feeds that flag into every trial-dependent
 * field: header title, subtitle, screen title, button label and the highlighted flag. All of them
 * therefore switch together between trial and regular wording.
 */
package app.premium.product

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.ListConverter
import logging.Logger
import app.premium2.ProductDto

internal class PlusProductMapper(private val context: Context) : ListConverter<ProductDto, ProductVo>() {

    private fun Context.buttonText(hasTrial: Boolean) = if (hasTrial) getString(R.string.start_trial_free) else getString(R.string.premium_screen_button)

    private fun Context.titleHeader(hasTrial: Boolean) = if (hasTrial) getString(R.string.plus_screen_title_header_trial) else getString(R.string.plus_screen_title_header)
    private fun Context.subtitle(hasTrial: Boolean, price: String) = if (hasTrial) getString(R.string.support_screen_plus_subtitle_trial, price) else getString(R.string.support_screen_plus_subtitle, price)
    private fun Context.termsText() = getString(R.string.terms_for_use_and_polytics)
    /**
     * With a trial, the header formats the trial day count into the trial header string, for
     * example 7. Otherwise it shows the plain Plus name.
     */
    private fun Context.headerSubtitle(hasTrial: Boolean, trialDays: Int) = if (hasTrial) getString(R.string.plus_screen_subtitle_header_trial, trialDays) else getString(R.string.galtetro_plus)

    override fun accepts(input: ProductDto) = input.sku.isNotBlank()

    override fun transform(input: ProductDto): ProductVo {
        val isEligibleForTrial = isTrialEligible(input)
        return ProductVo(
            title = context.headerSubtitle(isEligibleForTrial, input.billing.trialDays),
            subtitle = context.subtitle(isEligibleForTrial, input.billing.price),
            terms = context.termsText(),
            screenTitle = context.titleHeader(isEligibleForTrial),
            purchaseType = PurchaseTypeEnum.fromSku(input.sku),
            contractId = input.contractProductId,
            sku = input.sku,
            highlighted = isEligibleForTrial,
            buttonTitle = context.buttonText(isEligibleForTrial),
            price = input.billing.price
        )
    }

    /**
     * Eligible only when the product is not already flagged as having a trial, was never trialled,
     * offers a trial and has at least one trial day. For example, hasTrial false, hasBeenTrial
     * false, trialAvailable true and trialDays 7 give true, while trialDays 0 gives false.
     */
    private fun isTrialEligible(input: ProductDto): Boolean {
        Logger.debug("[${input.sku}-${input.billing.subscriptionDays}] hasTrial:${input.billing.hasTrial}  hasBeenTrial:${input.billing.hasBeenTrial} trialAvailable:${input.billing.trialAvailable}  trialDays:${input.billing.trialDays}")
        return !input.billing.hasTrial && !input.billing.hasBeenTrial && input.billing.trialAvailable && input.billing.trialDays > 0
    }
}
