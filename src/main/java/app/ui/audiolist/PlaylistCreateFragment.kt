/*
 * Shows a form to name, describe and set visibility and edit sharing for a playlist, backed by
 * SavePlaylistPresenter. The optional playlist and audio list come from the arguments and go to
 * the presenter in onViewCreated. The presenter fills the form through the view callbacks. The
 * create button sends the current field texts and radio indices back to the presenter. On success
 * the host activity is finished, and a progress dialog shown while saving is dismissed by finish
 * or when the view is destroyed.
 */
package app.ui.audiolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.binding.NewPlaylistDialogBinding
import app.ext.showToast
import playback.BasePlayer as Player
import app.playlist.detail.SavePlaylistPresenter
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlaylistPrivacy
import com.galtetro.app.model.PlaylistShareMode
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.setupToolbar
import com.galtetro.app.util.checkedRadioIndex
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getRadioButtonAt
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.stringText
import torvenor.bajoca.lib.toast
import javax.inject.Inject

class PlaylistCreateFragment : BaseAudioFragment(), SavePlaylistPresenter.SavePlaylistView {

    @Inject
    lateinit var mPresenter: SavePlaylistPresenter
    private var progressDialog: AlertDialog? = null

    private var _binding: NewPlaylistDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Read once, lazily; null when newInstance was given no playlist or no audio list.
     */
    private val playlistArgument by lazy { arguments?.getParcelable<AudioPlaylist>(EXTRA_PLAYLIST) }
    private val audiosArgument by lazy { arguments?.getParcelableArrayList<Audio>(EXTRA_AUDIOS) }

    /**
     * The type argument is erased, so only whether mPresenter is a BasePlayer at all is checked at
     * runtime; if it is not, this throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Player<Any> = mPresenter as Player<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NewPlaylistDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps a dialog opened by showLoading from outliving the view it belongs
        // to.
        progressDialog?.dismiss()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either argument may be null, for example when creating a new playlist with no songs.
        mPresenter.init(playlistArgument, audiosArgument)
        val visibilityOptions = resources.getStringArray(R.array.privacyOptions)
        // Labels are applied by position: the first three privacyOptions strings go to the first
        // three visibility radio buttons, and a missing button is skipped by the safe call. A
        // string array shorter than the loop count throws ArrayIndexOutOfBoundsException.
        for (i in 0..2) {
            val optionView = binding.visibilityOptions.getRadioButtonAt(i)
            optionView?.text = visibilityOptions[i]
        }

        val editOptions = resources.getStringArray(R.array.shareOptions)
        // Same positional labelling for the two edit-permission buttons, using the first two
        // shareOptions strings.
        for (i in 0..1) {
            val optionView = binding.editOptions.getRadioButtonAt(i)
            optionView?.text = editOptions[i]
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter receives the checked radio positions, not enum values, so the button order
        // in each group defines what is saved. For example, checking the third visibility button
        // sends privacy = 2.
        binding.createPlaylist.onClick {
            mPresenter.savePlaylist(
                    name = binding.playlistTitle.stringText,
                    description = binding.playlistDescription.stringText,
                    privacy = binding.visibilityOptions.checkedRadioIndex,
                    share = binding.editOptions.checkedRadioIndex
            )
        }
    }

    override fun setDescription(description: String) {
        binding.playlistDescription.setText(description)
    }

    override fun setName(title: String) {
        binding.playlistTitle.setText(title)
    }

    override fun setSaveButtonText(resourceId: Int) {
        binding.createPlaylist.setText(resourceId)
    }

    /**
     * PRIVATE maps to the "just me" button, HIDDEN to "all with link" and PUBLIC to "all users";
     * checking one button in a radio group unchecks the others.
     */
    override fun setPrivacyMode(privacy: PlaylistPrivacy) {
        when (privacy) {
            PlaylistPrivacy.PRIVATE -> binding.visibilityJustMeRadioButton.isChecked = true
            PlaylistPrivacy.HIDDEN -> binding.visibilityAllWithLinkRadioButton.isChecked = true
            PlaylistPrivacy.PUBLIC -> binding.visibilityAllUsersRadioButton.isChecked = true
        }
    }

    override fun showShareMode(shareMode: PlaylistShareMode) {
        when (shareMode) {
            PlaylistShareMode.NO_COLLABORATIVE -> binding.editJustMeRadioButton.isChecked = true
            PlaylistShareMode.COLLABORATIVE -> binding.editAllSharedRadioButton.isChecked = true
        }
    }

    override fun showTitle(titleId: Int) {
        // The toolbar is configured only while a parent activity exists, and it uses the close
        // icon as its back button.
        getParentActivity()?.let {
            binding.toolbarContainer.toolbar?.setupToolbar(
                    title = getString(titleId), activity = it, backButtonImage = R.drawable.ic_close_mode
            )
        }
    }

    override fun showError(errorMessageId: Int) {
        toast(errorMessageId)
    }

    /**
     * The title argument is not displayed; a successful save is recorded as an analytics event and
     * the screen closes through finish.
     */
    override fun showPlaylistName(title: String) {
        AppUtils.trackAnalyticsEvent(getParentActivity(), Analytics.AUDIO, R.string.add_playlist)
        finish()
    }

    override fun showSaveError() {
        // Every save failure shows the same connection-error message.
        getParentActivity().showToast(getString(R.string.erro_job_connection), Toast.LENGTH_SHORT)
    }

    override fun finish() {
        // The dialog is dismissed before the host activity finishes; with no parent activity,
        // dismissing is the only step taken.
        progressDialog?.dismiss()
        getParentActivity()?.finish()
    }

    override fun showLoading() {
        // The dialog is kept so that finish and onDestroyView can dismiss it.
        progressDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }


    companion object {

        private const val EXTRA_PLAYLIST = "EXTRA_PLAYLIST"
        private const val EXTRA_AUDIOS = "EXTRA_AUDIOS"

        fun newInstance(
                currentPlaylist: AudioPlaylist?,
                playlistAudios: List<Audio>?
        ): PlaylistCreateFragment {
            // Only non-null values are put into the bundle, so the lazy argument reads return null
            // for anything omitted. Audios are copied into an ArrayList because that is the list
            // type the Bundle accepts.
            return Bundle().apply {
                playlistAudios?.let {
                    putParcelableArrayList(EXTRA_AUDIOS, arrayListOf(*it.toTypedArray()))
                }
                currentPlaylist?.let { putParcelable(EXTRA_PLAYLIST, it) }
            }.let { PlaylistCreateFragment().apply { arguments = it } }
        }
    }
}
