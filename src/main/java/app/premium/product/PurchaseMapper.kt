/*
 * Converts billing purchases to GaltetroPurchaseBo and back by copying the same five fields:
 * skuId, developerPayload, locator, state and token. toDto therefore reverses transform field for
 * field, and accepts rejects a blank skuId.
 */
package app.premium.product

import billing.Purchase2
import converter.ListConverter
import purchase.GaltetroPurchaseBo

class PurchaseMapper: ListConverter<Purchase2, GaltetroPurchaseBo>() {

	override fun accepts(dto: Purchase2): Boolean {
		return !dto.skuId.isBlank()
	}
	override fun transform(dto: Purchase2): GaltetroPurchaseBo =
			GaltetroPurchaseBo(
					skuId = dto.skuId,
					developerPayload = dto.developerPayload,
					locator = dto.locator,
					state = dto.state,
					token = dto.token
			)

	fun toDto(bo: GaltetroPurchaseBo): Purchase2 {
		return Purchase2(
				skuId = bo.skuId,
				developerPayload = bo.developerPayload,
				locator = bo.locator,
				state = bo.state,
				token = bo.token
		)
	}
}
