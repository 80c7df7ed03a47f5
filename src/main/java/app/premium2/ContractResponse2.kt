package app.premium2

/**
 * Written for this build (the class was missing): the backend's answer to setContract
 * (ProductApi). [address] is the contract's locator, which the Play purchase then carries.
 */
data class ContractResponse2(
    val address: String
)
