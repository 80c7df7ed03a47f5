/*
 * Builds the support product card from a podcast price. accepts admits only prices with both
 * amount and currency set. transform fills a ProductVo whose subtitle and price share one
 * formatted price string, with purchase type always SUPPORT and the SKU, contract id and titles
 * set to fixed values.
 */
package app.premium.product

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import converter.Converter
import app.premium2.PodcastPriceDto
import java.util.Currency
import java.util.Locale

internal class FanProductMapper(private val context: Context) : Converter<PodcastPriceDto, ProductVo>() {

    /**
     * Swaps the decimal point for a comma and appends the currency symbol for the device locale,
     * so 4.99 in EUR becomes "4,99 " followed by that locale's euro symbol.
     */
    private fun formatPrice(input: PodcastPriceDto) =
        "${input.price.toString().replace(".", ",")} ${Currency.getInstance(input.currency).getSymbol(Locale.getDefault())}"

    private fun Context.fanSubtitle(podcastPriceDto: PodcastPriceDto) =
        getString(R.string.support_screen_fan_subtitle, formatPrice(podcastPriceDto))

    override fun accepts(input: PodcastPriceDto) = input.price != null && input.currency != null
    override fun transform(input: PodcastPriceDto): ProductVo {
        return ProductVo(
            title = context.getString(R.string.support_screen_fan_title),
            subtitle = context.fanSubtitle(input),
            terms = context.getString(R.string.premium_screen_monthly_plan_bottom_text),
            screenTitle = "",
            purchaseType = PurchaseTypeEnum.SUPPORT,
            contractId = -1,
            sku = "",
            highlighted = false,
            buttonTitle = "",
            price = formatPrice(input)
        )
    }
}
