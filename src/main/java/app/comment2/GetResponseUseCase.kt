/*
 * Turns receipt of comment push notifications on or off through the repository and returns its
 * Response.
 */
package app.comment2

import app.comment.repository.CommentRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Response
import io.reactivex.Single
import javax.inject.Inject

class GetResponseUseCase : SingleUseCase<Response>(){
    @Inject lateinit var mRepository:CommentRepository
    /**
     * The flag defaults to true, so without withFlag the use case asks for enabling.
     */
    private var flag = true

    fun withFlag(flag: Boolean):GetResponseUseCase{
        this.flag = flag
        return this
    }

    override fun createSource(): Single<Response> = mRepository.setReceiveCommentPush(flag)

}
