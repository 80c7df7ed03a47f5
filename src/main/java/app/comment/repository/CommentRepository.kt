/*
 * Wraps the remote comment service and the local caches. Reads go straight to one source, while
 * sending a comment or a push setting also updates local state on success. Every injected field is
 * lateinit and must be set before any method runs.
 */
package app.comment.repository

import app.audio.AudioRepository as AudioCache
import app.audio.repository2.AudioRepository
import com.galtetro.app.data.comment.api.CommentService
import com.galtetro.app.data.comment.api.PushComment
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Comment
import com.galtetro.app.model.RateAudioEvent
import com.galtetro.app.model.Response
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import app.comment.cache.CommentCache
import io.reactivex.Single
import de.greenrobot.event.EventBus
import javax.inject.Inject

class CommentRepository {

    @Inject lateinit var mCloud: CommentService
    @Inject lateinit var mCache: CommentCache
    @Inject lateinit var mAudioCache: AudioCache
    @Inject lateinit var audioRepository: AudioRepository
    @Inject lateinit var mPrefs: UserPreferences

    fun canComment(audioId: Long, objectType: Comment.Type): Single<CommentPermission> = mCloud.canComment(audioId, objectType)

    fun getLocalComment(localId: String): Comment? = mCache.findByLocalId(localId)

    fun observeLocalComment(localId: String, observer: (Comment?) -> Unit) {
        mCache.observeByLocalId(localId, observer)
    }

    /**
     * Only AUDIO comments get their audio attached, looked up inside map, so the lookup runs on
     * the thread that emits the comment.
     */
    fun getCommentFromCloud(commentId: Long): Single<PushComment> = mCloud.getComment(commentId).map { pushComment ->
        if (pushComment.comment.type == Comment.Type.AUDIO) {
            pushComment.audio = audioRepository.getAudioCacheFirst(pushComment.comment.audioId)
        }
        pushComment
    }

    fun cacheComment(comment: Comment) {
        mCache.saveReply(comment)
    }

    /**
     * On success only, in order: the cached comment count grows when audioId is positive, a
     * COMMENT rating event is posted, then the request's audio, podcast, post and parent ids are
     * copied onto the returned comment.
     */
    fun sendComment(comment: Comment): Single<Comment> = mCloud.createComment(comment)
        .doOnSuccess { if (comment.audioId > 0L) mAudioCache.incrementComments(comment.audioId) }
        .doOnSuccess { EventBus.getDefault().post(RateAudioEvent(RateAudioEvent.RateKind.COMMENT))}
        .doOnSuccess { createdComment ->
            createdComment.audioId = comment.audioId
            createdComment.podcastId = comment.podcastId
            createdComment.postId = comment.postId
            createdComment.parentId = comment.parentId
        }

    fun setReceiveCommentPush(receive: Boolean): Single<Response> {
        return mCloud.setReceiveCommentPushNotification(receive).doOnSuccess {
            // A failed call or any status other than OK leaves the stored setting unchanged.
            if (it.stat == Stat.OK) {
                mPrefs.notificationsOnComments = receive
            }
        }
    }

}
