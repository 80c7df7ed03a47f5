/*
 * Hosts two tabs in a ViewPager: podcast search at index 0 and subscription audios at index 1,
 * with titles in that order. The pager and tabs are wired in onActivityCreated from the binding
 * made in onCreateView. The INIT_WITH_NEW_EPISODES argument is passed to the pager adapter and
 * also opens the audios tab first. refreshAudiosTab lets a caller reload the audios list.
 */
package app.mysubscriptions

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import com.galtetro.app.R
import app.binding.SubscriptionTabsBinding
import app.ui.adapter.SubscriptionsPagerAdapter
import app.ui.audio.BaseAudioFragment
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.util.cancel
import playback.Player

class SearchPodcastTabsFragment : BaseAudioFragment() {

    private var handler: Handler? = null
    override fun getPresenter(): Player<Any>? = null
    private var _binding: SubscriptionTabsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: SubscriptionTabsBinding
        get() = _binding!!

    override fun initPresenter() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)

        val ctx = context
        // Skips all setup when the fragment has no context or is not attached.
        if (ctx != null && isAdded && !isDetached) {
            binding.pager.adapter = SubscriptionsPagerAdapter(
                ctx,
                childFragmentManager,
                listOf(
                    getString(R.string.search_podcast_header),
                    getString(R.string.podcast_audios)
                ),
                initWithNewEpisodes
            )

            binding.tabLayout.setupWithViewPager(binding.pager)
            val alphaAnimation = AlphaAnimation(0f, 1f).apply {
                duration = 500
                fillAfter = true
            }
            binding.tabLayout.startAnimation(alphaAnimation)
            // The deferred block checks isAdded again and uses the nullable _binding, because the
            // view may have been destroyed by the time it runs.
            after(100) { if (isAdded) _binding?.tabsDivider?.alpha = 1F }
            // Index 1 is the podcast_audios tab, matching the title order above.
            if (initWithNewEpisodes) binding.pager.currentItem = 1
        }
    }

    /**
     * Falls back to false when the fragment was created without arguments.
     */
    private val initWithNewEpisodes: Boolean
        get() = arguments?.getBoolean(INIT_WITH_NEW_EPISODES) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SubscriptionTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler?.let { it.cancel() }
        _binding = null
    }

    fun refreshAudiosTab() {
        // Asks the pager adapter for the item at index 1; if that is not a
        // SubscriptionAudiosFragment, the cast gives null and nothing refreshes.
        val secondPagerAdapterItem = binding.pager?.adapter?.instantiateItem(binding.pager, 1)
        val audioFragment = secondPagerAdapterItem as? SubscriptionAudiosFragment
        audioFragment?.refreshList()
    }

    companion object {

        const val INIT_WITH_NEW_EPISODES = "INIT_WITH_NEW_EPISODES"

        /**
         * Stores the flag under INIT_WITH_NEW_EPISODES, where initWithNewEpisodes reads it back.
         */
        fun newInstance(initWithNewEpisodes: Boolean) = SearchPodcastTabsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(INIT_WITH_NEW_EPISODES, initWithNewEpisodes)
            }
        }
    }
}
