/*
 * Picks the view holder class and layout for each post in the adapter's data. A private post is
 * drawn by its media type only while showPrivatePosts is true; otherwise it gets the fans-only
 * holder and layout. Audio posts use PostViewHolder, while image and video posts share
 * MediaPostViewHolder and the same image layout.
 */
package app.community.post

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.model.community.PostType
import app.view.ViewHolderInfo
import adapter.DataAdapter

class CommunityPostAdapter(private var showPrivatePosts: Boolean) : DataAdapter<Post>() {

    interface PostListener {
        fun onAudioSelected(audio: Audio)
        fun onUserSelected(context: Context, userId: Long)
        fun onPostAction(podcast: Podcast, post: Post, isBookmarkingAction: Boolean)
        fun onSignInRequired()
        /**
         * Source where the post has been required from
         */
        fun getPostSource() : String
    }

    /**
     * Only stores the flag and does not refresh rows itself, so rows already bound keep their
     * holders until the adapter is refreshed.
     */
    fun setShowPrivatePosts(showPrivatePosts: Boolean) {
        this.showPrivatePosts = showPrivatePosts
    }


    override fun getViewHolderInfo(position: Int): ViewHolderInfo<Post> = with(data[position]) {
        return if(!isPrivate() || showPrivatePosts)
            when (getMediaTypeEnum()) {
                PostType.AUDIO -> ViewHolderInfo(PostViewHolder::class, R.layout.adapter_community_audio)
                PostType.IMAGE -> ViewHolderInfo(MediaPostViewHolder::class, R.layout.adapter_community_image)
                PostType.VIDEO -> ViewHolderInfo(MediaPostViewHolder::class, R.layout.adapter_community_image)
            }
        else
            ViewHolderInfo(FansOnlyPostViewHolder::class, R.layout.adapter_community_fans)

    }

}
