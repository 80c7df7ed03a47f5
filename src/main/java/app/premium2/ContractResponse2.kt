package app.premium2

/**
 * Written for this build (the class was missing): the backend's answer to setContract
 * (ProductApi). [address] is the contract's locator, which the Play purchase then carries. Settable,
 * as the app's Gson skips final fields.
 */
data class ContractResponse2(
    var address: String
)
