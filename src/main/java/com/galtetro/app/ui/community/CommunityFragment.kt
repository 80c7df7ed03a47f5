/*
 * Shows a podcast's community posts in a paged list and sends taps on posts, audios, users,
 * images, web links and videos on to other screens. newInstance packs the podcast and an optional
 * CommunityFragmentStrategy into the arguments. initPresenter reads the podcast back to inject the
 * presenter. The presenter then calls showCommunity, which builds the adapter and recycler, and
 * later calls showAccess or showAccessChanged to switch private posts on or off. The strategy
 * changes how comments, audio info, support and the post source title behave; comments and audio
 * info fall back to default strategies when it is absent.
 */
package com.galtetro.app.ui.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.community.api.CommunityService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.WebViewVideoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.comment.activity.CommentListDefaultStrategy
import com.galtetro.app.ui.comment.activity.CommentListStrategy
import com.galtetro.app.util.AppUtils
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import community.PodcastCommunityPresenter
import app.community.post.CommunityPostAdapter
import app.binding.CommunityBinding
import torvenor.bajoca.lib.onClick
import app.ext.withContext
import app.solvedex.ObriTraNavigator
import javax.inject.Inject
import app.listing.RefreshListener
import playback.BasePlayer as Presenter
import app.community.data.PostRepository

class CommunityFragment: BaseAudioFragment(), PodcastCommunityPresenter.View,
                            RefreshListener, CommunityPostAdapter.PostListener {

    /**
     * Both are created in showCommunity and are null before that and after onDestroyView, so every
     * later use goes through a null-safe call.
     */
    private var adapter: CommunityPostAdapter? = null
    private var recyclerView: SimpleCleanRecyclerView<Post>? = null
    @Inject
    lateinit var mPresenter: PodcastCommunityPresenter
    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null binding getter throws if it
     * is read outside that window.
     */
    private var _binding: CommunityBinding? = null

    val postIds = mutableListOf<Long>()
    private val binding: CommunityBinding
        get() = _binding!!

    /**
     * Read from the arguments on every access, and null when newInstance got no strategy; support,
     * user and title actions then do nothing or yield an empty result.
     */
    val strategy: CommunityFragmentStrategy?
        get() = arguments?.getParcelable("EXTRA_COMMUNITY_STRATEGY")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Injection needs the "podcast" argument that newInstance sets; without it the let block is
     * skipped and mPresenter is never assigned.
     */
    override fun initPresenter() {
        arguments?.getParcelable<Podcast>("podcast")?.let {
            GaltetroApplication.getAppComponent().communityComponent(it).inject(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding and recycler reference when the view goes away; a later showCommunity
        // builds them again.
        _binding = null
        recyclerView?.onDestroy()
        recyclerView = null
    }

    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun onPostAction(podcast: Podcast, post: Post, haveReplies: Boolean) {
        context?.let {
            // Uses the fragment strategy's comment strategy when it gives one, and otherwise
            // CommentListDefaultStrategy.
            val strategy: CommentListStrategy = this.strategy?.createCommentStrategy() ?: CommentListDefaultStrategy()
            context?.startActivity(
                CommentActivity.buildIntent(
                    context = it,
                    podcast = podcast,
                    objectId = post.id.toLong(),
                    objectType = Comment.Type.POST,
                    answer = haveReplies,
                    strategy = strategy
                )
            )
        }
    }

    override fun onSignInRequired() = mPresenter.openPodcast()

    override fun showCommunity(service: CommunityService, cache: PostRepository, showHelp: Boolean) {
        // The presenter may call this before the fragment is added or after its view is gone, so
        // the list is only wired while a binding exists.
        if (isAdded && _binding != null) {
            val cleanRecyclerView = (binding.list as SimpleCleanRecyclerView<Post>).also {
                recyclerView = it
            }
            adapter = CommunityPostAdapter(showHelp).apply {
                setCustomListener(this@CommunityFragment)
            }

            // The first page and each later page come from service, and cache is passed as the
            // cache data source.
            cleanRecyclerView.loadPaged(adapter!!, service, cache.asCacheDataSource())

            // The small "my audios" button only exists once the list view has loaded, so its click
            // handler is attached on VIEW_LOADED; it does nothing when the host is not
            // MainActivity.
            cleanRecyclerView.setEventListener {
                when(it) {
                    CleanRecyclerView.Event.VIEW_LOADED -> {
                        binding.list.findViewById<View>(R.id.myAudiosButtonSmall)?.onClick {
                            (activity as? MainActivity)?.selectMenuItem(R.id.menu_my_content)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Only refreshes the existing views with the new private-post flag.
     */
    override fun showAccess(showPrivatePosts: Boolean) {
        adapter?.setShowPrivatePosts(showPrivatePosts)
        recyclerView?.refreshViews()
    }

    /**
     * Unlike showAccess, this reloads the data, because the change of access alters which posts
     * can be shown.
     */
    override fun showAccessChanged(showPrivatePosts: Boolean) {
        adapter?.setShowPrivatePosts(showPrivatePosts)
        recyclerView?.reloadData()
    }

    fun showImage(imageView: ImageView, url: String) {
        // requireContext throws if the fragment is detached; the image opens with a fade-in
        // transition.
        startActivity(ShowImageActivity.createIntent(requireContext(), url))
        activity?.overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
    }

    override fun onRefresh() {}

    fun openWebUrl(url: String) {
        WebViewFragment.openUrl(this, url, "", true)
    }

    fun openVideo(url: String) {
        // Adds autoplay only when it is missing, choosing the separator from whether a query
        // exists: "v?id=3" becomes "v?id=3&autoplay=1", and "v" becomes "v?autoplay=1".
        var videoUrl = url
        if (!url.contains("autoplay=1"))
            videoUrl+=if (url.contains("?")) "&autoplay=1" else "?autoplay=1"
        withContext {
            startActivity(WebViewVideoActivity.createIntent(it, videoUrl, mPresenter.podcast.name, true))
        }
    }

    override fun showPaidPodcast(podcast: Podcast) {
        context?.let {
            ObriTraNavigator.startObriTra(it,podcast.id)
        }
    }

    override fun showFreePodcast(podcast: Podcast) {
        // The analytics label is tracked even when no strategy exists to open the support screen.
        AppUtils.trackAnalyticsLabel(activity, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
        context?.let {
            strategy?.openPodcastSupport(it, podcast)
        }
    }

    fun startIntent(intent: Intent) = startActivity(intent)

    override fun onAudioSelected(audio: Audio) {
       context?.let {
           val strategy: AudioInfoStrategy = this.strategy?.createAudioInfoStrategy(audio) ?: AudioInfoStrategyDefault(audio = audio)
           it.startActivity(
               AudioInfoActivity.newIntent(
                   context = it,
                   audio = audio,
                   audioInfoStrategy = strategy
               )
           )
       }
    }

    override fun onUserSelected(context: Context, userId: Long) {
        strategy?.openSupportComments(context, userId)
    }

    override fun getPostSource(): String {
        // Empty string when the fragment has no context or no strategy.
        return context?.let { strategy?.getTitle(it) } ?: ""
    }

    companion object {
        /**
         * The strategy key is left out of the bundle when strategy is null, so the strategy getter
         * returns null later.
         */
        fun newInstance(podcast: Podcast, strategy: CommunityFragmentStrategy?): CommunityFragment = with(Bundle()) {
            putParcelable("podcast", podcast)
            strategy?.let {
                putParcelable("EXTRA_COMMUNITY_STRATEGY", it)
            }
            CommunityFragment().apply { arguments = this@with }
        }
    }

}
