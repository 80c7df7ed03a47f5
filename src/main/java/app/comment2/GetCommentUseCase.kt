/*
 * Looks up a locally stored comment by its localId and wraps it in a Single.
 */
package app.comment2

import app.comment.repository.CommentRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Comment
import torvenor.bajoca.lib.toSingle
import io.reactivex.Single
import java.util.NoSuchElementException
import javax.inject.Inject

class GetCommentUseCase : SingleUseCase<Comment>(){
    @Inject lateinit var mRepository:CommentRepository
    private var localId : String = ""

    fun withLocalId(localId:String):GetCommentUseCase{
        this.localId = localId
        return this
    }

    /**
     * If the repository returns null, the Single fails with NoSuchElementException instead of
     * emitting.
     */
    override fun createSource() : Single<Comment> = mRepository.getLocalComment(localId)?.toSingle()?:Single.error(
            NoSuchElementException("")
    )
}
