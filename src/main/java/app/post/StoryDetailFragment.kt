/*
 * Shows one story's audio (title, description, like and comment counts, relative upload date) with
 * buttons to open the audio info screen or play it. newInstance packs the Audio and a podcast id
 * into the arguments, which are read lazily on first use. onViewCreated asks the view model to
 * load the podcast, subscribes to its LiveData and then fills the views. A snackbar, finishing the
 * host activity and starting ObriTraNavigator are all driven from the view model, and the audio
 * info screen's result can also finish the activity.
 */
package app.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.StoryAudioBinding
import app.ext.setOnClickListenerDebounce
import app.solvedex.ObriTraNavigator
import app.stories.viewmodel.StoryAudioViewModel
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarResource

class StoryDetailFragment : Fragment() {

    private var _binding: StoryAudioBinding? = null
    /**
     * Throws if touched before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment reaches STARTED.
     */
    private val audioInfoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onAudioInfoResult(result) }

    private val audio by lazy { arguments?.getParcelable<Audio>(ARG_AUDIO) }
    /**
     * getLong gives 0 for a missing key, so this is null only when there are no arguments at all.
     */
    private val podcastId by lazy { arguments?.getLong(ARG_PODCAST_ID) }

    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel: StoryAudioViewModel by viewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = StoryAudioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be collected, since the fragment can outlive its
        // view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With arguments from newInstance the id is never null, so the podcast is loaded on every
        // view creation.
        podcastId?.let { viewModel.loadPodcast(it) }
        // Observers use viewLifecycleOwner, so they are removed with the view and re-added on the
        // next onViewCreated.
        observeViewModel()

        // Without an Audio argument, no click listeners are set and the views keep their layout
        // defaults.
        audio?.let { audio ->
            // go to episode button
            binding.goToEpisodeButton.setOnClickListenerDebounce {
                // The same audio is passed both as the item to show and to the default strategy,
                // tagged with the STORIES screen.
                this@StoryDetailFragment.audioInfoLauncher.launch(
                    AudioInfoActivity.newIntent(requireContext(), audio, Screen.STORIES, AudioInfoStrategyDefault(audio))
                )
            }

            // play button
            binding.playButton.setOnClickListenerDebounce {
                viewModel.onPlayClick(audio, "story")
            }

            // title
            binding.titleTextView.text = audio.title
            binding.descriptionTextView.text = audio.description

            // likes
            if (audio.numrecommends > 0) {
                // Counts of zero or below hide the view instead of showing "0".
                binding.likesTextView.visibility = View.VISIBLE
                binding.likesTextView.text = audio.numrecommends.formatCompactCount()
            } else {
                binding.likesTextView.visibility = View.GONE
            }

            // comments
            if (audio.numcomments > 0) {
                binding.commentsTextView.visibility = View.VISIBLE
                binding.commentsTextView.text = audio.numcomments.formatCompactCount()
            } else {
                binding.commentsTextView.visibility = View.GONE
            }

            //date
            binding.dateTextView.text = AppUtils.formatRelativeDay(audio.uplodateTimestamp, requireContext())
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            getProgressLiveData().observe(viewLifecycleOwner) {
                // Each emitted value goes straight to showSnackbarResource.
                this@StoryDetailFragment.showSnackbarResource(it)
            }

            getShowPlayerLiveData().observe(viewLifecycleOwner) {
                // Any emission closes the whole host activity, not just this fragment.
                activity?.finish()
            }

            // The lambda's podcastId is the value emitted by the duration LiveData, and it shadows
            // the fragment's property of the same name.
            getDurationLiveData().observe(viewLifecycleOwner) { podcastId ->
                activity?.let {
                    ObriTraNavigator.startObriTraTracked(
                        it, podcastId, CustomFirebaseEventFactory.Stories, WebViewFragment.Origin.STORIES
                    )
                }
            }
        }
    }

    private fun onAudioInfoResult(result: ActivityResult) {
        // The audio info screen returns this result code to close the story as well
        if (result.resultCode == 66) {
            activity?.finish()
        }
    }

    companion object FACTORY {
        private const val ARG_AUDIO = "ARG_AUDIO"
        private const val ARG_PODCAST_ID = "ARG_PODCAST_ID"

        /**
         * This is the only place the argument keys are written, and the lazy properties read them
         * back.
         */
        fun newInstance(audio: Audio, podcastId: Long): StoryDetailFragment =
            StoryDetailFragment().apply {
                arguments = bundleOf(
                    ARG_AUDIO to audio,
                    ARG_PODCAST_ID to podcastId
                )
            }
    }
}
