/*
 * Maps store products to Premium plan cards. It uses annual wording when the SKU resolves to
 * PREMIUM_ANNUAL and monthly wording for every other purchase type. transform computes trial
 * eligibility and purchase type once and passes them to the text helpers. The button title comes
 * from the product's own texts rather than string resources, and the display price is passed
 * through unchanged.
 */
package app.premium.product

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.ListConverter
import logging.Logger
import app.premium2.ProductDto

internal class PremiumProductMapper(private val context: Context) : ListConverter<ProductDto, ProductVo>() {

    private fun Context.planTitle(premiumType: PurchaseTypeEnum) = if (premiumType == PurchaseTypeEnum.PREMIUM_ANNUAL) getString(R.string.premium_screen_annual_plan_title)
    else getString(R.string.premium_screen_monthly_plan_title)

    /**
     * Picks one of four subtitle resources by annual-or-not and trial-or-not. The trial variants
     * take the day count before the price.
     */
    private fun Context.planSubtitle(hasTrial: Boolean, premiumType: PurchaseTypeEnum, trialDays: Int, price: String, priceAmount: Long) = if (premiumType == PurchaseTypeEnum.PREMIUM_ANNUAL) {
        val monthPrice = formatMonthlyPrice(price, priceAmount)
        if (hasTrial) getString(
            R.string.premium_screen_annual_plan_subtitle_trial,
            trialDays,
            price
        ) else getString(
            R.string.premium_screen_annual_plan_subtitle,
            price
        )
    } else {
        if (hasTrial) getString(
            R.string.premium_screen_monthly_plan_subtitle_trial,
            trialDays,
            price
        ) else getString(
            R.string.premium_screen_monthly_plan_subtitle,
            price
        )
    }

    private fun Context.bottomText(premiumType: PurchaseTypeEnum) =
        if (premiumType == PurchaseTypeEnum.PREMIUM_ANNUAL) getString(R.string.premium_screen_annual_plan_bottom_text)
        else getString(
            R.string.premium_screen_monthly_plan_bottom_text
        )

    private fun Context.title(hasTrial: Boolean) = if (hasTrial) getString(R.string.premium_screen_title_trial)
    else getString(R.string.premium_screen_title_default)

    /**
     * Fills the trial day count into the product's trial text by replacing %d, so "Try %d days"
     * with 7 trial days becomes "Try 7 days". Without a trial, the plain text is used as is.
     */
    private fun buildSubtitle(input: ProductDto, hasTrial: Boolean) =
        if (hasTrial) input.textButtonTrial.replace("%d", input.billing.trialDays.toString(), true) else input.textButton

    /**
     * Derives a per-month price from the annual micro-unit amount, reusing the currency text and
     * decimal separator found in the display price. For "$59.99" with 59990000 micros, 59.99 / 12
     * formats to two decimals in the default locale, and the separator is forced to "." with the
     * "$" leading, giving "$5.00". For "59,99 €" the comma is kept and the symbol trails with no
     * space, giving "5,00€".
     */
    private fun formatMonthlyPrice(price: String, priceAmount: Long): String {
        try {
            val priceFormatted = price.trim()
            // priceAmount is expressed in micro-units
            val numericAmount = priceAmount / 1_000_000f
            // Keeps every character that is not a digit, point or comma, so the symbol and any
            // letters around it remain, then trims the surrounding spaces.
            val currency = priceFormatted.filter { !it.isDigit() && it != '.' && it != ',' }.trim()
            val isCurrencyFirst = price[0].toString() == currency

            val monthlyPrice = numericAmount / 12

            val decimalsSeparator = if (priceFormatted.contains(".")) "." else ","
            val replacedSeparator = if (priceFormatted.contains(".")) "," else "."
            val formattedMonthlyPrice =
                String.format("%.2f", monthlyPrice).replace(replacedSeparator, decimalsSeparator)

            val result = if (isCurrencyFirst) {
                "$currency$formattedMonthlyPrice"
            } else {
                "$formattedMonthlyPrice$currency"
            }
            Logger.debug("price $price month $result")
            return result
        } catch (exception: Exception) {
            // Any failure, such as an empty price making price[0] throw, is logged, and the method
            // falls through to return an empty string.
            Logger.error(exception, "There has been a price formatting error")
        }
        return ""
    }

    override fun accepts(input: ProductDto) = input.sku.isNotBlank()
    override fun transform(input: ProductDto): ProductVo {
        val isEligibleForTrial = isTrialEligible(input)
        val purchaseTypeEnum = PurchaseTypeEnum.fromSku(input.sku)
        return ProductVo(
            title = context.planTitle(purchaseTypeEnum),
            subtitle = context.planSubtitle(isEligibleForTrial, purchaseTypeEnum, input.billing.trialDays, input.billing.price, input.billing.priceAmountMicros),
            terms = context.bottomText(purchaseTypeEnum),
            screenTitle = context.title(isEligibleForTrial),
            purchaseType = PurchaseTypeEnum.fromSku(input.sku),
            contractId = input.contractProductId,
            sku = input.sku,
            highlighted = isEligibleForTrial,
            buttonTitle = buildSubtitle(input, isEligibleForTrial),
            price = input.billing.price
        )
    }

    /**
     * Same eligibility rule as the Plus mapper: no current trial flag, never trialled, trial
     * offered and a positive day count.
     */
    private fun isTrialEligible(input: ProductDto): Boolean {
        Logger.debug("[${input.sku}] hasTrial:${input.billing.hasTrial}  hasBeenTrial:${input.billing.hasBeenTrial} trialAvailable:${input.billing.trialAvailable}  trialDays:${input.billing.trialDays}")
        return !input.billing.hasTrial && !input.billing.hasBeenTrial && input.billing.trialAvailable && input.billing.trialDays > 0
    }

    companion object
}
