/*
 * A fragment that lists the markers stored for one audio and lets the user seek to, share, create,
 * edit or delete them. onViewCreated asks the view model to load the audio whose id came through
 * the arguments, then wires the background, adapter, toolbar, LiveData observers and create
 * button. The observers switch between the list, the empty view and the progress bar, then
 * invalidate the options menu. The menu's contents depend on whether the empty view is visible and
 * on the view model's isSelecting flag, which the adapter also reads through its listener. The
 * view binding exists only between onCreateView and onDestroyView.
 */
package com.galtetro.app.zenbevik.presentation.view

import app.zenbevik.ZenbevikAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.model.Audio
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.util.AppUtils.createShareIntent
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.setupToolbar
import com.galtetro.app.util.showSnackbarMessage
import app.binding.AudioZenbevikListBinding
import dialog.DialogBuilder
import app.ext.getAttrColor
import app.ext.postDelayed
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.jallaro.ZenbevikView
import zenbevik.ZenbevikMapper
import app.util.dimenToString
import app.injection.factories.AudioZenbevikListViewModel

/**
 * Shows the podmarks of an audio.
 */
class ZenbevikListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * through the !! operator.
     */
    private var _binding: AudioZenbevikListBinding? = null
    private val binding get() = _binding!!

    /**
     * newInstance puts the audio id and background colour in the fragment arguments, so both are
     * restored when the system recreates the fragment.
     */
    companion object Factory {
        private const val EXTRA_BACKGROUND_COLOR = "EXTRA_BACKGROUND_COLOR"
        private const val EXTRA_AUDIO_ID = "EXTRA_AUDIO_ID"
        /**
         * Milliseconds that hideProgressDelayed waits before hiding the progress bar.
         */
        private const val PROGRESS_HIDE_DELAY = 300L

        fun newInstance(audioId: Long, backgroundColor: Int) = ZenbevikListFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt(EXTRA_BACKGROUND_COLOR, backgroundColor)
                        putLong(EXTRA_AUDIO_ID, audioId)
                    }
                }
    }

    private val viewModelFactory by lazy { getFragmentComponent(this).viewModelFactory() }
    private val viewModel: AudioZenbevikListViewModel by viewModels { viewModelFactory }
    private val adapter by lazy { ZenbevikAdapter() }
    /**
     * The Color.BLACK fallback applies only when there are no arguments at all; a Bundle without
     * the key makes getInt return 0.
     */
    private val backgroundColor by lazy { arguments?.getInt(EXTRA_BACKGROUND_COLOR) ?: Color.BLACK }
    /**
     * As with the colour, a missing key yields 0 from getLong, and the fallback covers only null
     * arguments.
     */
    private val audioId by lazy { arguments?.getLong(EXTRA_AUDIO_ID) ?: 0L }
    /**
     * Built on first use in bindAudio; requireContext throws if the fragment is not attached at
     * that moment.
     */
    private val imageLoader by lazy {
        ImageLoader(
                requireContext(),
                ImageLoaderConfig(requireContext())
        )
    }

    /**
     * Does nothing until the view model holds a current audio; otherwise playback pauses and the
     * editor opens on a new marker at the current play position.
     */
    private fun createZenbevik() {
        val audio = viewModel.getCurrentAudio().value ?: return
        viewModel.pausePlayback()
        // playPosition is in milliseconds and becomes whole seconds by integer division, so 95500
        // ms gives a position of 95.
        val model = ZenbevikModel(
                _audioId = audio.audio.id,
                _position = audio.playPosition.toLong() / DateUtils.SECOND_IN_MILLIS,
                audioObject = audio
        )
        val vo = ZenbevikMapper(viewModel.userPreferences).transform(model)

        requireActivity().startActivity(CreateEditZenbevikActivity.newIntent(
                requireContext(),
                backgroundColor,
                vo,
                "zenbevik_list"
        ))
    }

    /**
     * Opens the same editor as createZenbevik, here with an existing marker, and pauses playback
     * first so the audio does not run on behind the editor.
     */
    private fun openEditZenbevik(vo : ZenbevikVo){
        viewModel.pausePlayback()
        requireActivity().startActivity(CreateEditZenbevikActivity.newIntent(requireContext(), backgroundColor, vo, "zenbevik_list"))
    }

    /**
     * Used as the action of the empty state built in showEmptyState.
     */
    private fun openHelp() {
        val ctx = requireContext()
        startActivity(
            WebViewActivity.createTitleIntent(
                    ctx,
                    "https://helpcenter.example/hc/es-es/articles/360017086957",
                    getString(R.string.my_marker)
            )
        )
    }

    /**
     * Hides the progress bar after a short delay.
     */
    private fun hideProgressDelayed() =
            postDelayed(PROGRESS_HIDE_DELAY) {
                // The delayed block can run after the fragment has left its activity, so the
                // update is skipped when it is no longer added.
                if (isAdded) binding.progressBarContainer.progressBar.visibility = View.GONE
            }

    private fun setupAdapter() {
        // Adapter callbacks are routed to fragment actions: share text through a share intent,
        // seeking, delete confirmation with the row's id and position, and the selection flag.
        adapter.listener = object : ZenbevikView {
            override fun showTitle(shareContent: String) {
                val intent = createShareIntent(shareContent)
                viewModel.trackScreen("Player")
                startActivity(intent)
            }

            override fun showZenbevik(zenbevik: ZenbevikVo) {
                seekToZenbevik(zenbevik)
            }

            override fun showPosition(id: Long, position: Int) {
                confirmDelete(id, position)
            }

            // Returns the view model's selection flag, so each row reflects whether selection mode
            // is on when it is bound.
            override fun hasZenbevik() : Boolean{
                return viewModel.isSelecting
            }
        }
        binding.zenbevikRecyclerView.adapter = adapter
    }

    private fun setupCreateButton() =
            binding.createZenbevikButton.setOnClickListener { createZenbevik() }

    private fun observeViewModel() {
        // bindAudio also turns selection mode off, so each new audio emission starts outside
        // selection mode.
        viewModel.getCurrentAudio().observe(viewLifecycleOwner, {
            bindAudio(it)
            // The progress bar is shown on every audio emission and is hidden again by the
            // zenbevik, failure or error observers.
            binding.progressBarContainer.progressBar.visibility = View.VISIBLE
        })

        // Each marker emission shows the list and the create button again, undoing a previous
        // failure state.
        viewModel.getAudioPodmarks().observe(viewLifecycleOwner, {
            hideProgressDelayed()
            binding.zenbevikRecyclerView.visibility = View.VISIBLE
            binding.createZenbevikButton.visibility = View.VISIBLE
            // The empty view is only hidden for a non-empty list; each emission is the audio's
            // whole stored list, which replaces the rows shown.
            if (it.isNotEmpty()) binding.emptyView.visibility = View.GONE
            adapter.submitList(it)
            // Rebuilds the menu because onCreateOptionsMenu decides its items from the empty
            // view's visibility.
            activity?.invalidateOptionsMenu()
        })

        viewModel.getZenbevikList().observe(viewLifecycleOwner, {
            // The empty state is shown only when neither the adapter nor the new list holds any
            // zenbevik.
            if (adapter.isEmpty() && it.isEmpty()) {
                showEmptyState()
            }
            hideProgressDelayed()
        })

        // A fetch failure shows the no-connection empty state and hides both the list and the
        // create button; the menu rebuild then leaves the menu empty.
        viewModel.getFetchFailure().observe(viewLifecycleOwner, {
            binding.emptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION_ZENBEVIK)
            binding.emptyView.visibility = View.VISIBLE
            binding.zenbevikRecyclerView.visibility = View.GONE
            hideProgressDelayed()
            binding.createZenbevikButton.visibility = View.GONE
            activity?.invalidateOptionsMenu()
        })

        // After a seek, an empty adapter still switches to the empty state.
        viewModel.getSeekPosition().observe(viewLifecycleOwner, {
            if (adapter.isEmpty()) {
                showEmptyState()
            }
            hideProgressDelayed()
        })

        // Errors only hide the progress bar and show a snackbar; the list and empty view keep
        // their current state.
        viewModel.getErrorEvent().observe(viewLifecycleOwner, {
            hideProgressDelayed()
            showSnackbarMessage(requireContext().getString(R.string.login_error_content))
        })

        // Selecting a zenbevik in the view model opens it in the editor.
        viewModel.getSelectedZenbevik().observe(viewLifecycleOwner, { openEditZenbevik(it) })
    }

    private fun setupToolbar() {
        // The cast requires the host to be an AppCompatActivity; any other activity type throws a
        // ClassCastException here.
        val activity = requireActivity() as AppCompatActivity
        binding.toolbar.setupToolbar(
                activity.getString(R.string.markers), activity, true, true, R.drawable.ic_close_white, R.drawable.ic_close_black)
        activity.setSupportActionBar(binding.toolbar)
        binding.toolbarTitle.text = activity.getString(R.string.my_markers)
        // The navigation icon finishes the whole host activity instead of popping this fragment.
        binding.toolbar.setNavigationOnClickListener {
            this@ZenbevikListFragment.activity?.finish()
        }
    }

    /**
     * Unlike the failure state, the create button stays visible so a first marker can be added,
     * and the empty view's action opens the help page.
     */
    private fun showEmptyState() {
        EmptyVoEnum.EMPTY_AUDIO_ZENBEVIK_LIST.apply {
            setActionCallback {
                openHelp()
            }
        }.let {
            binding.emptyView.bind(it)
            binding.emptyView.visibility = View.VISIBLE
        }
        binding.zenbevikRecyclerView.visibility = View.GONE
        binding.createZenbevikButton.visibility = View.VISIBLE
        activity?.invalidateOptionsMenu()
    }

    private fun bindAudio(audio: Audio) {
        binding.audioContainer.visibility = View.VISIBLE
        // Null titles are shown as empty text.
        binding.audioTitle.text = audio.title ?: ""
        binding.podcastTitle.text = audio.podcasttitle ?: ""
        // The same dimension is used for both requested sizes, so the image is asked for as a
        // square.
        imageLoader.network {
            url {
                audio.getResizableImageUrl(
                        dimenToString(R.dimen.comment_image_width, requireContext()),
                        dimenToString(R.dimen.comment_image_width, requireContext()),
                        viewModel.userPreferences.useWebpImages
                )
            }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(binding.audioImage)

        // Makes sure that the items are not in selection mode.
        setSelectionMode(false)
    }

    /**
     * The flag lives in the view model, which the adapter reads through hasZenbevik, so every row
     * is rebound to pick up the change.
     */
    private fun setSelectionMode(selecting: Boolean) {
        viewModel.isSelecting = selecting
        activity?.invalidateOptionsMenu()
        adapter.notifyDataSetChanged()
    }

    /**
     * Adds a gradient background.
     */
    private fun setupBackground(color: Int) {
        // Fades from the colour passed in at the top to the theme's zenbevik background colour at
        // the bottom.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color,
                requireContext().getAttrColor(R.attr.colorComZenbevikCreateBackground)))
        binding.background.background = gradient
    }

    /**
     * Performs a seek to the clicked zenbevik.
     */
    fun seekToZenbevik(zenbevik: ZenbevikVo) = viewModel.seekToZenbevik(zenbevik)

    /**
     * Returns silently when the fragment is detached; confirming shows the progress bar, which the
     * next observer that calls hideProgressDelayed hides again.
     */
    fun confirmDelete(id: Long, position: Int) {
        val ctx = context ?: return
        DialogBuilder(ctx)
                .setTitle(R.string.edit_markers)
                .setMessage(R.string.confirmation_delete_marker_title)
                .setOkButtonText(R.string.delete)
                .setCancelButtonText(R.string.cancel)
                .setOkButtonCallback {
                    binding.progressBarContainer.progressBar.visibility = View.VISIBLE
                    viewModel.deleteZenbevik(id, position)
                }
                .create()
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps items from stacking up across the many invalidateOptionsMenu calls;
        // an empty state yields no items, otherwise the normal or the edit menu is inflated by the
        // selection flag.
        menu.clear()
        if (binding.emptyView.visibility != View.VISIBLE) {
            if (!viewModel.isSelecting) {
                inflater.inflate(R.menu.menu_marker_fragment, menu)
            } else {
                inflater.inflate(R.menu.menu_marker_edit_fragment, menu)
            }
        } else{
            // No menu is shown in the empty state, so selection mode is reset without rebinding
            // the rows.
            viewModel.isSelecting = false
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = AudioZenbevikListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The two items turn selection mode on and off and consume the event; any other item goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            R.id.edit_markers -> {
                setSelectionMode(true)
                true
            }
            R.id.finish_edit_marker -> {
                setSelectionMode(false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Each resume, including a return from the editor, leaves selection mode and records the
     * screen view.
     */
    override fun onResume() {
        super.onResume()
        setSelectionMode(false)
        viewModel.trackCurrentScreen()
    }

    /**
     * setupAdapter runs before observeViewModel, so the adapter and its listener are in place
     * before the first submitList; all setup needs the binding created in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadAudio(audioId)
        setupBackground(backgroundColor)
        setupAdapter()
        setupToolbar()
        observeViewModel()
        setupCreateButton()
    }
}
