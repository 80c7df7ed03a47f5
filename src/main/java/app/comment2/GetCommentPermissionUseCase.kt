/*
 * Returns the repository's CommentPermission for one object, identified by its id and
 * Comment.Type.
 */
package app.comment2

import android.content.Context
import app.comment.repository.CommentRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Comment
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import javax.inject.Inject

class GetCommentPermissionUseCase : SingleUseCase<CommentPermission>() {
    @Inject lateinit var mRepository: CommentRepository
    @Inject lateinit var preferences: UserPreferences
    @Inject lateinit var context: Context

    private var objectId: Long = 0
    private lateinit var objectType: Comment.Type

    fun withParams(objectId : Long, objectType: Comment.Type) : GetCommentPermissionUseCase {
        this.objectId = objectId
        this.objectType = objectType
        return this
    }

    /**
     * withParams must run first: objectType is lateinit, so creating the source earlier throws
     * UninitializedPropertyAccessException, and objectId would still be 0.
     */
    override fun createSource(): Single<CommentPermission>  = mRepository.canComment(objectId, objectType)
}
