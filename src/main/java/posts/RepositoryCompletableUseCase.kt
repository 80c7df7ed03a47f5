/*
 * Runs post deletion as this use case's Completable by delegating straight to the repository.
 */
package posts

import io.reactivex.Completable
import app.community.data.PostRepository
import app.presenter2.UseCase

class RepositoryCompletableUseCase(private val repository: PostRepository) : UseCase() {
    override fun createCompletable(): Completable {
        return repository.deletePosts()
    }

}
