/*
 * Emits the locally stored Post whose _id matches postId, read through an ActiveAndroid select.
 */
package app.comment2

import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.community.Post
import com.galtetro.app.util.toFlowable
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class GetPostUseCase : FlowableUseCase<Post>() {
    private var postId = 0L

    fun withPostId(postId : Long):GetPostUseCase {
        this.postId = postId
        return this
    }

    /**
     * postId defaults to 0, so withPostId must be called before the Flowable is created.
     */
    override fun createFlowable(): Flowable<Post> = toFlowable(RxSelect.from(Post::class.java).where("_id=?", postId).executeSingle())
}
