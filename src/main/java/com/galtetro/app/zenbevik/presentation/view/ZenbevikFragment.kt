/*
 * Shows a success screen for a zenbevik, found by an id passed in the fragment arguments. The view
 * model loads it in onCreate and publishes it as observable data, which bindZenbevik turns into
 * the image, title and share action. Sharing goes out through an activity-result launcher, and the
 * host activity is finished once the share screen returns. The continue button resumes playback
 * and then finishes the activity.
 */
package com.galtetro.app.zenbevik.presentation.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.R
import app.binding.ZenbevikSuccessBinding
import app.injection.factories.CreateZenbevikSuccessViewModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.AppUtils.createShareIntent
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.onClick
import imageloader.ImageLoader
import javax.inject.Inject

class ZenbevikFragment : Fragment() {

    /**
     * Lazy, so the component is only looked up when viewModels first needs the factory.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }
    private val viewModel: CreateZenbevikSuccessViewModel by viewModels { viewModelFactory }
    /**
     * A missing argument falls back to 0L, which is then passed to loadZenbevik.
     */
    private val zenbevikId by lazy { arguments?.getLong(ZENBEVIK_ID_EXTRA) ?: 0L }

    /**
     * Non-null only from onCreateView until onDestroyView, so the !! accesses below assume the
     * view exists.
     */
    private var binding: ZenbevikSuccessBinding? = null
    @Inject
    lateinit var imageLoader: ImageLoader

    companion object {
        private const val ZENBEVIK_ID_EXTRA = "ZENBEVIK_ID_EXTRA"

        /**
         * Keeping the id in arguments rather than a field lets it survive fragment recreation;
         * zenbevikId reads it back.
         */
        fun newInstance(zenbevikId: Long): ZenbevikFragment = ZenbevikFragment().apply {
            arguments = Bundle().apply { putLong(ZENBEVIK_ID_EXTRA, zenbevikId) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ZenbevikSuccessBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        bindContinueButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated, so imageLoader is set by the time bindZenbevik
        // uses it.
        getFragmentComponent().inject(this)
        // Runs in onCreate, so the load is requested once per fragment instance, not each time the
        // view is recreated.
        viewModel.loadZenbevik(zenbevikId)
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackCurrentScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        finishLauncher.unregister()
        super.onDestroy()
    }

    private fun bindContinueButton() {
        binding!!.continueListening.onClick {
            viewModel.resumePlayback()
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so emissions stop once the view is destroyed and binding is
        // cleared.
        viewModel.zenbevik.observe(viewLifecycleOwner) { vo ->
            bindZenbevik(vo)
        }
    }

    private fun bindZenbevik(vo: ZenbevikVo) {
        imageLoader.network {
            url { vo.audioImageUrl }
            placeholder { vo.placeholder }
            errorImage { vo.placeholder }
        }.into(binding!!.audioImage)
        // Appends a party popper emoji to the title
        binding!!.title.text = "${binding!!.title.text} ${String(Character.toChars(0x1F389))}"

        binding!!.shareZenbevik.onClick {
            viewModel.trackCreateSuccess()
            // The share text is the formatted string resource (description, audio title) followed
            // by a space and the share URL.
            finishLauncher.launch(
                createShareIntent(
                    "${
                        context?.getString(
                            R.string.zenbevik_share_text,
                            vo.description,
                            vo.audioTitle
                        )
                    } ${vo.shareUrl}"
                )
            )
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created; the
     * result is ignored and the activity finishes whatever it is.
     */
    private val finishLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        activity?.finish()
    }
}
