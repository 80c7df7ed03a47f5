/*
 * Wraps Retrofit calls for the comment endpoints and pages the comments of one object as a
 * ListSource. Callers must call with() before getData(), because getData reads the object id, type
 * and parent comment that with() stores on the instance. That state persists across calls, so one
 * instance serves one comment thread at a time. Every request sends the session from the injected
 * UserPreferences. A single comment fetched by id comes back as a PushComment that carries the
 * object id chosen by comment type.
 */
package com.galtetro.app.data.comment.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.comment.model.CanCommentResponse
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Comment.Type
import com.galtetro.app.model.Response
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.toInt
import torvenor.bajoca.lib.toSingle
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import datasource.ListSource
import java.io.IOException
import javax.inject.Inject

class CommentService : BaseService(), ListSource<Comment> {

    /**
     * Each endpoint is picked by the function name in the relative URL's query string and asks for
     * a JSON reply.
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=setComment&format=json")
        fun setComment(
            @Field("session")
            session: Long,
            @Field("idObject")
            idObject: Long,
            @Field("type")
            type: String,
            @Field("idParent")
            idParent: Long?,
            @Field("text")
            text: String
        ): Single<List<Comment>>

        @GET("?function=getComment&format=json")
        fun getComment(
            @Query("session")
            session: Long,
            @Query("idComment")
            idComment: Long
        ): Single<List<GetCommentResponse>>

        @GET("?function=getComments&format=json")
        fun getComments(
            @Query("session")
            session: Long,
            @Query("idObject")
            idObject: Long,
            @Query("page")
            page: Int,
            @Query("limit")
            limit: Int,
            @Query("idParent")
            idParent: Long?,
            @Query("type")
            type: String
        ): Single<List<Comment>>

        @FormUrlEncoded
        @POST("?function=setReceiveCommentPushNotification&format=json")
        fun setReceiveCommentPushNotification(
            @Field("session")
            session: Long,
            @Field("receive")
            receive: Int?
        ): Single<Response>

        @GET("?function=canComment&format=json")
        fun canComment(
            @Query("session")
            session: Long,
            @Query("idObject")
            idObject: Long,
            @Query("type")
            type: String
        ): Single<CanCommentResponse>
    }

    @Inject lateinit var mPrefs: UserPreferences
    private val mService = adapterV4.create(Service::class.java)
    private var type: Type? = null
    private var idObject: Long = 0
    private var parentComment: Comment? = null

    /**
     * Sets the thread that getData pages and returns this for chaining, for example with(id, type
     * = Type.POST). Leaving parentComment null selects top-level comments.
     */
    fun with(idObject: Long, parentComment: Comment? = null, type: Type): CommentService {
        this.idObject = idObject
        this.parentComment = parentComment
        this.type = type
        return this
    }

    override fun getData(page: Int): Single<List<Comment>> {
        // A reply thread whose parent has no server id cannot be fetched, so it yields an empty
        // page without a request.
        if (parentComment != null && parentComment?.id == null) return emptyList<Comment>().toSingle()
        // Callers count pages from zero and the server counts from one, so page 0 requests page 1,
        // with 20 per page. A missing type is sent as an empty string.
        return mService.getComments(mPrefs.session, idObject, page + 1, 20, parentComment?.id, type?.name ?: "")
                .doOnSuccess { data ->
                    data.map {
                        when (type) {
                            Type.AUDIO -> it.audioId = idObject
                            Type.POST -> it.postId = idObject
                            else -> {}
                        }
                        parentComment?.id?.let { that -> it.parentId = that }
                    }
                }
                .doOnError {
                    // This only logs the error, which still reaches the subscriber.
                    it.printStackTrace()
                }
    }

    fun setReceiveCommentPushNotification(receiveCommentPush: Boolean): Single<Response> {
        return mService.setReceiveCommentPushNotification(mPrefs.session, receiveCommentPush.toInt())
    }

    /**
     * Maps the server's code to a CommentPermission. The playlistId argument is sent as idObject.
     */
    fun canComment(playlistId: Long, type: Type): Single<CommentPermission>
            = mService.canComment(mPrefs.session, playlistId, type.name).map { CommentPermission.fromValue(it.code) }

    fun createComment(comment: Comment): Single<Comment> = mService.setComment(mPrefs.session,
            comment.idObject,
            comment.type.name,
            if (comment.parentId > 0) comment.parentId else null,
            comment.text)
            .flatMap {
                // The server answers with a list. An empty list counts as failure and is emitted
                // as an IOException.
                if (it.isEmpty())
                    Single.error(IOException("Server returned error"))
                else {
                    // Copies the caller's localId onto the server's comment so the result can be
                    // matched to the comment it was created from.
                    Single.just(it.first().apply { localId = comment.localId })
                }
            }


    fun getComment(idComment: Long): Single<PushComment> =
            mService.getComment(mPrefs.session, idComment).map {
                // first() throws on an empty list, and map turns that exception into an error on
                // the Single.
                it.first()
            }.map {
                // The last two constructor arguments are passed as 0L.
                val comment = Comment(
                        it.id, it.text, it.datepost, it.timestamp, it.userimage,
                        it.username, it.userid, 0L, 0L
                )
                val pushComment= PushComment(comment = comment)
                // AUDIO comments get audioId. Any other type is treated as a post, and only in
                // that case does the PushComment get postId, while audio stays null.
                when(it.objecttype){
                    Comment.Type.AUDIO -> {
                        comment.audioId = it.objectid
                    }
                    else -> {
                        comment.postId = it.objectid
                        pushComment.postId = comment.postId

                    }
                }
                pushComment
            }
}
