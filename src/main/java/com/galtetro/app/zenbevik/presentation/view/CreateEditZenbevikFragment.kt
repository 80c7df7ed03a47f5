/*
 * Holds one zenbevik from arguments to save. onCreate injects and reads it, and onViewCreated
 * registers observers, binds the fields, then asks the view model for the user image and the
 * current audio. A createdZenbevik result replaces the held zenbevik and rebinds the form. save
 * copies the typed description into it and sends it, and the updatedZenbevik result ends the flow.
 */
package com.galtetro.app.zenbevik.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.CreateEditZenbevikBinding
import app.injection.factories.CreateEditZenbevikViewModel
import com.galtetro.app.R
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import imageloader.ImageLoader
import javax.inject.Inject

/**
 * The form of CreateEditZenbevikActivity: the marked audio and its time, a description to write
 * and the save button. A zenbevik with an id (> 0) is updated, one without is created; after a
 * creation the success popup opens, then the screen closes.
 */
class CreateEditZenbevikFragment : Fragment() {

    /**
     * Built by the fragment component's factory and scoped to this fragment, so it survives view
     * recreation.
     */
    private val viewModel: CreateEditZenbevikViewModel by viewModels {
        getFragmentComponent(this).viewModelFactory()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; observers and bindZenbevik check it
     * before use.
     */
    private var binding: CreateEditZenbevikBinding? = null

    @Inject
    lateinit var imageLoader: ImageLoader

    private val fromScreen by lazy { arguments?.getString(EXTRA_FROM_SCREEN) ?: "" }
    /**
     * Without the argument this is 0, a fully transparent colour, so the form shows no background
     * of its own.
     */
    private val backgroundColor by lazy { arguments?.getInt(EXTRA_COLOR_BACKGROUND) ?: 0 }
    /**
     * Set in onCreate, swapped by the createdZenbevik observer, and read by save, so the id sent
     * is that of the latest bound value.
     */
    private lateinit var zenbevik: ZenbevikVo

    companion object {
        private const val EXTRA_ZENBEVIK = "EXTRA_ZENBEVIK"
        private const val EXTRA_COLOR_BACKGROUND = "EXTRA_COLOR_BACKGROUND"
        private const val EXTRA_FROM_SCREEN = "EXTRA_FROM_SCREEN"

        fun newInstance(zenbevik: ZenbevikVo, backgroundColor: Int, fromScreen: String) =
            CreateEditZenbevikFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ZENBEVIK, zenbevik)
                    putInt(EXTRA_COLOR_BACKGROUND, backgroundColor)
                    putString(EXTRA_FROM_SCREEN, fromScreen)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before imageLoader is read, which first happens in onViewCreated.
        getFragmentComponent(this).inject(this)
        // Throws if the fragment was not built through newInstance.
        zenbevik = requireArguments().getParcelable(EXTRA_ZENBEVIK)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreateEditZenbevikBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.root.setBackgroundColor(backgroundColor)
        binding!!.saveZenbevikButton.setOnClickListener { save() }
        // Observers are registered before the load calls below, so their results reach the form.
        observeViewModel()
        bindZenbevik(zenbevik)
        viewModel.loadDefaultTitle()
        viewModel.loadCurrentAudio(zenbevik.audioId)
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackCurrentScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks then see a null binding and skip the views.
        binding = null
    }

    private fun observeViewModel() {
        // The view model's "default title" is the user's image (UserPreferences.image): it goes beside the description.
        viewModel.defaultTitle.observe(viewLifecycleOwner) { image -> binding?.let { imageLoader.network { url { image } }.into(it.userImageView) } }
        // The audio playing now differs from the one given: the zenbevik marks the playing one.
        viewModel.createdZenbevik.observe(viewLifecycleOwner) { vo ->
            zenbevik = vo
            bindZenbevik(vo)
        }
        viewModel.updatedZenbevik.observe(viewLifecycleOwner) { vo ->
            if (zenbevik.id <= 0) {
                startActivity(CreateZenbevikSuccessActivity.newIntent(requireContext(), vo.id))
            }
            activity?.finish()
        }
        viewModel.failure.observe(viewLifecycleOwner) {
            // Every failure shows the same short message, and the form stays open.
            Toast.makeText(requireContext(), R.string.login_error_content, Toast.LENGTH_SHORT).show()
        }
    }

    private fun bindZenbevik(vo: ZenbevikVo) {
        val binding = binding ?: return
        binding.descriptionEditText.setText(vo.description)
        binding.nowPlayingContainer.audioTextView.text = vo.audioTitle
        binding.nowPlayingContainer.podcastTextView.text = vo.podcastTitle
        binding.nowPlayingContainer.positionTextView.text = vo.timeMark
        imageLoader.network {
            url { vo.audioImageUrl }
            // The placeholder shows both while loading and when the image fails.
            placeholder { vo.placeholder }
            errorImage { vo.placeholder }
        }.into(binding.nowPlayingContainer.audioImageView)
    }

    private fun save() {
        // A missing field or text gives an empty description, never null.
        zenbevik.description = binding?.descriptionEditText?.text?.toString().orEmpty()
        // For example, id 42 passes true (update), while id 0 passes false (create).
        viewModel.saveZenbevik(zenbevik.id > 0, zenbevik, fromScreen)
    }
}
