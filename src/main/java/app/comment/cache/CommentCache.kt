/*
 * Local ActiveAndroid store for comments, scoped by setParams to one owner id, an optional parent
 * comment and a comment type. The whereClause and whereArgs getters turn that scope into the
 * filter that getData and deleteComments use, so setParams must run first or they target owner 0
 * with AUDIO type. Writes run in transactions, and saveReply also raises the parent's reply count.
 * observeByLocalId waits a limited time for a row with a given local id.
 */
package app.comment.cache

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.Comment
import torvenor.bajoca.lib.afterMainLooper
import torvenor.bajoca.lib.toSingle
import io.reactivex.Flowable
import io.reactivex.Single
import rx.Observable
import app.datasource.ItemCacheSource

class CommentCache : ItemCacheSource<Comment> {

    private var ownerId: Long = 0
    private var parent: Comment? = null
    private var type: Comment.Type = Comment.Type.AUDIO

    /**
     * For a POST scope this builds "postId = ? AND parentId = ?", and the two placeholders take
     * the two whereArgs values in that order.
     */
    private val whereClause: String
        get() {
            var res = when (type) {
                Comment.Type.AUDIO -> "audioId = ?"
                Comment.Type.POST -> "postId = ?"
            }
            res += " AND parentId = ?"
            return res
        }

    /**
     * Owner id first, then the parent's id, or 0 with no parent. For example, ownerId 42 with no
     * parent gives [42, 0], which matches rows whose parentId is 0.
     */
    private val whereArgs: MutableList<Long>
        get() {
            val res = ArrayList<Long>()
            res.add(ownerId)
            res.add(parent?.id ?: 0L)
            return res
        }

    private fun queryByLocalId(localId: String): Observable<List<Comment>> {
        return RxSelect.from(Comment::class.java).where("localId=?", localId).execute()
    }

    override fun saveData(clearFirst: Boolean, data: List<Comment>) {
        // Clearing deletes only the rows in the current scope, not the whole comment table.
        if (clearFirst) {
            deleteComments()
        }
        saveAll(data)
    }

    override fun getData(filter: Comment?): Flowable<List<Comment>> {
        return super.getData(filter)
    }

    fun saveReply(reply: Comment): Comment {
        // The reply save and the parent count update commit together, and endTransaction in
        // finally closes the transaction even if a save throws, which leaves it uncommitted.
        val transaction = ActiveAndroid.beginTransaction()
        try {
            reply.save()
            // A parentId of 0 or less means there is no parent to update, and a parent missing
            // from the store is skipped.
            if (reply.parentId > 0) {
                val parent = findById(reply.parentId)
                if (parent != null) {
                    parent.numReplies = parent.numReplies + 1
                    parent.save()
                }
            }
            ActiveAndroid.setTransactionSuccessful(transaction)
        } finally {
            ActiveAndroid.endTransaction(transaction)
        }
        return reply
    }

    fun saveAll(data: List<Comment>) {
        // An empty list returns without opening a transaction.
        if (!data.isEmpty()) {
            val transaction = ActiveAndroid.beginTransaction()
            try {
                for (item in data) {
                    // When a row with the same id is already stored, its localId is copied onto
                    // the incoming item so saving keeps the existing local key.
                    val oldComment = findById(item.id)
                    if (oldComment != null) {
                        item.localId = oldComment.localId
                    }
                    item.save()
                }
                ActiveAndroid.setTransactionSuccessful(transaction)
            } finally {
                ActiveAndroid.endTransaction(transaction)
            }
        }
    }

    fun setParams(ownerId: Long, parent: Comment?, type: Comment.Type): CommentCache {
        this.ownerId = ownerId
        this.parent = parent
        this.type = type
        return this
    }

    fun findById(id: Long): Comment? {
        return Select().from(Comment::class.java).where("_id=?", id).executeSingle<Comment>()
    }

    fun findByLocalId(localId: String): Comment? {
        return Select().from(Comment::class.java).where("localId=?", localId).executeSingle<Comment>()
    }

    fun deleteComments() {
        Delete().from(Comment::class.java).where(whereClause, *whereArgs.toTypedArray()).execute<Comment>()
    }

    fun observeByLocalId(localId: String, listener: (Comment?) -> Unit) {
        var query = queryByLocalId(localId)
        // Only the first non-empty result passes, and the listener receives its first element.
        // take(1) then completes the stream, which ends the subscription.
        var response = query.filter { it.isNotEmpty() }.take(1)
        var connection = response.subscribe {
            listener(it.firstOrNull())
        }
        // Give up after a timeout and notify the listener with no result
        afterMainLooper(3000) {
            // If no matching row has arrived after 3000 ms, the subscription is still open, so it
            // is cut and the listener gets null. When a result has already been delivered, the
            // subscription is closed and the listener is not called a second time.
            if (!connection.isUnsubscribed) {
                connection.unsubscribe()
                listener(null)
            }
        }
    }

    override fun getData(): Single<List<Comment>> {
        // The scoped query runs, newest timestamp first, when there is no parent or the parent has
        // an id. Otherwise an empty list is returned.
        if(parent == null || parent?.id != null)
            return Single.just(Select().from(Comment::class.java).orderBy("timestamp DESC").where(whereClause, *whereArgs.toTypedArray()).execute<Comment>())
        else
            return emptyList<Comment>().toSingle()
    }

}
