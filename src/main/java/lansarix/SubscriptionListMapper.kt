/*
 * Wraps the full subscriptions list into a single LansaRixContent entry, so that request
 * contributes one row.
 */
package lansarix

import app.lansarix.LansaRixContent
import com.galtetro.app.model.Subscription

internal object SubscriptionListMapper : Function1<List<Subscription>, List<LansaRixContent>> {
    override fun invoke(results: List<Subscription>): List<LansaRixContent> {
        return listOf(LansaRixContent.createWithSubscriptions(results))
    }
}
