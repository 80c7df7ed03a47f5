/*
 * Builds a comment for an audio or a post and sends it through the repository on the io scheduler.
 * Unless the permission is MODERATED, it then caches the comment and may raise the post's comment
 * count. Call withParams, then buildComment, then run the Single, which emits only the comment
 * that buildComment stored.
 */
package app.comment2

import android.content.Context
import app.comment.repository.CommentRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Comment
import com.galtetro.app.model.community.Post
import com.galtetro.app.util.AppLog
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.UUID
import javax.inject.Inject

class CreateCommentUseCase : SingleUseCase<Comment>() {
    @Inject lateinit var mRepository: CommentRepository
    @Inject lateinit var mPrefs: UserPreferences
    @Inject lateinit var context: Context

    /**
     * These are set by withParams; objectType is lateinit, so using the use case before withParams
     * throws.
     */
    private var objectId: Long = 0
    private lateinit var objectType: Comment.Type
    private var parent: Comment? = null
    private var text = ""
    private var comment: Comment? = null
    private var permission : CommentPermission? = null

    fun withParams(objectId : Long, objectType : Comment.Type, parent: Comment?, text: String, permission : CommentPermission?) : CreateCommentUseCase {
        this.objectId = objectId
        this.objectType = objectType
        this.parent = parent
        this.text = text
        this.permission = permission
        return this
    }

    override fun createSource(): Single<Comment> = Single.create<Comment> { e ->
        parent?.let {
            // A parent not yet synced has no server id: wait for its local copy to get one
            if (it.id == null) {
                // When the parent's synced copy arrives, that copy replaces parent and its id goes
                // onto the built comment before the comment is emitted; a null copy makes the
                // Single fail with an IOException.
                mRepository.observeLocalComment(it.localId?:"") { parentComment ->
                    AppLog.error("aaa listener getcommentlocal")
                    if (parentComment != null) {
                        parent = parentComment
                        comment?.let {
                            it.setParentId(parentComment.id.toLong())
                            e.onSuccess(it)
                        }

                    } else {
                        e.onError(IOException("No se tiene el parentid"))
                    }
                }
                return@create
            }
        }
        comment?.let { e.onSuccess(it) }
    }.observeOn(Schedulers.io()).flatMap { mRepository.sendComment(it) }.doOnSuccess {
        if(permission != CommentPermission.MODERATED) {
            mRepository.cacheComment(it)
            // Only top-level comments on posts raise the count; a reply keeps a non-null parent,
            // including a parent swapped in while waiting.
            if (objectType == Comment.Type.POST && parent == null) {
                Post.CREATOR.increaseNumComments(objectId)
            }
        }
    }

    fun buildComment() : Comment {
        val comment = Comment()

        when {
            objectType == Comment.Type.AUDIO -> comment.setAudioId(objectId)
            objectType == Comment.Type.POST -> comment.setPostId(objectId)
        }
        // This is set here only when the parent already has a server id; otherwise the waiting
        // path in createSource sets it.
        parent?.id?.let{ comment.setParentId(it.toLong())}
        comment.setText(text)
        // The timestamp is in seconds, not milliseconds: 12_345_678 ms becomes 12_345.
        comment.setTimestamp(System.currentTimeMillis() / 1000)
        comment.setUserid(mPrefs.id.toString())
        // An empty username is replaced by the localized anonymous label; a null username leaves
        // the field unset.
        mPrefs.username?.let{comment.setUsername(if (it.isEmpty()) context.getString(
                com.galtetro.app.R.string.anonymous_register_usernamen) else it)}
        comment.setUserimage(mPrefs.image)
        comment.setLocalId(UUID.randomUUID().toString())
        this.comment = comment
        return comment
    }
}
