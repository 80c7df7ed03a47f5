package app.premium2

/**
 * Written for this build (the class was missing): the answer to redeeming a gift card code
 * (RedeemCodeApi). [product] names the contract product the code gives; RedeemCodeViewModel turns
 * its product number into the purchase type it shows.
 */
data class GiftCardResponse(
    var product: Product
) {
    data class Product(var productNumber: Long)
}
