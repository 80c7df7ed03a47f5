/*
 * Sends a contract info string with the user's session through setPurchaseLog2. Both service and
 * prefs must be assigned before sendContractInfo runs.
 */
package app.premium

import com.galtetro.app.premium.data.api.PurchasesContractService
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable

class PurchasesContractClient {

    lateinit var service: PurchasesContractService

    lateinit var prefs: UserPreferences

    fun sendContractInfo(info:String):Completable = service.setPurchaseLog2(prefs.session,info)
}
