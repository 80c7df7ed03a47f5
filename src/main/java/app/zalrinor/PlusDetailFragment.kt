/*
 * Shows a podcast's premium offer detail from arguments set by createFragment: the podcast image,
 * title and description, a price line, and a purchase button whose label depends on whether the
 * product is highlighted. Podcast, product and origin are read lazily from the arguments bundle on
 * first use. onViewCreated sets do-not-disturb, wires the listeners, fills the views, tracks the
 * screen and passes the product SKU and origin on for present-offer events. onDestroy resets the
 * view model's offer state and lifts do-not-disturb. The purchase button only finishes the host
 * activity with RESULT_OK; no purchase is started here.
 */
package app.zalrinor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.PlusDetailBinding
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.premium.presentation.PremiumPlusViewModel
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.ifNotNull

/**
 * Fragment that shows Plus Page Detail
 */
class PlusDetailFragment : Fragment() {

    private var _binding: PlusDetailBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModelFactory: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }
    /**
     * Scoped to this fragment and built by the factory taken from the fragment component.
     */
    private val viewModel: PremiumPlusViewModel by viewModels { viewModelFactory }
    private val podcast: Podcast? by lazy { arguments?.getParcelable(ARG_PODCAST) }
    private val plusProduct: ProductVo? by lazy { arguments?.getParcelable(ARG_PLUS_PRODUCT) }
    private val origin: String? by lazy { arguments?.getString(ARG_ORIGIN) }

    private val imageLoader: ImageLoader by lazy {
        ImageLoader(requireContext(), ImageLoaderConfig(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = PlusDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Clears the offer state set up by sendPresentOfferEvents and undoes the
        // setDoNotDisturb(true) from onViewCreated.
        viewModel.resetPresentOfferFromGdpr()
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen records it again.
        viewModel.trackCurrentScreen("PlusDetailFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept on while the screen exists; onDestroy switches it off.
        BatchHelper.setDoNotDisturb(true)

        setupClickListeners()
        setupLinkText()
        populateViews()

        viewModel.trackCurrentScreen("PlusDetailFragment")

        // The SKU and origin are handed together to ifNotNull, whose block forwards them to
        // sendPresentOfferEvents.
        ifNotNull(plusProduct?.sku, origin) { sku, origin ->
            viewModel.sendPresentOfferEvents(sku, origin)
        }
    }

    private fun populateViews() {
        // Load podcast image
        podcast?.image?.let { imageUrl ->
            imageLoader.network {
                url { imageUrl }
                // Placeholder and error use the same image, so a failed load looks the same as one
                // still in progress.
                placeholder { getPlaceholderImage() }
                error { getPlaceholderImage() }
            }.into(binding.podcastImage)
        }

        // Set podcast info
        binding.titleText.text = podcast?.title
        binding.subtitleText.text = podcast?.description

        // Example: highlighted == true selects the trial header string; false or a null product
        // falls back to the subscribe string.
        binding.purchaseButton.text =
                getString(
                        if (plusProduct?.highlighted == true) {
                            R.string.plus_screen_title_header_trial
                        } else {
                            R.string.suscribe_to_galtetro_plus
                        }
                )

        // The product price is formatted into the detail price template; with no product, null is
        // passed as the argument.
        binding.priceText.text = getString(R.string.plus_screen_detail_price, plusProduct?.price)
    }

    private fun setupClickListeners() {
        // Close leaves through the activity's back handling and sets no result.
        binding.closeButton.setOnClickListener { onBackClick(it) }
        // The purchase button finishes the activity with RESULT_OK instead of starting a purchase.
        binding.purchaseButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onCloseClick(view: View) {
        closeWithResult()
    }

    private fun setupLinkText() {
        // The underline flag is ORed in so that existing paint flags are kept.
        binding.termsText.paintFlags = binding.termsText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.termsText.setOnClickListener { onLinkClick(it) }
    }

    private fun onLinkClick(view: View) {
        // Opens the fixed terms page in whichever app handles ACTION_VIEW for that URI.
        startActivity(
                Intent(
                        Intent.ACTION_VIEW,
                        "https://www.audio-platform.example/".toUri()
                )
        )
    }

    private fun closeWithResult() {
        // activity is null once the fragment is detached, so both calls are skipped then.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    companion object {
        private const val ARG_PODCAST = "ARG_PODCAST"
        private const val ARG_PLUS_PRODUCT = "ARG_PLUS_PRODUCT"
        private const val ARG_ORIGIN = "ARG_ORIGIN"

        /**
         * Creates a PlusDetailFragment.
         */
        fun createFragment(
                podcast: Podcast?,
                plusProduct: ProductVo?,
                origin: String?
        ): PlusDetailFragment {
            // Null values are stored as given, and the lazy getters then return null for them.
            val fragment = PlusDetailFragment()
            val bundle = Bundle().apply {
                putParcelable(ARG_PODCAST, podcast)
                putParcelable(ARG_PLUS_PRODUCT, plusProduct)
                putString(ARG_ORIGIN, origin)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
