/*
 * Produces a Completable that passes the stored url to the repository's saveExternalFeed.
 */
package app.model

import io.reactivex.Completable
import app.di.subscription.SubscriptionRepository
import app.presenter2.UseCase
import javax.inject.Inject

class UnsubscribeByUrlUseCase : UseCase() {

    @Inject lateinit var repository: SubscriptionRepository

    private var url: String? = null

    /**
     * Without a url from withUrl, this completes at once and makes no repository call.
     */
    override fun createCompletable(): Completable =
            url?.let { repository.saveExternalFeed(it) } ?: Completable.complete()

    fun withUrl(url: String): UnsubscribeByUrlUseCase {
        this.url = url
        return this
    }
}
