/*
 * Caches the community posts of one podcast in the ActiveAndroid database. podcast must be
 * assigned before any call, because every query filters on its id. saveData can clear that
 * podcast's posts first and then writes the new ones.
 */
package app.community.data

import android.content.Context
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import torvenor.bajoca.lib.toSingle
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import app.datasource.ItemCacheSource

class PostRepository(private val context: Context) : ItemCacheSource<Post> {

    lateinit var podcast: Podcast

    fun deletePosts() : Completable =
        Completable.fromAction {
            Delete().from(Post::class.java)
                    .where("${Post.CREATOR.PROGRAM}=?", podcast.id)
                    .execute<Post>()
        }

    fun savePosts(data: List<Post>) {
        if (data.isNotEmpty()) {
            // All posts are saved in one transaction; if any savePost throws, the transaction ends
            // without being marked successful, so none are kept.
            val transactionId = ActiveAndroid.beginTransaction()
            try {
                data.forEach { it.savePost(context) }
                ActiveAndroid.setTransactionSuccessful(transactionId)
            } finally {
                ActiveAndroid.endTransaction(transactionId)
            }
        }
    }

    override fun saveData(deleteExisting: Boolean, data: List<Post>) {
        if (deleteExisting) {
            // blockingAwait runs the deletion on the caller's thread before the save starts.
            deletePosts().blockingAwait()
        }
        savePosts(data)
    }

    /**
     * Posts come newest first by publish time.
     */
    override fun getData(): Single<List<Post>> =
        Select().from(Post::class.java)
                .where("${Post.CREATOR.PROGRAM}=?", podcast.id)
                .orderBy("${Post.CREATOR.PUBLISHED_AT} DESC")
                .execute<Post>().toSingle()
}
