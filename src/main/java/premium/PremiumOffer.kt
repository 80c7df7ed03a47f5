/*
 * Describes one purchasable premium offer with its display texts, colours and purchase details.
 * featured is mutable so it can change after construction, and buttonColor is private.
 */
package premium

import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum

data class PremiumOffer(
    val title: String,
    val subtitle: String,
    val buttonTextColor: Int?,
    val buttonText: String,
    private val buttonColor: Int?,
    val terms: String,
    val description: String,
    val descriptionList: List<String>,
    var featured: Boolean,
    val backgroundImageUrl: String,
    val highlightColor: Int?,
    val purchaseType: PurchaseTypeEnum,
    val period: Int,
    val sku: String
) {
    /**
     * Joins the purchase type, SKU and period with spaces; for example, SKU "abc" and period 12
     * give "<type> abc 12".
     */
    override fun toString(): String {
        return purchaseType.toString() + " " + sku + " " + period
    }
}
