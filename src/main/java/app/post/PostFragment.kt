/*
 * Shows one story post in a fragment. It reads the post and podcast id from the arguments, starts
 * loading the podcast, and binds the text, the avatar and one media variant chosen by the post's
 * media type. Image and video posts draw a placeholder view first and then load the media into a
 * second view; the expand or play control appears, and the placeholder hides, only after that load
 * succeeds. Audio posts bind an audio card and subscribe to view model LiveData that drives the
 * status button, download state and remaining time. The binding exists only between onCreateView
 * and onDestroyView.
 */
package app.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import app.binding.StoryPostBinding
import app.ext.loadImageWithPlaceholder
import app.ext.setOnClickListenerDebounce
import app.solvedex.ObriTraNavigator
import app.di.podcast.PodcastFragment
import app.stories.viewmodel.StoryPostViewModel
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Screen
import com.galtetro.app.model.community.PostStory
import com.galtetro.app.model.community.PostType
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.WebViewVideoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.community.ShowImageActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.app.util.showSnackbarResource
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.setVisible

class PostFragment : Fragment() {
    companion object {
        /**
         * Stores the post and podcast id under the same keys that the lazy properties below read
         * back.
         */
        fun newInstance(post: PostStory, podcastId: Long): PostFragment = PostFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ARG_POST", post)
                putLong("ARG_PODCAST_ID", podcastId)
            }
        }
    }

    /**
     * Read once, on first access; null when arguments or the key are missing, and then
     * onViewCreated binds nothing post-specific.
     */
    private val post by lazy { arguments?.getParcelable<PostStory>("ARG_POST") }
    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when arguments are null; a
     * 0 id still reaches loadPodcast.
     */
    private val podcastId by lazy { arguments?.getLong("ARG_PODCAST_ID") }
    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }
    private var _binding: StoryPostBinding? = null
    /**
     * Throws if touched before onCreateView or after onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the fragment rather than its view, so it outlives view recreation.
     */
    private val viewModel by viewModels<StoryPostViewModel> {
        viewModelFactory
    }
    /**
     * Registered as a property so it exists before the fragment is created, as the Activity Result
     * API requires; results go to handleActivityResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleActivityResult(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = StoryPostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, then unregisters the event bus that the getAudioView observer
        // registers on each emission.
        _binding = null
        viewModel.unregisterEventBus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The podcast is requested first; comments, opening the podcast and the video title all
        // read its value later and do nothing or fall back while it is still null.
        podcastId?.let {
            viewModel.loadPodcast(it)
        }
        post?.let { post ->
            binding.commentBarContainer.setOnClickListenerDebounce {
                openCommentsScreen(post)
            }
            binding.goToCommunityButton.setOnClickListenerDebounce {
                openPodcast()
            }
            binding.descriptionTextView.text = post.text
            loadAvatar()
            // Only image, video and audio types add media; any other type leaves just the text and
            // avatar.
            when (post.getMediaTypeEnum()) {
                PostType.IMAGE -> {
                    showImagePost(post.getMediaLink())
                }
                PostType.VIDEO -> showVideoPost(post.getMediaLink())
                PostType.AUDIO -> bindAudio(post)
                else -> {
                }
            }
        }
    }

    private fun openImage(urlLoaded: String) {
        startActivity(ShowImageActivity.INTENT_BUILDER.createIntent(requireContext(), urlLoaded))
        activity?.overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
    }

    /**
     * Does nothing for null or blank media; the title is empty until the podcast has loaded.
     */
    private fun playVideo() {
        post?.let {
            val media = it.media
            if (!media.isNullOrBlank()) {
                val title = viewModel.getPodcast().value?.name ?: ""
                // add autoplay to video url media
                val url =
                    if (!media.contains("autoplay=1")) media + (if (media.contains("?")) "&" else "?") + "autoplay=1" else media
                startActivity(
                    WebViewVideoActivity.createIntent(
                        requireContext(),
                        url,
                        title, true
                    )
                )
            }
        }
    }

    private fun bindAudio(post: PostStory) {
        // Observers are attached only for audio posts, so image and video posts never register the
        // event bus.
        observeViewModel()
        binding.audioContainer.container.visibility = View.VISIBLE
        // Pushing the audio makes getAudioView emit, which registers the event bus and refreshes
        // progress; a missing audio is replaced by a default Audio.
        viewModel.updateAudioView(post.audio ?: Audio())
        val audio = post.audio ?: Audio()
        binding.audioContainer.apply {
            playListName.text = audio.title
            tvOwnerName.text = audio.podcasttitle
            playListImage.apply {
                // The same dimension string is passed for both size arguments, along with the
                // user's WebP preference.
                val size = dimenToString(R.dimen.audio_cell_image, requireContext())
                val imgUrl = audio.getResizableImageUrl(
                    size,
                    dimenToString(R.dimen.audio_cell_image, requireContext()),
                    viewModel.getUserPreferences().useWebpImages
                )
                loadImageWithPlaceholder(
                    url = imgUrl
                )
            }
            audioTimeSincePosted.text =
                AppUtils.formatRelativeDay(audio.uplodateTimestamp, requireContext())
            // A zero count hides the view instead of showing "0".
            tvPlayListFollowers.visibility = (audio.numrecommends > 0).toVisibility()
            tvPlayListFollowers.text = audio.numrecommends.formatCompactCount()
            audioComments.visibility = (audio.numcomments > 0).toVisibility()
            audioComments.text = audio.numcomments.formatCompactCount()
            container.setOnClickListenerDebounce {
                // Launched through resultLauncher so the result code reaches handleActivityResult;
                // the intent carries viewModel.audio2, not the local audio.
                resultLauncher.launch(
                    AudioInfoActivity.LAUNCHER.newIntent(
                        requireContext(),
                        viewModel.audio2,
                        Screen.STORIES,
                        AudioInfoStrategyDefault(viewModel.audio2)
                    )
                )
            }
            statusButton.setOnClickListenerDebounce {
                viewModel.onStatusClicked()
            }
        }
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so each observer stops at onDestroyView and a recreated view
        // gets fresh ones.
        viewModel.getTheme().observe(viewLifecycleOwner) {
            binding.audioContainer.statusButton.theme = it
        }
        viewModel.getPlayProgress2().observe(viewLifecycleOwner) {
            showSnackbarResource(it)
        }
        // Any click event closes the host activity.
        viewModel.getClickEvent().observe(viewLifecycleOwner) {
            activity?.finish()
        }
        viewModel.getRemainingTime2().observe(viewLifecycleOwner) {
            binding.audioContainer.audioExtraInfo.text = it
        }
        viewModel.getAudioView().observe(viewLifecycleOwner) {
            viewModel.registerEventBus()
            viewModel.updateProgress()
        }
        viewModel.getDownloaded().observe(viewLifecycleOwner) {
            binding.audioContainer.audioDownloaded.setVisible(it)
        }
        // Only a true value opens the dialog, and confirming it calls openAudioInfo.
        viewModel.getDownloading().observe(viewLifecycleOwner) {
            if (it) {
                showCancelDownloadDialog()
            }
        }
        // Applies both current and previous status and progress to the button, then asks the view
        // model for refreshes that feed the downloaded, status and remaining-time observers above.
        viewModel.getStatusObject().observe(viewLifecycleOwner) { observe ->
            binding.audioContainer.statusButton.applyState(observe.status, observe.previousStatus, observe.progress, observe.previousProgress)
            viewModel.updateButtonStatus()
            viewModel.updateDownloaded()
            viewModel.updateStatus()
            viewModel.updateRemainingTime()
        }

        // Each emitted id starts the navigator with the Stories event and origin.
        viewModel.getPodcastId().observe(viewLifecycleOwner) {
            activity?.let { safeActivity ->
                ObriTraNavigator.startObriTraTracked(
                    safeActivity,
                    it,
                    CustomFirebaseEventFactory.Stories,
                    WebViewFragment.Origin.STORIES
                )
            }
        }
    }

    /**
     * Differs from showVideoPost only in the placeholder drawable and in the control that
     * loadImage wires on success.
     */
    private fun showImagePost(urlLoaded: String) {
        binding.postPlaceholder.visibility = View.VISIBLE
        binding.postImage.visibility = View.VISIBLE
        loadPlaceholder(false)
        loadImage(urlLoaded, false)
    }

    private fun showVideoPost(urlLoaded: String) {
        binding.postPlaceholder.visibility = View.VISIBLE
        binding.postImage.visibility = View.VISIBLE
        loadPlaceholder(true)
        loadImage(urlLoaded, true)
    }

    private fun showCancelDownloadDialog() {
        requireContext().showConfirmDialog(
            title = R.string.cancel_download,
            onPositiveClick = {
                viewModel.openAudioInfo()
            })
    }

    /**
     * False maps to GONE, so a hidden view takes no layout space.
     */
    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

    private fun openCommentsScreen(post: PostStory) {
        // Without a loaded podcast the click is ignored; the post id is widened to Long for the
        // comment intent.
        viewModel.getPodcast().value?.let { podcast ->
            val intent = CommentActivity.INTENT_BUILDER.buildIntent(
                requireContext(),
                podcast,
                post.id.toLong(),
                Comment.Type.POST
            )
            requireContext().startActivity(intent)
        }
    }

    private fun openPodcast() {
        // The host activity finishes first, and 100 ms later the MainActivity instance, if there
        // is one, shows the podcast with analytics disabled.
        viewModel.getPodcast().value?.let { podcast ->
            activity?.finish()
            after(100L) {
                MainActivity.getInstance()?.replaceFragment(
                    PodcastFragment.create(
                        podcast = podcast,
                        strategy = PodcastFragmentStrategyDefault(),
                        disableAnalytics = true
                    )
                )
            }
        }
    }

    private fun loadAvatar() {
        // The same avatar drawable is used while loading and on failure; circleCrop rounds the
        // result.
        Glide
            .with(this)
            .load(viewModel.getUserPreferences().image ?: "")
            .placeholder(R.drawable.ic_avatar_placeholder_settings_fragment)
            .error(R.drawable.ic_avatar_placeholder_settings_fragment)
            .circleCrop()
            .into(binding.avatarImage)
    }

    private fun loadImage(url: String, isVideo: Boolean) {
        viewModel.getImageLoader().load {
            url { url }
            // Video posts use the video placeholder both as placeholder and as error image, so a
            // failed load still looks like a video slot.
            val drawableId =
                if (isVideo) R.drawable.post_video_placeholder
                else R.drawable.post_placeholder
            placeholder { drawableId }
            error { drawableId }

            // onSuccess takes a function that returns the block to run; the isAdded check skips
            // the view updates when the fragment is no longer attached.
            onSuccess {
                {
                    if (isAdded) {
                        if (isVideo) {
                            binding.playImageView.visibility = View.VISIBLE
                            binding.playImageView.setOnClickListenerDebounce {
                                playVideo()
                            }
                        } else {
                            binding.expandImageView.visibility = View.VISIBLE
                            binding.expandImageView.setOnClickListenerDebounce {
                                openImage(url)
                            }
                        }
                        // The placeholder is hidden only on success, so after a failure it stays
                        // visible and no play or expand control appears.
                        binding.postPlaceholder.visibility = View.GONE
                    }
                }
            }

        }.into(binding.postImage)
    }

    private fun loadPlaceholder(isVideo: Boolean) {
        // Fills the separate placeholder view from a local drawable that matches the one loadImage
        // uses.
        viewModel.getImageLoader().resource {
            drawable {
                if (isVideo) R.drawable.post_video_placeholder else R.drawable.post_placeholder
            }
        }.into(binding.postPlaceholder)
    }

    /**
     * Only result code 66 is acted on, by finishing the host activity; every other code is
     * ignored.
     */
    private fun handleActivityResult(activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            // result code returned by the audio info screen
            66 -> activity?.finish()
        }
    }
}
