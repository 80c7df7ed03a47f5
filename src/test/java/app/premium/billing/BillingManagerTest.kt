package app.premium.billing

import billing.Purchase2
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import either.Either
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Without a Play Store (Robolectric) a purchase ends unpaid and leaves the user's flags as they were. */
@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = UserPreferences(context, Gson())
    private val manager = BillingManager(context, prefs)

    private class Recorder : ResultView {
        val errors = mutableListOf<Pair<String, Failure>>()
        var bought: Purchase2? = null
        var hidden = false
        override fun showItems(purchase: Purchase2) { bought = purchase }
        override fun hideLoading() { hidden = true }
        override fun showMessage(message: String) {}
        override fun showError(key: String, fail: Failure) { errors += key to fail }
    }

    @Test
    fun aPurchaseWithoutPlayEndsUnpaid() {
        // Premium purchase (job): without a Play Store a purchase ends unpaid and the user's flags stay.
        val view = Recorder()
        manager.listener = view
        var launched = false
        manager.purchase({ _, _ -> launched = true }, Purchase2(BillingManager.plusProduct.sku, "loc-1"))

        assertFalse(launched)
        assertTrue(view.hidden)
        assertEquals(BillingManager.ERROR_KEY, view.errors.single().first)
        assertNull(view.bought)
        assertNull(prefs.pendingPurchase)
        assertFalse(prefs.isPremiumPurchased)
        assertFalse(prefs.isPlusPurchased)
    }

    @Test
    fun storeLookupsFailWhenPlayGivesNoAnswer() = runBlocking {
        // Premium purchase (job), error path: store lookups fail when Play gives no answer.
        assertTrue(manager.getSkuDetails(BillingManager.premiumAnnualProduct.sku) is Either.Error)
        assertTrue(manager.getActiveSubscriptions() is Either.Error)
        // Nothing pending: finalizing does nothing and sets no paid state.
        manager.finalizePendingPurchase()
        assertFalse(prefs.isPremiumPurchased)
    }
}
