/*
 * Shows a portrait-locked success screen whose image and texts all come from a parcelable strategy
 * passed in through the arguments that newInstance sets. The strategy is read once, lazily, and
 * bindViews fills the podcast image and four text fields after the view is created. Every button
 * finishes the host activity, and the handleSupportButton first records an event and opens the
 * support list. The view binding exists only between onCreateView and onDestroyView.
 */
package app.zalrinor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import app.binding.SupportSuccessBinding
import app.premium.presentation.SupportViewModel
import com.galtetro.app.premium.presentation.view.activity.SupportListActivity
import com.galtetro.app.ui.settings.activity.ObriTraStrategy
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.BatchHelper
import app.util.dimenToString
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage

class SupportSuccessFragment : Fragment() {

    private var _binding: SupportSuccessBinding? = null

    /**
     * Built lazily, so the fragment component is only looked up when the view model is first
     * needed.
     */
    private val parentViewModel by lazy { getFragmentComponent().viewModelFactory() }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment does.
     */
    private val viewModel: SupportViewModel by viewModels({ this }, { parentViewModel })

    /**
     * Null when the arguments or the key are missing, in which case bindViews loads no image and
     * sets every text to null.
     */
    private val strategy: ObriTraStrategy? by lazy {
        arguments?.getParcelable(EXTRA_STRATEGY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the orientation on the host activity as a whole, and nothing here restores it.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = SupportSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()

        // The continue button only closes, while handleSupportButton also tracks an event and
        // opens the support list.
        binding.continueButton.setOnClickListener { onBackClick(it) }
        binding.handleSupportButton.setOnClickListener { onContinueClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackCurrentScreen("SupportSuccessFragment")
    }

    override fun onDestroy() {
        // Clears do-not-disturb whenever the fragment is destroyed, whichever button closed it.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views once they are destroyed, and any later access through binding throws.
        _binding = null
    }

    private val binding get() = _binding!!

    private fun finishActivity() {
        activity?.finish()
    }

    private fun bindViews() {
        strategy?.podcast?.let { podcast ->
            val resizableImageSize = R.dimen.support_success_fragment_resizable_image_size.dimenToString(requireContext())
            // When no URL comes back, the let skips loading and the view keeps its layout default.
            podcast.getResizableImageUrl(
                resizableImageSize,
                resizableImageSize,
                viewModel.userPreferences.useWebpImages
            )?.let { imageUrl ->
                viewModel.getImageLoader()
                        .network {
                            url { imageUrl }
                            placeholder { getPlaceholderImage() }
                            error { getPlaceholderImage() }
                        }
                        .into(binding.podcastImage)
            }

        }

        binding.ownerName.text = strategy?.getTitle(requireContext())
        binding.fanBody.text = strategy?.getSubtitle(requireContext())
        binding.continueButton.text = strategy?.getContinueText(requireContext(), false)
        binding.handleSupportButton.text = strategy?.getDismissText(requireContext())
    }

    private fun onBackClick(view: View) {
        finishActivity()
    }

    private fun onContinueClick(view: View) {
        // Tracking happens before opening the list.
        AppUtils.trackEvent(context, R.string.settings_category, R.string.support_from_popup)
        // Runs before finishActivity, and if the fragment is no longer attached it opens nothing
        // but still finishes.
        openSupportList()
        finishActivity()
    }

    private fun onCloseClick(view: View) {
        finishActivity()
    }

    private fun openSupportList() {
        context?.let {
            val intent = Intent(it, SupportListActivity::class.java)
            startActivity(intent)
        }
    }

    companion object {

        const val EXTRA_STRATEGY = "EXTRA_STRATEGY"

        /**
         * This is the only place the strategy argument is put into the arguments.
         */
        fun newInstance(strategy: ObriTraStrategy): SupportSuccessFragment =
            SupportSuccessFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_STRATEGY, strategy)
                }
            }
    }
}
