/*
 * Fetches a PushComment by id through the repository's cloud call; withId must be set first, since
 * id otherwise stays 0.
 */
package app.comment2

import app.comment.repository.CommentRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.data.comment.api.PushComment
import io.reactivex.Single
import javax.inject.Inject

class GetPushCommentUseCase : SingleUseCase<PushComment>(){
    @Inject lateinit var mRepository: CommentRepository
    private var id : Long = 0

    fun withId(id:Long):GetPushCommentUseCase{
        this.id = id
        return this
    }

    override fun createSource() : Single<PushComment> = mRepository.getCommentFromCloud(id)
}
