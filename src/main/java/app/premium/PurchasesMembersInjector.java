/*
 * Writes the preferences and service fields of an existing PurchasesContractClient.
 * PurchasesComponentFactory.get() calls setService and then setPreferences on each new client.
 */
package app.premium;

import com.galtetro.app.premium.data.api.PurchasesContractService;
import com.galtetro.core.user.UserPreferences;


public final class PurchasesMembersInjector {
    public static void setPreferences(PurchasesContractClient instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }

    public static void setService(PurchasesContractClient instance, PurchasesContractService service) {
        instance.service = service;
    }
}
