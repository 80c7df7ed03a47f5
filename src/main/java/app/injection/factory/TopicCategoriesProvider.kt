/*
 * Supplies the category list as a single-use source, fetched from the injected repository for the
 * held topicId, which may be null.
 */
package app.injection.factory

import app.audio.repository.AudioDownloadRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Single
import javax.inject.Inject

class TopicCategoriesProvider : SingleUseCase<List<Category>>() {

    @Inject
    lateinit var repository: AudioDownloadRepository

    private var topicId: Int? = null

    override fun createSource(): Single<List<Category>> {
        return repository.getCategories(this.topicId)
    }
}
