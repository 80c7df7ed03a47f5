/*
 * Shows podcasts related to an origin podcast, and lets the user subscribe to them one by one or
 * all at once; the subscription state lives in SubscribePodcastPresenter. newInstance stores both
 * podcasts in the arguments, and onViewCreated reads them back and asks the presenter to load
 * them, then wires each button to a presenter action. The presenter answers through the
 * SubscribePodcastView methods: it fills the list, loads the origin image, swaps the continue and
 * not-now buttons, and refreshes changed rows. The view binding exists only between onCreateView
 * and onDestroyView. The injected fields are filled when initPresenter runs.
 */
package com.galtetro.app.ui.podcast.fragment.multisubscription

import subscription.ui.SubscriptionAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.audio.BaseAudioFragment
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.R
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.core.user.UserPreferences
import app.binding.FragmentMultiSuscriptionPodcastBinding
import androidx.recyclerview.widget.DividerItemDecoration
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import playback.Presenter
import javax.inject.Inject
import logging.Logger
import app.util.dimenToString
import app.subscribe.SubscribePodcastPresenter
import app.analytics3.TrackingEventHandler

/**
 * Fragment with the list of suggested podcast, the user can subscribe in bulk or uniquely to this suggestions
 */
class MultiSuscriptionPodcastFragment : BaseAudioFragment(), SubscribePodcastPresenter.SubscribePodcastView {

    companion object {

        /**
         * Return a new instance of [MultiSuscriptionPodcastFragment] using the params
         *
         * @return new instance of [MultiSuscriptionPodcastFragment]
         */
        fun newInstance(podcastOrigin: Podcast, listPodcastRelated: List<PodcastRelated>): MultiSuscriptionPodcastFragment {
            val fragment = MultiSuscriptionPodcastFragment()
            val args = Bundle()
            // These keys must match the ones read by getOriginPodcast and getRelatedPodcasts at
            // the end of this class.
            args.putParcelable("PODCAST_ORIGIN", podcastOrigin)
            args.putParcelableArrayList("PODCAST_RELATED", ArrayList(listPodcastRelated))
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var mPresenter: SubscribePodcastPresenter
    @Inject
    lateinit var applicationContext: Context
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: FragmentMultiSuscriptionPodcastBinding? = null

    /**
     * The adapter is built lazily, so the injected imageLoader and context are read on first use.
     * A row click first tracks the click and then toggles that podcast's subscription.
     */
    private val podcastsAdapter: SubscriptionAdapter by lazy {
        SubscriptionAdapter({
            trackingEventHandler.trackClick(it.podcast, Origin.MULTISUBSCRIPTION_PODCAST_FRAGMENT)
            subscribeToPodcast(it)
        }, imageLoader, applicationContext)
    }

    /**
     * The injected presenter is cast unchecked to the generic type that getPresenter must return.
     */
    private val presenterLazy: Presenter<Any> by lazy { mPresenter as Presenter<Any> }

    override fun getPresenter() = presenterLazy

    override fun initPresenter() {
        // Fills every @Inject field above, so it must run before any of them is read.
        getFragmentComponent().inject(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMultiSuscriptionPodcastBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        // Tracking is released before the base teardown, and the binding is cleared last so the
        // destroyed views are no longer referenced.
        trackingEventHandler.release()
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When either argument is missing, the activity is finished and an error is logged, but
        // the rest of this setup still runs on the current view.
        ifNotNull(
                getOriginPodcast(),
                getRelatedPodcasts()
        ) { pod, listPod ->
            mPresenter.loadRelatedPodcasts(pod, listPod)
        } ?: run {
            activity?.finish()
            Logger.error("The extra params podcastOrigin and podcastRelated are required")
        }

        // The label resource is swapped through the A/B test string lookup rather than used
        // directly.
        getBinding().subscribeAllButton.text = getString(AbTestStrings.getAbTestStringId(R.string.subscribe_all))

        // Both the not-now button and the close image end the screen through the presenter.
        getBinding().nowNotButton.setOnClickListenerDebounce {
            mPresenter.close()
        }
        getBinding().continueButton.setOnClickListenerDebounce {
            mPresenter.skipAll()
        }
        getBinding().subscribeAllButton.setOnClickListenerDebounce {
            mPresenter.subscribeAll()
        }
        getBinding().closeImage.setOnClickListenerDebounce {
            mPresenter.close()
        }

        getBinding().contentList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        context?.let {
            val verticalDivider = DividerItemDecoration(it, RecyclerView.VERTICAL)
            // The custom divider drawable is set only if the resource resolves; otherwise the
            // decoration keeps its default divider.
            ContextCompat.getDrawable(it, R.drawable.shape_divider_rv_multisubscription)?.let { drawable ->
                verticalDivider.setDrawable(drawable)
            }
            getBinding().contentList?.addItemDecoration(verticalDivider)
        }
        getBinding().contentList.adapter = podcastsAdapter
        // Without an item animator, notifyItemChanged redraws a toggled row without a change
        // animation.
        getBinding().contentList.itemAnimator = null

        trackingEventHandler.trackRecyclerView(getBinding().contentList,
                {
                    // Maps a visible adapter position to its podcast for impression tracking; a
                    // position past the end, such as 5 with 3 items, gives null instead of
                    // throwing.
                    podcastsAdapter.items.getOrNull(it)?.podcast
                }, Origin.MULTISUBSCRIPTION_PODCAST_FRAGMENT)
    }


    //======================================================================
    //region Adapter Accesor
    //======================================================================
    override fun notifyItemChanged(position: Int) {
        // The presenter passes the index of a single changed row, for example after
        // toggleSubscription flips one podcast.
        podcastsAdapter.notifyItemChanged(position)
    }
    //endregion

    //======================================================================
    //region Option Actions
    //======================================================================

    private fun subscribeToPodcast(view: MultiSubscriptionView) {
        mPresenter.toggleSubscription(view)
    }

    //endregion

    //======================================================================
    //region SubscribePodcastView interface
    //======================================================================

    override fun showSubscribeOptions() {
        // Continue and not-now are never shown together; INVISIBLE keeps the hidden button's
        // layout space.
        getBinding().continueButton.visibility = View.VISIBLE
        getBinding().nowNotButton.visibility = View.INVISIBLE
    }

    override fun showSubscribedAll() {
        // Every row may have changed after a bulk subscribe, so the whole list is rebound.
        podcastsAdapter.notifyDataSetChanged()
    }

    override fun showNothingToSubscribe() {
        getBinding().continueButton.visibility = View.INVISIBLE
        getBinding().nowNotButton.visibility = View.VISIBLE
    }

    override fun close() {
        activity?.finish()
    }

    override fun showRelatedPodcasts(relatedPodcasts: List<MultiSubscriptionView>) {
        podcastsAdapter.updateItems(relatedPodcasts)
        // The tracker is refreshed because the rows it was watching have just been replaced.
        trackingEventHandler.refresh()
    }

    override fun showOriginPodcast(originPodcast: Podcast) {
        context?.let {
            imageLoader.network {
                url {
                    // The same dimension is passed for both sizes, so the requested image is
                    // square; the WebP format depends on the user preference.
                    originPodcast.getResizableImageUrl(
                            dimenToString(R.dimen.multisubscription_resizable_image_size, it),
                            dimenToString(R.dimen.multisubscription_resizable_image_size, it),
                            userPreferences.useWebpImages)
                }
                placeholder { getPlaceholderImage() }
                errorPlaceholder { getPlaceholderImage() }
            }.into(getBinding().podcastImage)
        }
    }

    override fun showError(localizedMessage: String) {
        // The isAdded check skips the snackbar when the fragment is no longer attached.
        if (isAdded) Snackbar.make(getBinding().root, localizedMessage, Snackbar.LENGTH_SHORT).show()
    }
    //endregion

    //======================================================================
    //region Data Accessors
    //======================================================================
    private fun getBinding() = binding!!
    private fun getRelatedPodcasts(): List<PodcastRelated>? = arguments?.getParcelableArrayList("PODCAST_RELATED")
    private fun getOriginPodcast(): Podcast? = arguments?.getParcelable("PODCAST_ORIGIN")
    //endregion
}
