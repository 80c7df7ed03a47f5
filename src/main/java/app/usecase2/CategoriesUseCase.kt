/*
 * Single use case whose source is the category list from the injected subscription repository,
 * which must be set before createSource runs.
 */
package app.usecase2

import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Single
import javax.inject.Inject

class CategoriesUseCase: SingleUseCase<List<Category>>() {

    @Inject lateinit var mRepository: SubscriptionRepository

    override fun createSource(): Single<List<Category>> =
            mRepository.getCategories()
}
